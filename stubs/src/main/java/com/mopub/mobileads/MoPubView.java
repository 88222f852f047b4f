// Stand-in for the MoPub SDK: a banner view for one ad unit. Callbacks are posted on the main looper: a load
// succeeds or fails with NO_FILL; a click on the view (performClick in a test) reports a banner click.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

import com.mopub.common.MoPub;

public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private volatile BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
        setOnClickListener(v -> MoPub.post(() -> {
            BannerAdListener l = listener;
            if (l != null) {
                l.onBannerClicked(this);
            }
        }));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String unit = adUnitId;
        MoPub.post(() -> {
            BannerAdListener l = listener;
            // With no listener the load is dropped, unlike MoPub, which loads regardless.
            if (l == null) {
                return;
            }
            if (MoPub.noFill(unit)) {
                l.onBannerFailed(this, MoPubErrorCode.NO_FILL);
            } else {
                l.onBannerLoaded(this);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
