package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.wasp.sdk.push.PushClient;
import com.wasp.sdk.push.PushEventLogger;
import com.wasp.sdk.push.model.PushMessage;

/**
 * Reports a push message the app handled, through the push client's event logger, as an event
 * known by its name (id 0, see EventLogger).
 */
public final class PushMessageHelper {
    private PushMessageHelper() {
    }

    public static void handle(Context context, PushMessage message) {
        PushEventLogger logger = PushClient.getInstance().getEventLogger();
        // Nothing is logged when the push client has no event logger or the message is null.
        if (logger != null && message != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "push_handled");
            bundle.putString("type_s", message.type);
            // With id 0, the event is known by name_s.
            logger.log(0, bundle);
        }
    }
}
