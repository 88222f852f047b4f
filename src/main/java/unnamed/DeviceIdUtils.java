package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id (ANDROID_ID) and the client id, which is the device id or, without one, a random
 * id made once and kept.
 */
public class DeviceIdUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * synchronized, so two threads can't each create and store a different random id.
     */
    public static synchronized String getClientId(Context context) {
        String id = getDeviceId(context);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // Its own prefs file, apart from CloudConfig's "_ncid", so the two fallback ids are made
        // separately.
        SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        id = prefs.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("client_id", id).apply();
        }
        return id;
    }
}
