package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.galvalor.stark.openapi.StarkEventsReporter;

/**
 * Queue consumer: pending events are reported one by one on a single background thread.
 */
public class EventDispatcher {
    /**
     * Unbounded queue; events are dropped before being queued if the reporter is not set up.
     */
    private static LinkedBlockingQueue<BaseEvent> pendingQueue
            = new LinkedBlockingQueue<>();
    private static volatile boolean running;
    private static final ExecutorService executor
            = Executors.newSingleThreadExecutor();

    public static void enqueue(Context context, BaseEvent event) {
        if (context == null || event == null) {
            return;
        }
        if (!StarkEventsReporter.hasInitReporter()) {
            // The Reporter has not been initialized yet.
            return;
        }

        pendingQueue.offer(event);
        // The application context is kept by the drain task, not the caller's context.
        startDrain(context.getApplicationContext());
    }

    private static void startDrain(final Context applicationContext) {
        // The flag is set inside the task, so several tasks may be queued before it turns true;
        // the single thread still runs them one at a time.
        if (applicationContext == null || running) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If the reporter is gone, queued events stay until the next enqueue.
                if (!StarkEventsReporter.hasInitReporter()) {
                    return;
                }
                try {
                    running = true;
                    while (!pendingQueue.isEmpty()) {
                        // Any throw from report ends this drain; remaining events wait for the
                        // next enqueue.
                        BaseEvent event = pendingQueue.take();
                        event.report(applicationContext);
                    }
                    // An event queued while the flag was still set has no drain task of its own.
                    running = false;
                    if (!pendingQueue.isEmpty()) {
                        startDrain(applicationContext);
                    }
                } catch (Throwable ignore) {
                } finally {
                    running = false;
                }
            }
        });
    }
}
