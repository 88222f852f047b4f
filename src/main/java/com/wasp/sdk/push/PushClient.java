/*
 * Singleton client that, while enabled, registers a broadcast receiver for the token and message
 * actions on the Application given to init. init must run before setEnabled(true), since
 * registration uses the stored application and receive reads the stored config. A token broadcast
 * goes to PushUtils.saveToken under the config's build. A message broadcast becomes a PushMessage
 * and goes to the handler registered for its type; an unknown type or a handler exception is only
 * logged.
 */
package com.wasp.sdk.push;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.wasp.sdk.push.model.PushMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.PushMessageHandler;
import unnamed.PushUtils;

/**
 * The push client: while enabled it takes what the push service broadcasts to this app's package,
 * a new token (kept for the build, see PushUtils) or a message, which goes to the handler
 * registered for its type.
 */
public final class PushClient {
    public static final String ACTION_TOKEN = "com.wasp.sdk.push.TOKEN";
    public static final String ACTION_MESSAGE = "com.wasp.sdk.push.MESSAGE";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_CONTENT = "content";

    private static final PushClient INSTANCE = new PushClient();

    /**
     * Keyed by message type, so a second registerHandler for the same type replaces the first.
     * ConcurrentHashMap rejects null keys and values, so type and handler must be non-null.
     */
    private final Map<String, PushMessageHandler> handlers = new ConcurrentHashMap<>();
    private Application application;
    private PushConfig config;
    private volatile PushEventLogger eventLogger;
    private BroadcastReceiver receiver;
    private Application receiverApp;

    private PushClient() {
    }

    public static PushClient getInstance() {
        return INSTANCE;
    }

    public void init(Application application, PushConfig config) {
        this.application = application;
        this.config = config;
    }

    public PushConfig getConfig() {
        return config;
    }

    public void registerHandler(String type, PushMessageHandler handler) {
        handlers.put(type, handler);
    }

    public void setEventLogger(PushEventLogger eventLogger) {
        this.eventLogger = eventLogger;
    }

    public PushEventLogger getEventLogger() {
        return eventLogger;
    }

    /**
     * While enabled the client listens on the application given to init.
     */
    public synchronized void setEnabled(boolean enabled) {
        // Registers only when receiverApp differs from the application given to init, so a second
        // enable with the same application does nothing.
        if (enabled && receiverApp != application) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    receive(context, intent);
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_MESSAGE);
            filter.addAction(ACTION_TOKEN);
            application.registerReceiver(receiver, filter);
            receiverApp = application;
        } else if (!enabled && receiverApp != null) {
            // Unregisters from receiverApp, the application the receiver was actually registered
            // on, rather than from the current application field.
            receiverApp.unregisterReceiver(receiver);
            receiverApp = null;
        }
    }

    private void receive(Context context, Intent intent) {
        if (ACTION_TOKEN.equals(intent.getAction())) {
            PushUtils.saveToken(context, config.getBuild(), intent.getStringExtra(EXTRA_TOKEN));
            return;
        }
        PushMessage message = new PushMessage();
        message.type = intent.getStringExtra(EXTRA_TYPE);
        message.content = intent.getStringExtra(EXTRA_CONTENT);
        // A message without a type counts as having no handler, which also keeps a null key away
        // from ConcurrentHashMap.get, which would throw.
        PushMessageHandler handler = message.type != null ? handlers.get(message.type) : null;
        if (handler == null) {
            Log.w("PushClient", "no handler for " + message.type);
            return;
        }
        // Exceptions from a handler are caught and logged so that they do not escape onReceive.
        try {
            handler.handleMessage(message, context);
        } catch (Exception e) {
            Log.w("PushClient", "handler of " + message.type + " failed", e);
        }
    }
}
