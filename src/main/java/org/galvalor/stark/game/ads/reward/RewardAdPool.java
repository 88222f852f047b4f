/*
 * Holds loaded reward video ads as a singleton list sorted by descending weight. addAd inserts and
 * re-sorts, and pollAd takes from the head, so the highest-weight usable ad is shown first. An ad
 * is usable only when loaded and not expired. getSampleClassNames, pollAd and removeInvalidAds
 * destroy and drop unusable ads as they meet them. The capacity limit is only reported through
 * isFull and is not enforced by addAd.
 */
package org.galvalor.stark.game.ads.reward;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.game.ads.interstitial.InterstitialPool;
import org.galvalor.stark.openapi.RewardVideoAd;

/**
 * Holds loaded reward ads, highest weight first, up to the configured pool size.
 */
public class RewardAdPool {
  private static volatile RewardAdPool instance;

  /**
   * Creation is synchronized on InterstitialPool.class, not on this class.
   */
  public static RewardAdPool getInstance() {
    if (instance == null) {
      synchronized (InterstitialPool.class) {
        if (instance == null) {
          instance = new RewardAdPool();
        }
      }
    }
    return instance;
  }

  private List<RewardVideoAd> ads = new ArrayList<>();
  private int poolSize;

  private RewardAdPool() {
    // The pool's capacity is the configured pool size; with 0 the pool is always full.
    poolSize = GameAdSettings.getInstance().getRewardPoolSize();
  }

  public boolean isEmpty() {
    return ads.isEmpty();
  }

  private boolean isAdUsable(RewardVideoAd ad) {
    return ad != null && ad.isAdLoaded() && !ad.isExpired();
  }

  /**
   * Returns a comma-terminated list of the usable ads' class names, skipping empty names and those
   * that contain the one excluded substring; an empty pool gives an empty string.
   */
  public String getSampleClassNames() {
    final StringBuilder sb = new StringBuilder();
    if (ads.isEmpty()) {
      return sb.toString();
    }
    Iterator<RewardVideoAd> iterator = ads.iterator();
    while (iterator.hasNext()) {
      RewardVideoAd ad = iterator.next();
      if (!isAdUsable(ad)) {
        ad.destroy();
        iterator.remove();
        continue;
      }
      String className = ad.getSampleClassName();
      if (!TextUtils.isEmpty(className) && !className.contains("FacebookReward")) {
        sb.append(ad.getSampleClassName());
        sb.append(",");
      }
    }
    return sb.toString();
  }

  /**
   * Removes from the head until it finds a usable ad. Null entries are skipped and unusable ones
   * destroyed, so an exhausted pool returns null and ends empty.
   */
  public RewardVideoAd pollAd() {
    while (!ads.isEmpty()) {
      RewardVideoAd ad = ads.remove(0);
      if (ad == null) {
        continue;
      }
      if (isAdUsable(ad)) {
        return ad;
      }
      ad.destroy();
    }
    return null;
  }

  /**
   * This is the only synchronized method. It does not check capacity, so the list can grow past
   * poolSize.
   */
  public synchronized void addAd(RewardVideoAd ad) {
    ads.add(ad);
    sortAds();
  }

  public boolean isFull() {
    return ads.size() >= poolSize;
  }

  public boolean hasAds() {
    return !isEmpty();
  }

  public void removeInvalidAds() {
    if (ads.isEmpty()) {
      return;
    }
    Iterator<RewardVideoAd> iterator = ads.iterator();
    while (iterator.hasNext()) {
      RewardVideoAd ad = iterator.next();
      if (!isAdUsable(ad)) {
        ad.destroy();
        iterator.remove();
      }
    }
  }

  /**
   * The comparator returns o2 minus o1, so weights 3 and 7 give 7 - 3 = 4 and 7 sorts first.
   * Collections.sort is stable, so equal weights keep their insertion order.
   */
  private void sortAds() {
    if (ads.isEmpty() || ads.size() <= 1) {
      return;
    }
    Collections.sort(ads, new Comparator<RewardVideoAd>() {
      @Override
      public int compare(RewardVideoAd o1, RewardVideoAd o2) {
        return compareWeight(o1, o2);
      }

      public int compareWeight(RewardVideoAd o1, RewardVideoAd o2) {
        return o2.getWeight() - o1.getWeight();
      }
    });
  }
}
