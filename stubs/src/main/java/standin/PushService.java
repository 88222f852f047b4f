// Stand-in for the push service (the vendor's push server with the device's push transport): it
// hands the app's push client (com.wasp.sdk.push.PushClient) a token or a message, as the
// broadcasts to the app's package that the client listens for while enabled.
package standin;

import android.content.Context;
import android.content.Intent;

import com.wasp.sdk.push.PushClient;

public final class PushService {
    private PushService() {
    }

    public static void sendToken(Context context, String token) {
        context.sendBroadcast(new Intent(PushClient.ACTION_TOKEN).setPackage(context.getPackageName())
                .putExtra(PushClient.EXTRA_TOKEN, token));
    }

    public static void sendMessage(Context context, String type, String content) {
        context.sendBroadcast(new Intent(PushClient.ACTION_MESSAGE).setPackage(context.getPackageName())
                .putExtra(PushClient.EXTRA_TYPE, type).putExtra(PushClient.EXTRA_CONTENT, content));
    }
}
