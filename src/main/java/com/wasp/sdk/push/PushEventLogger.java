package com.wasp.sdk.push;

import android.os.Bundle;

/**
 * Where the push library's events go.
 */
public interface PushEventLogger {
    /**
     * PushClient keeps one logger at a time, and setEventLogger replaces it.
     */
    void log(int eventId, Bundle extra);
}
