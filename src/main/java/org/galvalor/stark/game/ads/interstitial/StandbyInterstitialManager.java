/*
 * Runs a backup source of interstitials that InterstitialManager shows when its main pool has no
 * usable ad. It starts loaders that fill an InterstitialQueue, tracks them in pendingLoaders, and
 * refuses a new batch while any loader from the last batch is unfinished. Loading, showing and the
 * refill after a close are posted to a main-looper handler. Each shown ad reports close,
 * impression and click to the shared game listener.
 */
package org.galvalor.stark.game.ads.interstitial;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;
import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.game.context.AppGlobals;
import org.galvalor.stark.game.analytics.AdEventTracker;
import org.galvalor.stark.openapi.InterstitialWrapperAd;
import org.galvalor.stark.openapi.InterstitialWrapperEventListener;
import org.galvalor.stark.openapi.RewardTerm;

public class StandbyInterstitialManager {

    private GameInterstitialAdListener listener;
    private Handler handler;
    private InterstitialQueue queue;
    /**
     * Loaders started and not yet reported back; each removes itself on success or failure, and a
     * non-empty list blocks loadCount.
     */
    private List<StandbyInterstitialLoader> pendingLoaders;

    public StandbyInterstitialManager() {
        handler = new Handler(Looper.getMainLooper());
        queue = new InterstitialQueue();
        pendingLoaders = new ArrayList<>();
    }

    public void setAdListener(GameInterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean hasCachedAd() {
        // Counts queued entries without checking they are still valid, so show can still find
        // nothing.
        return queue.isNotEmpty();
    }

    public void preload() {
        // The preload count is a setting of its own, not the cache size, so with defaults it loads 3.
        loadCount(GameAdSettings.getInstance().getStandbyPreloadCount());
    }

    /**
     * Tops the queue up to the max cache count after dropping invalid ads: with a max of 3 and one
     * valid ad queued it asks for 2 more, and with 3 or more it loads nothing.
     */
    public void refill() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                queue.removeInvalid();
                int maxCount = GameAdSettings.getInstance().getMaxCacheCount();
                if (queue.isEmpty()) {
                    loadCount(maxCount);
                } else if (queue.size() < maxCount) {
                    loadCount(maxCount - queue.size());
                }
            }
        });
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                InterstitialWrapperAd ad = queue.poll();
                if (ad != null) {
                    bindEventListener(ad);
                    ad.show();
                }
            }
        });
    }

    private void bindEventListener(InterstitialWrapperAd ad) {
        if (ad != null) {
            ad.setEventListener(new InterstitialWrapperEventListener() {
                @Override
                public void onRewarded(RewardTerm rewardTerm) {
                    // Not support rewarded
                }

                @Override
                public void onAdClosed() {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Prunes the main pool as well before topping up the standby queue.
                            InterstitialPool.getInstance().destroyInvalid();
                            refill();
                        }
                    });
                    // Logged under the standby type so these events are counted apart from the
                    // main pool's.
                    AdEventTracker.logStatus("source_stark_sdk", "type_standby_interstitial", "ad_close");
                }

                @Override
                public void onAdImpressed() {
                    if (listener != null) {
                        listener.onAdImpressed();
                    }
                    AdEventTracker.logStatus("source_stark_sdk", "type_standby_interstitial", "ad_show");
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                    AdEventTracker.logStatus("source_stark_sdk", "type_standby_interstitial", "ad_click");
                }
            });
        }
    }

    private void loadCount(final int count) {
        // Each guard returns quietly; because of the pending check, a refill during an unfinished
        // batch is dropped rather than queued.
        if (!GameAdSettings.getInstance().isStandbyEnabled()) {
            return;
        }
        if (AppGlobals.context == null) {
            return;
        }
        if (hasPendingLoaders()) {
            return;
        }
        // The count is fixed now, but the loaders start later on the main thread.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    loadOne();
                }
            }
        });
    }

    private boolean hasPendingLoaders() {
        return !pendingLoaders.isEmpty();
    }

    private void loadOne() {
        final StandbyInterstitialLoader loader = new StandbyInterstitialLoader();
        // Names of ads already queued are read before this loader starts and go along with its
        // load request.
        String sampleClassNames = queue.getSampleClassNames();
        loader.setListener(new StandbyInterstitialLoader.StandbyAdListener() {
            @Override
            public void onLoadFail(AdErrorCode errorCode) {
                // A failed loader just leaves the list; no retry starts from here, so the queue
                // waits for the next refill or preload.
                pendingLoaders.remove(loader);
            }

            @Override
            public void onLoadSuccess(InterstitialWrapperAd ad) {
                pendingLoaders.remove(loader);
                queue.offer(ad);
            }
        });
        // Added before load() so a loader that reports back at once still finds itself in the list
        // to remove.
        pendingLoaders.add(loader);
        loader.load(sampleClassNames);
    }
}
