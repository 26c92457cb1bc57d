/*
 * A read-only push payload model. @Keep preserves the classes and their field names through code
 * shrinking, so a JSON mapper that works by name still finds them.
 */
package com.dalvanix.notifications.model;

import androidx.annotation.Keep;

/**
 * The JSON carried under "message" in a push: the event text and the unit it belongs to.
 */
@Keep
public class SimpleMessage {
    private String desc;
    private Tracker tracker;

    public String getDesc() {
        return desc;
    }

    public Tracker getTracker() {
        return tracker;
    }

    @Keep
    public static class Tracker {
        private String name;

        public String getName() {
            return name;
        }
    }
}
