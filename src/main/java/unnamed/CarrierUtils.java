/*
 * Reads the operator name from TelephonyManager, giving "" when the service is missing; the name
 * itself may be empty.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The mobile network operator's name ("" without telephony).
 */
public class CarrierUtils {

    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }
}
