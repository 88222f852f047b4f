package unnamed;

import android.view.View;

/**
 * A native ad's impression rule for ImpressionTracker: recordImpression runs once the view has
 * been at least getMinVisiblePercent visible for getMinVisibleMillis, unless already recorded.
 */
public interface ImpressionInterface<T> {
    int getMinVisiblePercent();

    int getMinVisibleMillis();

    void recordImpression(View view);

    boolean isImpressionRecorded();

    /**
     * ImpressionTracker calls this right after recordImpression, and it drops views whose
     * impression is already recorded.
     */
    void setImpressionRecorded();
}
