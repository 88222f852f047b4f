/*
 * Rewarded ad that runs on the Vungle SDK. onLoad queues a RewardLoadTask on VungleRewardAd's
 * shared thread pool; that task initializes the SDK if needed and then loads the placement with
 * loadCallback. show plays the ad directly on the calling thread, and playCallback reports
 * display, click, reward and dismissal back to this object.
 */
package org.galvalor.stark.vungle.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import org.galvalor.stark.core.AdErrorCode;

import unnamed.BaseRewardAd;
import unnamed.RewardListener;
import unnamed.RewardRequestParams;

class RewardAd extends BaseRewardAd<RewardAd> {
    private AdConfig adConfig = new AdConfig();
    private Handler handler = new Handler(Looper.getMainLooper());
    final LoadAdCallback loadCallback = new RewardLoadCallback(this);
    private final PlayAdCallback playCallback = new RewardPlayCallback(this);

    String appId;

    public RewardAd(Context context, RewardRequestParams params, RewardListener listener, String appId) {
        super(context, params, listener);
        this.appId = appId;
    }

    @Override
    public boolean isAdLoaded() {
        return Vungle.canPlayAd(placementId);
    }

    @Override
    public void show() {
        // Any Exception from the SDK calls is dropped here, so a failed play raises nothing to the
        // caller.
        try {
            // Unlike the interstitial, playback is not posted to the main looper. A placement that
            // is not playable gets no play call and no callback.
            if (Vungle.canPlayAd(placementId)) {
                Vungle.playAd(placementId, adConfig, playCallback);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onLoad() {
        // Uses the static pool owned by VungleRewardAd, so loads from all RewardAd instances share
        // its threads.
        VungleRewardAd.executor.execute(new RewardLoadTask(this));
    }

    @Override
    public BaseRewardAd<RewardAd> wrapAd(RewardAd ad) {
        return this;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public Boolean handleError(AdErrorCode errorCode) {
        return false;
    }

}
