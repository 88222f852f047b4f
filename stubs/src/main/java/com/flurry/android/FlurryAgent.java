// Stand-in for the Flurry Analytics SDK's FlurryAgent (com.flurry.android): instead of sending events to Flurry's
// servers it keeps them, so a test can read what was sent (getLoggedEvents(): name and parameters, in order).
// Builder.build(context, apiKey) starts the agent; events logged before that are dropped. A session starts when
// the first activity starts, or when one starts again after the app stayed in the background longer than the
// continue-session time; the listener hears of it on the main looper. With logging on, each event goes to logcat.
package com.flurry.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    private static final List<Pair<String, Map<String, String>>> events = new ArrayList<>();
    private static String apiKey;
    private static boolean logEnabled;
    private static int logLevel = Log.WARN;

    private FlurryAgent() {
    }

    public static void logEvent(String eventName) {
        logEvent(eventName, Collections.<String, String>emptyMap());
    }

    /**
     * Both logEvent overloads return nothing in this stub, unlike Flurry's logEvent, which returns
     * a FlurryEventRecordStatus telling whether the event was recorded.
     */
    public static void logEvent(String eventName, Map<String, String> parameters) {
        synchronized (events) {
            if (apiKey == null) {
                return;
            }
            events.add(Pair.create(eventName, (Map<String, String>) new HashMap<>(parameters)));
        }
        if (logEnabled) {
            Log.println(logLevel, "FlurryAgent", "event " + eventName + " " + parameters);
        }
    }

    public static List<Pair<String, Map<String, String>>> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static class Builder {
        private boolean logEnabled;
        private int logLevel = Log.WARN;
        private long continueSessionMillis = 10000L;
        private FlurryAgentListener listener;

        public Builder withLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public Builder withLogLevel(int level) {
            logLevel = level;
            return this;
        }

        public Builder withContinueSessionMillis(long millis) {
            continueSessionMillis = millis;
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        public void build(Context context, String key) {
            synchronized (events) {
                apiKey = key;
                events.clear();
            }
            FlurryAgent.logEnabled = logEnabled;
            FlurryAgent.logLevel = logLevel;
            ((Application) context.getApplicationContext())
                    .registerActivityLifecycleCallbacks(new SessionTracker(continueSessionMillis, listener));
        }
    }

    private static final class SessionTracker implements Application.ActivityLifecycleCallbacks {
        private final long continueSessionMillis;
        private final FlurryAgentListener listener;
        private int started;
        private long backgroundSince = -1;

        SessionTracker(long continueSessionMillis, FlurryAgentListener listener) {
            this.continueSessionMillis = continueSessionMillis;
            this.listener = listener;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            long now = SystemClock.elapsedRealtime();
            boolean newSession = started++ == 0
                    && (backgroundSince < 0 || now - backgroundSince > continueSessionMillis);
            if (newSession && listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSessionStarted();
                    }
                });
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (started > 0 && --started == 0) {
                backgroundSince = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
