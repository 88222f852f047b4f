// Stand-in for the Fyber (Inneractive) SDK's InneractiveAdSpotManager: creates ad spots. A spot's request
// answers on the main looper: failed with NO_FILL for an empty spot id or one starting with "nofill", else
// successful, and the spot is ready with its unit controller selected until it is shown or destroyed.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

public final class InneractiveAdSpotManager {
    private static final InneractiveAdSpotManager instance = new InneractiveAdSpotManager();

    private InneractiveAdSpotManager() {
    }

    public static InneractiveAdSpotManager get() {
        return instance;
    }

    public InneractiveAdSpot createSpot() {
        return new Spot();
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static final class Spot implements InneractiveAdSpot {
        private InneractiveUnitController controller;
        private RequestListener listener;
        private boolean ready;
        private boolean destroyed;

        @Override public void addUnitController(InneractiveUnitController unitController) {
            controller = unitController;
            unitController.spot = this;
        }

        @Override public void setRequestListener(RequestListener requestListener) {
            listener = requestListener;
        }

        /**
         * Answers from the spot id alone, while the SDK sends the request to its ad server.
         */
        @Override public void requestAd(InneractiveAdRequest request) {
            final String spotId = request.spotId;
            post(new Runnable() {
                @Override public void run() {
                    if (destroyed) {
                        return;
                    }
                    ready = spotId != null && !spotId.isEmpty() && !spotId.startsWith("nofill");
                    if (listener == null) {
                        return;
                    }
                    if (ready) {
                        listener.onInneractiveSuccessfulAdRequest(Spot.this);
                    } else {
                        listener.onInneractiveFailedAdRequest(Spot.this, InneractiveErrorCode.NO_FILL);
                    }
                }
            });
        }

        @Override public boolean isReady() {
            return ready && !destroyed;
        }

        @Override public InneractiveUnitController getSelectedUnitController() {
            return isReady() ? controller : null;
        }

        @Override public void destroy() {
            destroyed = true;
            listener = null;
        }

        /** A full-screen ad is used up once shown. */
        void shown() {
            ready = false;
        }
    }
}
