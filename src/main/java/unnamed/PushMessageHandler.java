package unnamed;

import android.content.Context;

import com.wasp.sdk.push.model.PushMessage;

import org.json.JSONException;

/**
 * Handles the push messages of the type it is registered for (PushClient.registerHandler).
 */
public interface PushMessageHandler {
    /**
     * Returns whether the message was handled; JSON errors propagate to the caller.
     */
    boolean handleMessage(PushMessage pushMessage, Context context) throws JSONException;
}
