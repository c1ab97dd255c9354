package com.draratro.digitalimaging.alibrary.push;

/**
 * The push message listener's contract with the activities: intents it builds for a notification
 * carry INTENT_SOURCE = PUSH.
 */
public final class DpsFcmListenerService {
    public static final String INTENT_SOURCE = "intentSource";
    public static final String PUSH = "push";

    private DpsFcmListenerService() {
    }
}
