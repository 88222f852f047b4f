/*
 * Turns activity start and stop callbacks into app-level foreground and background events by
 * counting started activities in one listener registered on the application. The first start
 * (count 0 to 1) sends APP_FOREGROUND, and the stop that brings the count back to 0 sends
 * APP_BACKGROUND.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityTracker {
    private ActivityTracker() {
    }

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Number of activities currently between onStart and onStop. Moving from A to B starts
            // B before A stops, so the count goes 1, 2, 1 and no event fires.
            private int startedCount;

            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            public void onActivityStarted(Activity activity) {
                ++startedCount;
                if (startedCount == 1) {
                    CloudManager.sendCloudEvent(CloudEvent.APP_FOREGROUND);
                }
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
                --startedCount;
                if (startedCount == 0) {
                    CloudManager.sendCloudEvent(CloudEvent.APP_BACKGROUND);
                }
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
