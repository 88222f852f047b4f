/*
 * Paces retries of a failed ad request for each ad type, using counters kept through PrefsUtils in
 * the "game_d_file" store. scheduleRetry first tries the per-placement phase: while the placement
 * counter stays under the type's load count, each retry waits the type's interval, raises that
 * counter and runs the callback. Once that count is spent, the counter goes back to 0 and the call
 * moves to the reward phase. That phase waits the type's expire delay and is capped within a
 * 24-hour window. isCounting and isDelaying stop a phase from posting another runnable while one
 * of its own is still pending.
 */
package org.galvalor.stark.game.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.game.base.Displayable;

import unnamed.PrefsUtils;

public class AdFrequencyLimiter {

    /**
     * Bound to the main looper, so every delayed retry and its counter update run on the main
     * thread.
     */
    private Handler handler;
    public boolean isCounting;
    public boolean isDelaying;

    public AdFrequencyLimiter() {
        handler = new Handler(Looper.getMainLooper());
    }

    public void scheduleRetry(final Context context, final String type, final Displayable displayable) {

        //无广告 或 该广告位未配置
        if (displayable != null && GameAdSettings.getInstance().isRetryEnabled(type)) {
            //先检查 单广告位的时间
            if (withinPlacementLimit(context, type)) {
                long placementInterval = GameAdSettings.getInstance().getTypeIntervalMillis(type);
                //1. 单广告位展示时间间隔 逻辑
                if (!isCounting) {
                    // Set before posting and cleared inside the runnable, so repeated calls while
                    // a retry is waiting do not post another.
                    isCounting = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCounting = false;
                            // The counter goes up only when the retry actually fires, not when it
                            // is scheduled.
                            int count = PrefsUtils.getInt(context, "game_d_file", "a_g_r_p_b_i_t" + type, 0);
                            PrefsUtils.putInt(context, "game_d_file", "a_g_r_p_b_i_t" + type, count + 1);
                            displayable.display();
                        }
                    }, placementInterval);
                }
            } else {
                if (withinRewardLimit(context, type)) {
                    long rewardInterval = GameAdSettings.getInstance().getTypeExpireMillis(type);
                    //2. 该广告位全部 激励次数间隔 逻辑
                    if (!isDelaying) {
                        isDelaying = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isDelaying = false;
                                int count = PrefsUtils.getInt(context, "game_d_file", "a_g_r_b_t" + type, 1);
                                PrefsUtils.putInt(context, "game_d_file", "a_g_r_b_t" + type, count + 1);
                                displayable.display();
                            }
                        }, rewardInterval);
                    }
                }
            }
        }
    }

    /**
     * 单广告位 次数限制
     */
    public boolean withinPlacementLimit(Context context, String key) {
        int placementLimit = GameAdSettings.getInstance().getTypeLoadCount(key);
        int advancePlacementTimes = PrefsUtils.getInt(context, "game_d_file", "a_g_r_p_b_i_t" + key, 0);
        boolean withinLimit;
        // With a load count of 3, counters 0, 1 and 2 pass. At 3 the check fails and the counter
        // returns to 0, so the next call starts the per-placement phase again.
        if (advancePlacementTimes + 1 > placementLimit) {
            withinLimit = false;
            //超出次数后重置
            PrefsUtils.putInt(context, "game_d_file", "a_g_r_p_b_i_t" + key, 0);
        } else {
            withinLimit = true;
        }
        return withinLimit;
    }

    /**
     * 该广告位全部 激励次数限制
     */
    public boolean withinRewardLimit(Context context, String keyType) {
        int rewardLimit = GameAdSettings.getInstance().getTypeDailyLimit(keyType);
        // A daily limit of 0 turns the reward phase off entirely.
        if (rewardLimit == 0) {
            return false;
        }
        int iteration = PrefsUtils.getInt(context, "game_d_file", "a_g_r_b_t" + keyType, 1);
        long advanceExpiration = PrefsUtils.getLong(context, "game_d_file", "g_d_m_r_a_r_t_t_r_t_24_t" + keyType, 0);
        // The first call opens a 24 h window and stores its end.
        if (advanceExpiration == 0) {
            advanceExpiration = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
            PrefsUtils.putLong(context, "game_d_file", "g_d_m_r_a_r_t_t_r_t_24_t" + keyType, advanceExpiration);
        }
        boolean withinLimit;
        if (System.currentTimeMillis() <= advanceExpiration) {
            // The counter starts at 1, so with a limit of 3 the values 1 and 2 pass and two
            // reward-phase retries fit in one window.
            withinLimit = iteration < rewardLimit;
        } else {
            //过期重置时间和次数
            PrefsUtils.putLong(context, "game_d_file", "g_d_m_r_a_r_t_t_r_t_24_t" + keyType, System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
            PrefsUtils.putInt(context, "game_d_file", "a_g_r_b_t" + keyType, 1);
            withinLimit = true;
        }
        return withinLimit;
    }

    /**
     * 重置同一广告位的计数
     *
     * @param context context
     */
    public void resetPlacementCount(Context context, String type) {
        // BannerAdManager calls this after a successful load, so the next failure starts with the
        // full per-placement allowance.
        PrefsUtils.putInt(context, "game_d_file", "a_g_r_p_b_i_t" + type, 0);
    }

}
