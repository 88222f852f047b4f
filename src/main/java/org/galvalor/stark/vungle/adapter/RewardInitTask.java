/*
 * Warms up the Vungle SDK for the rewarded network on VungleRewardAd's pool. When the SDK classes
 * are present, it fills an empty appKey from manifest meta-data and starts init only if the SDK is
 * not yet initialized.
 */
package org.galvalor.stark.vungle.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.vungle.warren.Vungle;

import org.galvalor.stark.common.AppUtils;

class RewardInitTask implements Runnable {
    final VungleRewardAd rewardAd;
    final Context context;

    RewardInitTask(VungleRewardAd rewardAd, Context context) {
        this.rewardAd = rewardAd;
        this.context = context;
    }

    @Override
    public void run() {
        if (rewardAd.isSupport()) {
            // A key that is already set is kept. A failed lookup is ignored, which leaves appKey
            // null or empty.
            if (TextUtils.isEmpty(rewardAd.appKey)) {
                try {
                    rewardAd.appKey = AppUtils.getMetaDataString(context, "com.vungle.app.key");
                } catch (Exception ignore) {
                }
            }
            if (!Vungle.isInitialized()) {
                Vungle.init(rewardAd.appKey, context, new RewardInitCallback(this));
            }
        }
    }

}
