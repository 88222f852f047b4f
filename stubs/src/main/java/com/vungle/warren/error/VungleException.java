// Stand-in for the Vungle SDK: the error passed to load and play callbacks, carrying a numeric code.
package com.vungle.warren.error;

public class VungleException extends Exception {

    public static final int NO_SERVE = 1;
    public static final int INVALID_APP_ID = 3;

    private final int code;

    public VungleException(int code) {
        super("Vungle error " + code);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
