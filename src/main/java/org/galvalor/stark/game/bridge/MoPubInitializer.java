package org.galvalor.stark.game.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;

import java.util.Observable;
import java.util.Observer;

import org.galvalor.stark.game.context.GlobalFlags;

/**
 * Process-wide MoPub start-up that notifies observers with the starting Activity once the SDK is
 * up, so adapters can retry loads that arrived too early.
 */
public class MoPubInitializer extends Observable {

    private static MoPubInitializer instance;

    private Handler handler;

    private MoPubInitializer() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking, but instance is not volatile, so another thread may see a partly
     * built object.
     */
    public static MoPubInitializer getInstance() {
        if (instance == null) {
            synchronized (MoPubInitializer.class) {
                if (instance == null) {
                    instance = new MoPubInitializer();
                }
            }
        }
        return instance;
    }

    public void initialize(final Activity activity, final String adUnitId) {
        // Returns early when there is no activity or unit id, so those callers get no
        // notification.
        if (activity == null) {
            return;
        }
        // MoPub started by someone else (e.g. the mediation's MoPub adapters): ready now.
        if (MoPub.isSdkInitialized()) {
            notifyInitialized(activity);
            return;
        }
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId).build();
        MoPub.initializeSdk(activity, sdkConfiguration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                // The flag is set and observers are notified one second after MoPub reports
                // completion, on the main thread. A request made inside that second only sets
                // loadRequested, and that load is retried through update.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyInitialized(activity);
                    }
                }, 1000);
            }
        });
    }

    private void notifyInitialized(Activity activity) {
        GlobalFlags.sdkInitialized = true;
        // java.util.Observable ignores notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers(activity);
    }

    public void registerObserver(Observer observer) {
        addObserver(observer);
    }
}
