/*
 * getNetworkType reads the active NetworkInfo from ConnectivityManager and turns mobile subtypes
 * into a generation number, and isNetworkAvailable only compares that result with -1.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The active network: -1 none, 2/3/4 a mobile network of that generation, else the
 * ConnectivityManager type (1 wifi, 9 ethernet).
 */
public class NetworkUtils {

    public static int getNetworkType(Context context) {
        // A null context, a missing service or no active network all end in the -1 result instead
        // of an exception.
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Only mobile networks go on to the subtype switch; any other type number is returned as
        // it is.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return info.getType();
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            // Each subtype not listed above, including unknown and newer ones, counts as 3; UMTS,
            // for example, is not listed and returns 3.
            default:
                return 3;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != -1;
    }
}
