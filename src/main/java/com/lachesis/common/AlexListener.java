package com.lachesis.common;

import android.os.Bundle;

/**
 * Hears the events Lachesis logs.
 */
public interface AlexListener {
    /**
     * eventId identifies the event; bundle carries its parameters as the caller built them.
     */
    void log(int eventId, Bundle bundle);
}
