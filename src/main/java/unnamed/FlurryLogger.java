/*
 * Wraps FlurryAgent. The static methods forward event names, with or without string parameters,
 * and Builder gathers options on one FlurryAgent.Builder before start passes it the application
 * and API key.
 */
package unnamed;

import android.app.Application;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

import java.util.HashMap;

/**
 * Flurry统计的封装: Builder启动Flurry, logEvent上报事件
 * */
public class FlurryLogger {

    public static void logEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
    }

    public static void logEvent(String eventName, HashMap<String, String> params) {
        FlurryAgent.logEvent(eventName, params);
    }

    public static class Builder {
        private final FlurryAgent.Builder builder = new FlurryAgent.Builder();

        public Builder setLogEnabled(boolean enabled) {
            builder.withLogEnabled(enabled);
            return this;
        }

        public Builder setLogLevel(int level) {
            builder.withLogLevel(level);
            return this;
        }

        /**
         * Time in milliseconds that Flurry lets the app stay away before a return counts as a new
         * session.
         */
        public Builder setSessionTimeout(long millis) {
            builder.withContinueSessionMillis(millis);
            return this;
        }

        /**
         * Only the session-start callback is forwarded, and the listener must be non-null when a
         * session starts.
         */
        public Builder setSessionListener(final SessionListener listener) {
            builder.withListener(new FlurryAgentListener() {
                @Override
                public void onSessionStarted() {
                    listener.onSessionStarted();
                }
            });
            return this;
        }

        /**
         * Call this after the setters, because build uses the options gathered on the shared
         * FlurryAgent.Builder.
         */
        public void start(Application application, String apiKey) {
            builder.build(application, apiKey);
        }
    }
}
