package org.galvalor.stark.game.ads.manager;

import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.game.context.AppGlobals;

import unnamed.PrefsUtils;

/**
 * Tracks the last load time in memory and also writes it to preferences.
 */
public class AdIntervalChecker {
    /**
     * 两次记录之间的最小间隔（毫秒）
     */
    private long intervalMillis;
    private long lastLoadTime;

    public AdIntervalChecker() {
        // The interval is fixed when the checker is made.
        intervalMillis = GameAdSettings.getInstance().getDelayMillis();
    }

    /**
     * 记录本次广告时间
     */
    public void markLoadTime() {
        lastLoadTime = System.currentTimeMillis();

        // 保存本次记录时间
        PrefsUtils.putLong(AppGlobals.context, "game_d_file", "a_g_b_l_i_t_r", System.currentTimeMillis());
    }

    /**
     * 检查刷新广告的时间间隔是否达到允许的间隔
     * true: 时间间隔满足
     * false: 时间间隔不足；不允许刷新
     */
    public boolean isIntervalElapsed() {
        if (AppGlobals.context == null) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // A clock earlier than the last load counts as elapsed; at exactly the interval it is
        // still too soon.
        if (currentTimeMillis > lastLoadTime && (currentTimeMillis - lastLoadTime) <= intervalMillis) {
            return false;
        }
        return true;
    }
}
