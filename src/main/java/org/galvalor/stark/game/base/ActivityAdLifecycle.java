/*
 * Lifecycle hooks that each ad object receives, each taking only the Activity. Unlike Android's
 * own callbacks, it has no stopped or save-state step.
 */
package org.galvalor.stark.game.base;

import android.app.Activity;

/**
 * 生命周期
 */
public interface ActivityAdLifecycle {
    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityDestroyed(Activity activity);

}
