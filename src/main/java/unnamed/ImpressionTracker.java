/*
 * Polls the registered views every 100 ms on the main looper and fires each view's
 * ImpressionInterface once that view has stayed visible long enough. addView resets a view's timer
 * and restarts polling. checkViews drops recorded views and reschedules itself only while views
 * remain, and destroy stops everything. The maps have no locking, so calls belong on the main
 * thread.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Watches views on the main looper and records an impression for each once its rule is met.
 */
public class ImpressionTracker {
    private static final long CHECK_INTERVAL_MS = 100;

    private final View rootView;
    /**
     * Views stay here until their impression is recorded or destroy runs.
     */
    private final Map<View, ImpressionInterface> views = new HashMap<View, ImpressionInterface>();
    /**
     * Uptime at which each view began its current unbroken visible run.
     */
    private final Map<View, Long> visibleSince = new HashMap<View, Long>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkViews();
        }
    };

    public ImpressionTracker(View rootView) {
        this.rootView = rootView;
    }

    public void addView(View view, ImpressionInterface impression) {
        if (view == null || impression == null) {
            return;
        }
        views.put(view, impression);
        // Re-adding a view restarts its timer, and removing the pending check first keeps a single
        // polling loop.
        visibleSince.remove(view);
        handler.removeCallbacks(check);
        handler.post(check);
    }

    public void destroy() {
        views.clear();
        visibleSince.clear();
        handler.removeCallbacks(check);
    }

    private void checkViews() {
        long now = SystemClock.uptimeMillis();
        Iterator<Map.Entry<View, ImpressionInterface>> iterator = views.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<View, ImpressionInterface> entry = iterator.next();
            View view = entry.getKey();
            ImpressionInterface impression = entry.getValue();
            if (impression.isImpressionRecorded()) {
                iterator.remove();
                continue;
            }
            if (!isVisible(view, impression.getMinVisiblePercent())) {
                // Leaving view resets the timer, so the required time must be continuous.
                visibleSince.remove(view);
                continue;
            }
            Long since = visibleSince.get(view);
            if (since == null) {
                since = now;
                visibleSince.put(view, since);
            }
            // With a minimum of 1000 ms and a view first visible at uptime 5000, the first check
            // at 6000 or later records it, up to one interval late.
            if (now - since >= impression.getMinVisibleMillis()) {
                impression.recordImpression(view);
                impression.setImpressionRecorded();
                iterator.remove();
            }
        }
        // Polling stops once every view is recorded, and addView starts it again.
        if (!views.isEmpty()) {
            handler.postDelayed(check, CHECK_INTERVAL_MS);
        }
    }

    private boolean isVisible(View view, int minPercent) {
        if (!view.isShown() || rootView == null || !rootView.isShown()) {
            return false;
        }
        // A percent of zero or less only needs the view and the root to be shown.
        if (minPercent <= 0) {
            return true;
        }
        Rect rect = new Rect();
        long area = (long) view.getWidth() * view.getHeight();
        // The math is done in long to avoid int overflow. A 1080x1920 view at 50% needs visible
        // area x 100 >= 50 x 2073600, and a zero-size view never counts.
        return area > 0 && view.getGlobalVisibleRect(rect)
                && (long) rect.width() * rect.height() * 100 >= minPercent * area;
    }
}
