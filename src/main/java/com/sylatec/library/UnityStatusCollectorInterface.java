package com.sylatec.library;

import java.util.HashMap;

/**
 * Implemented on the Unity side: adds its own fields to the status sent with the analytics events.
 */
public interface UnityStatusCollectorInterface {
    /**
     * Implementations add their entries to data in place; nothing is returned.
     */
    void onCollectStatus(HashMap<String, String> data);
}
