package org.galvalor.stark.openapi;

import java.util.ArrayList;

public class ImageCallbacks {

    /**
     * Result of preloading a list of urls.
     */
    public interface PreloadCallback {

        /**
         * called when an image could not be loaded.
         */
        void onPreloadFail();

        /**
         * called when images are successfully loaded
         * @param drawables the loaded {@link AdImage}s.
         */
        void onPreloadSuccess(ArrayList<AdImage> drawables);
    }

    public interface LoadCallback<T> {

        /**
         * called with the loaded result.
         */
        void onLoadSuccess(T t);

        /**
         * called when loading fails.
         */
        void onLoadError(Exception e, String msg);
    }
}
