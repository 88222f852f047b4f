/*
 * Rewarded-video network adapter for the Vungle SDK. init warms up the SDK on a static pool. Each
 * loadAd casts the generic parameters, fills the app key from manifest meta-data if it is still
 * empty, builds a new RewardAd and starts its load, which runs on the same pool. Only the latest
 * RewardAd is kept, and destroy releases only that one.
 */
package org.galvalor.stark.vungle.adapter;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;

import unnamed.RewardListener;
import unnamed.RewardRequestParams;

public class VungleRewardAd extends BaseCustomNetWork {
    /**
     * Static, so every adapter instance and every RewardAd load share it; at most five tasks run
     * at once.
     */
    static ExecutorService executor = Executors.newFixedThreadPool(5);
    String appKey;
    private RewardAd rewardAd;

    @Override
    public void loadAd(Context context, AdRequestParameter params, AdLoadListener listener) {
        // Throws ClassCastException if the caller passes parameter or listener types other than
        // the rewarded ones.
        loadReward(context, (RewardRequestParams) params, (RewardListener) listener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        executor.execute(new RewardInitTask(this, context));
    }

    @Override
    public String getSourceTag() {
        return "vun";
    }

    @Override
    public String getSourceParseTag() {
        // Uses the same source tag as the interstitial adapter but its own parse tag.
        return "vr";
    }

    @Override
    public void destroy() {
        if (rewardAd != null) {
            rewardAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName throws instead of returning null when the class is missing, so the
            // catch produces false when the SDK is not on the classpath.
            if (Class.forName("com.vungle.warren.Vungle") != null) {
                return true;
            }
        } catch (Throwable ignore) {
        }

        return false;
    }

    public void loadReward(Context context, RewardRequestParams params, RewardListener listener) {
        // The lookup runs only while the key is empty, so a successful read is reused by later
        // loads.
        if (TextUtils.isEmpty(appKey)) {
            try {
                appKey = AppUtils.getMetaDataString(context, "com.vungle.app.key");
            } catch (Exception ignore) {
            }
        }

        // A new RewardAd is built for each request and replaces the stored one, so each load uses
        // its own params and listener.
        rewardAd = new RewardAd(context, params, listener, appKey);
        rewardAd.load();
    }
}
