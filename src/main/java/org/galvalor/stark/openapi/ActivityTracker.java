/*
 * Tracks the most recently created or resumed Activity through the Application's lifecycle
 * callbacks. It holds the Activity weakly, so the tracker does not by itself keep a finished
 * Activity alive. getInstance builds the single instance and registers it once, so only activities
 * created or resumed after that first call are seen.
 */
package org.galvalor.stark.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The host's current foreground Activity, for SDKs that need one to load or show; follows the
 * Application's activity callbacks from the first getInstance on.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityTracker instance;
    /**
     * This starts as an empty reference, so getCurrentActivity returns null until a callback
     * fires.
     */
    private WeakReference<Activity> current = new WeakReference<Activity>(null);

    /**
     * The method is synchronized so two first callers cannot both register callbacks. The cast
     * requires the context's application context to be an Application.
     */
    public static synchronized ActivityTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityTracker();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    void setCurrentActivity(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // It clears only when the destroyed Activity is still the current one, so destroying an
        // older Activity leaves a newer foreground one in place.
        if (current.get() == activity) {
            current.clear();
        }
    }
}
