/*
 * Collects events from record, which AnalyticsLogger calls, into the shared pending list and
 * uploads them from one lazily created "analytics" HandlerThread driven by MSG_UPLOAD messages.
 * Each upload copies the head of pending and marks that many events as in flight, so record counts
 * only the rest toward the next batch. It posts them through a blocking HttpRequest and drops them
 * only when the code is 0. Nothing goes out before start() and a known server URL; the status
 * listeners run on the upload thread once per batch.
 */
package unnamed;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The analytics core: keeps the logged events with their typed values (keys ending in _l are
 * numbers, _b booleans, the others strings) and, once started, uploads them in batches of up to
 * BATCH_SIZE to the analytics server, each batch with the status that the collect-status listeners
 * give at that time. A batch goes when BATCH_SIZE events wait, or UPLOAD_DELAY_MS after the first
 * waiting one; events stay until the server took them.
 */
public final class AnalyticsManager {
    /**
     * Serves both as the most events one request carries and as the waiting count that sends an
     * upload at once.
     */
    static final int BATCH_SIZE = 20;
    static final long UPLOAD_DELAY_MS = 60 * 1000L;
    private static final int MSG_UPLOAD = 1;

    private static final List<CollectStatusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by synchronizing on the list itself, because record runs on callers' threads while
     * upload runs on the analytics thread.
     */
    private static final List<JSONObject> pending = new ArrayList<>();
    /**
     * The first events of pending that are being uploaded now.
     */
    private static int uploading;
    /**
     * Volatile because it is set on the host's thread and read on the upload thread.
     */
    private static volatile Application application;
    private static volatile boolean started;
    private static Handler handler;

    private AnalyticsManager() {
    }

    public interface CollectStatusListener {
        void onCollectStatus(Bundle extra);
    }

    public static void init(Application app) {
        application = app;
    }

    /**
     * The class is not used: no member of it is called.
     */
    public static void init(Application app, Class<?> callbackClass) {
        init(app);
    }

    public static void addCollectStatusListener(CollectStatusListener listener) {
        listeners.add(listener);
    }

    public static void start() {
        started = true;
        // Sends right away, so events recorded before start go out without waiting for the delay.
        handler().sendEmptyMessage(MSG_UPLOAD);
    }

    public static AnalyticsLogger getLogger(String tag) {
        return new AnalyticsLogger(tag);
    }

    /**
     * Uploads what waits now, without waiting for a full batch.
     */
    public static void flush() {
        handler().sendEmptyMessage(MSG_UPLOAD);
    }

    static void record(String tag, int eventId, Bundle extra) {
        JSONObject event = new JSONObject();
        try {
            event.put("id", eventId);
            event.put("tag", tag);
            // The wall-clock time of recording, not of upload; a batch may go out up to
            // UPLOAD_DELAY_MS later, or later still after failures.
            event.put("time", System.currentTimeMillis());
            event.put("params", typed(extra));
        } catch (JSONException e) {
            // An event that cannot be built is dropped without any report.
            return;
        }
        int waiting;
        synchronized (pending) {
            pending.add(event);
            // Counts only events not in flight: 25 pending with 20 uploading gives 5, so no second
            // immediate upload starts.
            waiting = pending.size() - uploading;
        }
        schedule(handler(), waiting);
    }

    private static void schedule(Handler h, int waiting) {
        // With 20 waiting an upload is sent now; with 3 a delayed one is sent only if none is
        // queued, so later events never push the timer back.
        if (waiting >= BATCH_SIZE) {
            h.sendEmptyMessage(MSG_UPLOAD);
        } else if (waiting > 0 && !h.hasMessages(MSG_UPLOAD)) {
            h.sendEmptyMessageDelayed(MSG_UPLOAD, UPLOAD_DELAY_MS);
        }
    }

    /**
     * Synchronized so that callers racing on first use create only one thread and handler.
     */
    private static synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("analytics");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    upload(this);
                }
            };
        }
        return handler;
    }

    private static void upload(Handler h) {
        // Drops any queued timer, since this run takes what waits now; the end of the run
        // schedules again.
        h.removeMessages(MSG_UPLOAD);
        String url = serverUrl();
        List<JSONObject> batch;
        synchronized (pending) {
            // Returns without rescheduling; the next record, flush or start posts a new message.
            if (!started || pending.isEmpty() || url == null) {
                return;
            }
            // A copy, since pending can grow while the request runs.
            batch = new ArrayList<>(pending.subList(0, Math.min(BATCH_SIZE, pending.size())));
            uploading = batch.size();
        }
        // The parser ignores the body, so success rests only on the response code.
        ApiResponse<Boolean> response = new HttpRequest<>(application, new JsonRequestBody(url, batchJson(batch)), new BaseResponseParser<Boolean>() {
            @Override
            public ApiResponse<Boolean> parse(Response response) {
                return new ApiResponse<>(true);
            }
        }).execute();
        int waiting;
        synchronized (pending) {
            if (response.code == 0) {
                // Events recorded during the request were appended after the batch, so the first
                // batch.size() entries are still exactly the ones sent.
                pending.subList(0, batch.size()).clear();
            }
            uploading = 0;
            waiting = pending.size();
        }
        if (response.code == 0) {
            schedule(h, waiting);
        } else {
            // On failure the same events stay at the head and are retried after the delay;
            // uploading is already 0, so record counts them all again.
            h.sendEmptyMessageDelayed(MSG_UPLOAD, UPLOAD_DELAY_MS);
        }
    }

    private static String serverUrl() {
        String url = ServerUrlConfig.getAnalyticsUrl();
        AnalyticsConfig config = AnalyticsBootstrap.getConfig();
        if (url == null && config != null && config.getServerUrl() != null) {
            url = config.getServerUrl().contains("://") ? config.getServerUrl() : "http://" + config.getServerUrl();
        }
        return url;
    }

    /**
     * For example count_l=3, ok_b=true and n=7 become 3, true and "7"; a Boolean under a key
     * without _b becomes "true", null values are left out, and a null bundle gives an empty
     * object.
     */
    private static JSONObject typed(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof Number && key.endsWith("_l")) {
                    json.put(key, ((Number) value).longValue());
                } else if (value instanceof Boolean && key.endsWith("_b")) {
                    json.put(key, value);
                } else if (value != null) {
                    json.put(key, String.valueOf(value));
                }
            }
        }
        return json;
    }

    /**
     * One batch: the app, the status collected now, and the events.
     */
    private static String batchJson(List<JSONObject> events) {
        // A fresh bundle for each batch, so status reflects upload time, not the time the events
        // were recorded.
        Bundle status = new Bundle();
        for (CollectStatusListener listener : listeners) {
            listener.onCollectStatus(status);
        }
        try {
            JSONObject batch = new JSONObject();
            AnalyticsConfig config = AnalyticsBootstrap.getConfig();
            // The app block is left out when AnalyticsBootstrap has not been initialised.
            if (config != null) {
                batch.put("app", new JSONObject()
                        .put("name", config.appName)
                        .put("build", config.build)
                        .put("version", config.version)
                        .put("client_id", config.getClientId())
                        .put("channel", config.getChannelId()));
            }
            batch.put("status", typed(status));
            batch.put("events", new JSONArray(events));
            return batch.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
