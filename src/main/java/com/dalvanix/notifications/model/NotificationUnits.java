/*
 * Holds an insertion-ordered map from string keys to lists of Event, and persists the whole object
 * through an ObjectStore keyed by this class: save writes it, load reads it back and clear removes
 * it.
 */
package com.dalvanix.notifications.model;

import android.content.Context;

import androidx.annotation.Keep;

import com.dalvanix.base.model.Event;

import storage.ObjectStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@Keep
public class NotificationUnits {
    /**
     * Starts empty, so a freshly built instance returns an empty map rather than null.
     */
    private LinkedHashMap<String, ArrayList<Event>> units = new LinkedHashMap<>();

    /**
     * Each static helper makes a new ObjectStore, so no store state is kept between calls.
     */
    public static void clearNotificationUnits(Context context) {
        new ObjectStore<>(context, NotificationUnits.class).clear();
    }

    public static NotificationUnits loadNotificationUnits(Context context) {
        return new ObjectStore<>(context, NotificationUnits.class).read();
    }

    public static void saveNotificationUnits(Context context, NotificationUnits notificationUnits) {
        new ObjectStore<>(context, NotificationUnits.class).write(notificationUnits);
    }

    public LinkedHashMap<String, ArrayList<Event>> getUnits() {
        return units;
    }

    public void setUnits(LinkedHashMap<String, ArrayList<Event>> units) {
        this.units = units;
    }
}
