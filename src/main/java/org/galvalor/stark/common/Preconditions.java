/*
 * Null checks in two styles: checkNotNull throws a NullPointerException with no message, while
 * NoThrow.checkNotNull logs the message under the "Stark" tag and returns false for null.
 */
package org.galvalor.stark.common;

import android.util.Log;

public class Preconditions {

    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }

    public static class NoThrow {
        public static boolean checkNotNull(Object reference, String message) {
            if (reference == null) {
                Log.e("Stark", message);
                return false;
            }
            return true;
        }
    }
}
