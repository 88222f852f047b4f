/*
 * Gates ad showing by wall-clock time: markShown stores the current time in memory and in
 * preferences, and isIntervalExpired checks the in-memory time against an interval read once at
 * construction.
 */
package org.galvalor.stark.game.ads.interstitial;

import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.game.context.AppGlobals;

import unnamed.PrefsUtils;

public class ShowIntervalGate {
  private long lastShownTime;
  private long intervalMillis;

  public ShowIntervalGate() {
    intervalMillis = GameAdSettings.getInstance().getShowIntervalMillis();
  }

  public void markShown() {
    lastShownTime = System.currentTimeMillis();
    PrefsUtils.putLong(
        AppGlobals.context,
        "game_d_file",
        "a_g_i_i_i_t_r",
        System.currentTimeMillis());
  }

  public boolean isIntervalExpired() {
    if (AppGlobals.context == null) {
      return false;
    }
    long nowTime = System.currentTimeMillis();
    // Also true when the clock is at or before the last show; shown at 1000 with interval 30000,
    // now 31001 gives 30001, so expired.
    return nowTime <= lastShownTime || nowTime - lastShownTime > intervalMillis;
  }
}
