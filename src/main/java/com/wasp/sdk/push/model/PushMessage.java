package com.wasp.sdk.push.model;

/**
 * A message from the push service: its type picks the handler, its content is the handler's.
 */
public class PushMessage {
    /**
     * Either field is null when the broadcast lacked the matching extra.
     */
    public String type;
    public String content;
}
