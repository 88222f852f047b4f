// Stand-in for the InMobi SDK: a banner view for one placement. Callbacks are posted on the main looper: a load
// succeeds or fails with NO_FILL; a click on the view (performClick in a test) reports an interaction and the user
// leaving the app for the landing page.
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class InMobiBanner extends FrameLayout {

    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiBanner banner);

        void onAdDismissed(InMobiBanner banner);

        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

        void onUserLeftApplication(InMobiBanner banner);

        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }

    private final long placementId;
    private BannerAdListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(v -> InMobiAdRequestStatus.post(() -> {
            listener.onAdInteraction(this, new HashMap<Object, Object>());
            listener.onUserLeftApplication(this);
        }));
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    // One creative per load: there is nothing to refresh.
    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void setBannerSize(int widthPx, int heightPx) {
        setLayoutParams(new LayoutParams(widthPx, heightPx));
    }

    public void load() {
        InMobiAdRequestStatus.post(() -> {
            if (InMobiAdRequestStatus.noFill(placementId)) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
            } else {
                listener.onAdLoadSucceeded(this);
            }
        });
    }
}
