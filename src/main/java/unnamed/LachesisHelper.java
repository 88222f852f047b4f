package unnamed;

import android.app.Application;

import com.lachesis.common.AlexListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lachesis, the SDK's logging module: the start gives it the listeners its events go to and the
 * application; nothing in this SDK logs through it yet.
 */
public final class LachesisHelper {
    /**
     * Listeners may be added from any thread while others iterate, with no locking.
     */
    private static final List<AlexListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile Application application;

    private LachesisHelper() {
    }

    public static void addListener(AlexListener listener) {
        // Nothing stops duplicates, so adding a listener twice registers it twice.
        listeners.add(listener);
    }

    public static void init(Application app) {
        application = app;
    }
}
