// Stand-in for the Fyber (Inneractive) SDK's InneractiveAdSpot: one ad placement that requests an ad for its
// unit controller.
package com.fyber.inneractive.sdk.external;

public interface InneractiveAdSpot {
    void addUnitController(InneractiveUnitController controller);

    void setRequestListener(RequestListener listener);

    void requestAd(InneractiveAdRequest request);

    boolean isReady();

    InneractiveUnitController getSelectedUnitController();

    void destroy();

    /** The result of an ad request; callers override what they need. */
    interface RequestListener {
        default void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot) {
        }

        default void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode) {
        }
    }
}
