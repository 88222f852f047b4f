/*
 * Supplies one shared ImageLoader that downloads images with HttpURLConnection on a two-thread
 * pool and decodes them into Bitmaps. It keeps those Bitmaps in an LRU cache of about 8 MB keyed
 * by URL and posts every result or error to the main looper. The ImageView variant and
 * preLoadImage wrap loadImage with their own callbacks, so their view updates run on the main
 * thread. downloadOnly writes the raw bytes to the cache directory instead and bypasses the memory
 * cache.
 */
package org.galvalor.stark.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.galvalor.stark.openapi.AdImage;
import org.galvalor.stark.openapi.ImageCallbacks;
import org.galvalor.stark.openapi.ImageLoader;

/**
 * Gives the ImageLoader behind ImageLoadHelper: images fetched over HTTP on a background pool,
 * kept in a memory cache, results handed back on the main looper.
 */
public final class ImageLoadFactory {
    public static final ImageLoadFactory INSTANCE = new ImageLoadFactory();

    /**
     * Created once with the factory, so every createImageLoader call returns the same loader, pool
     * and cache.
     */
    private final ImageLoader loader = new HttpImageLoader();

    private ImageLoadFactory() {
    }

    public ImageLoader createImageLoader() {
        return loader;
    }

    private static final class HttpImageLoader extends ImageLoader {
        /**
         * Two worker threads, so at most two jobs run at once and further requests queue.
         */
        private final ExecutorService executor = Executors.newFixedThreadPool(2);
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * The limit is in bytes because sizeOf returns each Bitmap's byte count. 8 * 1024 * 1024 =
         * 8,388,608 bytes, about eight 1024x256 ARGB_8888 bitmaps of 1 MB each.
         */
        private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        /**
         * Reads the whole response body into memory; any status other than 200 throws, and the
         * connection is disconnected on success or failure.
         */
        private byte[] fetch(String imageUrl) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new Exception("HTTP " + connection.getResponseCode());
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                connection.disconnect();
            }
        }

        /**
         * Checks the cache first; on a miss it fetches and decodes, throwing when the bytes do not
         * decode so that no null goes into the cache. Two concurrent requests for the same
         * uncached URL each fetch it.
         */
        private Bitmap bitmap(String imageUrl) throws Exception {
            Bitmap bitmap = cache.get(imageUrl);
            if (bitmap == null) {
                byte[] data = fetch(imageUrl);
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    throw new Exception("not an image: " + imageUrl);
                }
                cache.put(imageUrl, bitmap);
            }
            return bitmap;
        }

        /**
         * A null callback drops the result. Otherwise success or error is posted to the main
         * looper, with the exception's message as the error text.
         */
        private <T> void deliver(final ImageCallbacks.LoadCallback<T> callback, final T result, final Exception error) {
            if (callback == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (error == null) {
                        callback.onLoadSuccess(result);
                    } else {
                        callback.onLoadError(error, error.getMessage());
                    }
                }
            });
        }

        @Override
        public void preLoadImage(final Context context, final ArrayList<String> urls,
                                 final ImageCallbacks.PreloadCallback preloadCallback) {
            // Results are stored by index, so the success list keeps the order of urls whatever
            // order the downloads finish in.
            final AdImage[] images = new AdImage[urls.size()];
            // Counts outstanding loads; the callback that brings it to zero reports once for the
            // whole batch.
            final AtomicInteger pending = new AtomicInteger(urls.size());
            // A one-element array so the anonymous callbacks can set the flag; they all run on the
            // main looper through deliver, so no locking is used.
            final boolean[] failed = new boolean[1];
            for (int i = 0; i < urls.size(); i++) {
                final int index = i;
                loadImage(context, urls.get(i), new ImageCallbacks.LoadCallback<Bitmap>() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        images[index] = new AdImage(urls.get(index),
                                new BitmapDrawable(context.getResources(), bitmap));
                        finish();
                    }

                    @Override
                    public void onLoadError(Exception e, String msg) {
                        // One failure fails the whole batch, but reporting still waits until every
                        // other load has finished.
                        failed[0] = true;
                        finish();
                    }

                    private void finish() {
                        if (pending.decrementAndGet() > 0) {
                            return;
                        }
                        if (failed[0]) {
                            preloadCallback.onPreloadFail();
                        } else {
                            ArrayList<AdImage> list = new ArrayList<AdImage>();
                            for (AdImage image : images) {
                                list.add(image);
                            }
                            preloadCallback.onPreloadSuccess(list);
                        }
                    }
                });
            }
        }

        @Override
        public void loadImage(Context context, final String imageUrl,
                              final ImageCallbacks.LoadCallback<Bitmap> loadCallback) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        deliver(loadCallback, bitmap(imageUrl), null);
                    } catch (Exception e) {
                        deliver(loadCallback, null, e);
                    }
                }
            });
        }

        @Override
        public void loadImage(Context context, String imageUrl, final ImageView imageView,
                              Drawable placeholder, final Drawable errorDrawable,
                              final ImageCallbacks.LoadCallback<Bitmap> loadCallback) {
            // The placeholder is set at once on the calling thread, before the download starts.
            if (placeholder != null) {
                imageView.setImageDrawable(placeholder);
            }
            loadImage(context, imageUrl, new ImageCallbacks.LoadCallback<Bitmap>() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    // Runs on the main looper via deliver, so the view can be updated here.
                    imageView.setImageBitmap(bitmap);
                    if (loadCallback != null) {
                        loadCallback.onLoadSuccess(bitmap);
                    }
                }

                @Override
                public void onLoadError(Exception e, String msg) {
                    // Without an error drawable, the view keeps the placeholder or whatever it
                    // showed before.
                    if (errorDrawable != null) {
                        imageView.setImageDrawable(errorDrawable);
                    }
                    if (loadCallback != null) {
                        loadCallback.onLoadError(e, msg);
                    }
                }
            });
        }

        @Override
        public void downloadOnly(final Context context, final String imageUrl,
                                 final ImageCallbacks.LoadCallback<File> imageCallback) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The file name comes from the URL's hash in hex, so the same URL always
                        // maps to the same file, which each download overwrites; for example, a
                        // hash of 255 gives "stark_img_ff".
                        File file = new File(context.getCacheDir(), "stark_img_" + Integer.toHexString(imageUrl.hashCode()));
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            out.write(fetch(imageUrl));
                        } finally {
                            out.close();
                        }
                        // The file is delivered only after the stream is closed, so its bytes are
                        // complete when the callback reads it.
                        deliver(imageCallback, file, null);
                    } catch (Exception e) {
                        deliver(imageCallback, null, e);
                    }
                }
            });
        }

        @Override
        public void loadLocalResource(Context context, Integer resourceId, ImageView imageView) {
            // Sets the resource directly on the calling thread, with no cache or pool involved.
            imageView.setImageResource(resourceId);
        }
    }
}
