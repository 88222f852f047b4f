// Stand-in for the IronSource SDK's IronSource (6.x before 6.8): the demand-only API, where each instance id
// is an ad source, and the mediation API, where the app key given to init stands for the app's ads. An id or
// app key that is empty or starts with "nofill" has no fill: its loads fail with error 509, its rewarded
// video is never available. A demand-only rewarded video of any other instance id is available at once (the
// SDK loads it by itself; loadISDemandOnlyRewardedVideo reports its availability); the mediated one once init
// ran. A show opens the ad; the user's tap and close are the static clickShowing() and
// closeShowing(watchedToEnd) that a test calls (a rewarded video watched to the end is rewarded before it
// closes). Callbacks run on the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    private enum Kind { DEMAND_ONLY_INTERSTITIAL, DEMAND_ONLY_VIDEO, INTERSTITIAL, VIDEO }

    private static final int NO_FILL = 509;

    private static volatile boolean consent;
    private static volatile String appKey;
    private static volatile ISDemandOnlyInterstitialListener demandOnlyInterstitialListener;
    private static volatile ISDemandOnlyRewardedVideoListener demandOnlyVideoListener;
    private static volatile InterstitialListener interstitialListener;
    private static volatile RewardedVideoListener videoListener;
    private static final Set<String> readyInstances = Collections.synchronizedSet(new HashSet<String>());
    private static volatile boolean interstitialReady;
    private static volatile Kind showingKind;
    private static volatile String showingId;

    private IronSource() {
    }

    public static void setConsent(boolean granted) {
        consent = granted;
    }

    /** The consent last set. */
    public static boolean hasConsent() {
        return consent;
    }

    // ---- demand-only API

    /** Nothing to set up here: demand-only instances answer without it. */
    public static void initISDemandOnly(Activity activity, String key, AD_UNIT... adUnits) {
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        demandOnlyInterstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandOnlyVideoListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        post(new Runnable() {
            @Override public void run() {
                ISDemandOnlyInterstitialListener l = demandOnlyInterstitialListener;
                if (fills(instanceId)) {
                    readyInstances.add(instanceId);
                    if (l != null) {
                        l.onInterstitialAdReady(instanceId);
                    }
                } else if (l != null) {
                    l.onInterstitialAdLoadFailed(instanceId, noFill());
                }
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInstances.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        final boolean ready = readyInstances.remove(instanceId);
        if (ready) {
            showing(Kind.DEMAND_ONLY_INTERSTITIAL, instanceId);
        }
        post(new Runnable() {
            @Override public void run() {
                ISDemandOnlyInterstitialListener l = demandOnlyInterstitialListener;
                if (l == null) {
                    return;
                }
                if (ready) {
                    l.onInterstitialAdOpened(instanceId);
                    l.onInterstitialAdShowSucceeded(instanceId);
                } else {
                    l.onInterstitialAdShowFailed(instanceId, noFill());
                }
            }
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return fills(instanceId) && !(showingKind == Kind.DEMAND_ONLY_VIDEO && instanceId.equals(showingId));
    }

    /** Asks for an instance's rewarded video; the listener hears whether it is available. */
    public static void loadISDemandOnlyRewardedVideo(final String instanceId) {
        post(new Runnable() {
            @Override public void run() {
                ISDemandOnlyRewardedVideoListener l = demandOnlyVideoListener;
                if (l != null) {
                    l.onRewardedVideoAvailabilityChanged(instanceId, isISDemandOnlyRewardedVideoAvailable(instanceId));
                }
            }
        });
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        final boolean available = isISDemandOnlyRewardedVideoAvailable(instanceId);
        if (available) {
            showing(Kind.DEMAND_ONLY_VIDEO, instanceId);
        }
        post(new Runnable() {
            @Override public void run() {
                ISDemandOnlyRewardedVideoListener l = demandOnlyVideoListener;
                if (l == null) {
                    return;
                }
                if (available) {
                    l.onRewardedVideoAdOpened(instanceId);
                } else {
                    l.onRewardedVideoAdShowFailed(instanceId, noFill());
                }
            }
        });
    }

    // ---- mediation API

    /** Starts the SDK for the app key; the rewarded video then reports whether it is available. */
    public static void init(Activity activity, String key, AD_UNIT... adUnits) {
        appKey = key;
        post(new Runnable() {
            @Override public void run() {
                RewardedVideoListener l = videoListener;
                if (l != null) {
                    l.onRewardedVideoAvailabilityChanged(isRewardedVideoAvailable());
                }
            }
        });
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        videoListener = listener;
    }

    public static void loadInterstitial() {
        post(new Runnable() {
            @Override public void run() {
                InterstitialListener l = interstitialListener;
                interstitialReady = fills(appKey);
                if (l != null) {
                    if (interstitialReady) {
                        l.onInterstitialAdReady();
                    } else {
                        l.onInterstitialAdLoadFailed(noFill());
                    }
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        final boolean ready = interstitialReady;
        interstitialReady = false;
        if (ready) {
            showing(Kind.INTERSTITIAL, null);
        }
        post(new Runnable() {
            @Override public void run() {
                InterstitialListener l = interstitialListener;
                if (l == null) {
                    return;
                }
                if (ready) {
                    l.onInterstitialAdOpened();
                    l.onInterstitialAdShowSucceeded();
                } else {
                    l.onInterstitialAdShowFailed(noFill());
                }
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return fills(appKey) && showingKind != Kind.VIDEO;
    }

    public static void showRewardedVideo() {
        final boolean available = isRewardedVideoAvailable();
        if (available) {
            showing(Kind.VIDEO, null);
        }
        post(new Runnable() {
            @Override public void run() {
                RewardedVideoListener l = videoListener;
                if (l == null) {
                    return;
                }
                if (available) {
                    l.onRewardedVideoAdOpened();
                    l.onRewardedVideoAdStarted();
                } else {
                    l.onRewardedVideoAdShowFailed(noFill());
                }
            }
        });
    }

    // ---- the user on the ad showing

    /** The user taps the ad on screen. */
    public static void clickShowing() {
        final Kind kind = showingKind;
        final String id = showingId;
        if (kind == null) {
            return;
        }
        post(new Runnable() {
            @Override public void run() {
                if (kind == Kind.DEMAND_ONLY_INTERSTITIAL && demandOnlyInterstitialListener != null) {
                    demandOnlyInterstitialListener.onInterstitialAdClicked(id);
                } else if (kind == Kind.DEMAND_ONLY_VIDEO && demandOnlyVideoListener != null) {
                    demandOnlyVideoListener.onRewardedVideoAdClicked(id, new Placement());
                } else if (kind == Kind.INTERSTITIAL && interstitialListener != null) {
                    interstitialListener.onInterstitialAdClicked();
                } else if (kind == Kind.VIDEO && videoListener != null) {
                    videoListener.onRewardedVideoAdClicked(new Placement());
                }
            }
        });
    }

    /** The user closes the ad on screen; a rewarded video watched to the end is rewarded first. */
    public static void closeShowing(final boolean watchedToEnd) {
        final Kind kind = showingKind;
        final String id = showingId;
        showing(null, null);
        if (kind == null) {
            return;
        }
        post(new Runnable() {
            @Override public void run() {
                if (kind == Kind.DEMAND_ONLY_INTERSTITIAL && demandOnlyInterstitialListener != null) {
                    demandOnlyInterstitialListener.onInterstitialAdClosed(id);
                } else if (kind == Kind.DEMAND_ONLY_VIDEO && demandOnlyVideoListener != null) {
                    if (watchedToEnd) {
                        // This Placement is empty. The SDK's Placement carries the reward to
                        // grant, which getRewardName and getRewardAmount return.
                        demandOnlyVideoListener.onRewardedVideoAdRewarded(id, new Placement());
                    }
                    demandOnlyVideoListener.onRewardedVideoAdClosed(id);
                } else if (kind == Kind.INTERSTITIAL && interstitialListener != null) {
                    interstitialListener.onInterstitialAdClosed();
                } else if (kind == Kind.VIDEO && videoListener != null) {
                    if (watchedToEnd) {
                        videoListener.onRewardedVideoAdEnded();
                        videoListener.onRewardedVideoAdRewarded(new Placement());
                    }
                    videoListener.onRewardedVideoAdClosed();
                }
            }
        });
    }

    private static synchronized void showing(Kind kind, String id) {
        showingKind = kind;
        showingId = id;
    }

    /**
     * Fill here depends only on the text of the id or app key. In the SDK, fill depends on what
     * its ad networks return, not on any prefix.
     */
    private static boolean fills(String id) {
        return id != null && !id.isEmpty() && !id.startsWith("nofill");
    }

    private static IronSourceError noFill() {
        return new IronSourceError(NO_FILL, "No ads to show");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
