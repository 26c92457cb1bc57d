/*
 * Reads the notification map's single argument from a navigation bundle into a map. fromBundle is
 * the only way to build this class, and it rejects bundles without the key.
 */
package com.dalvanix.events;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.dalvanix.core.model.BaseEvent;

import java.util.HashMap;

/**
 * Arguments of the notification map: baseEvent, as NotificationsFragmentDirections puts it.
 */
public class NotificationMapFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private NotificationMapFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static NotificationMapFragmentArgs fromBundle(@NonNull Bundle bundle) {
    NotificationMapFragmentArgs __result = new NotificationMapFragmentArgs();
    // Set before reading so the bundle can find BaseEvent's class while unparceling.
    bundle.setClassLoader(NotificationMapFragmentArgs.class.getClassLoader());
    if (!bundle.containsKey("baseEvent")) {
      throw new IllegalArgumentException("Required argument \"baseEvent\" is missing and does not have an android:defaultValue");
    }
    // bundle.get returns whatever was stored, so a value of another type fails this cast; a stored
    // null passes.
    __result.arguments.put("baseEvent", (BaseEvent) bundle.get("baseEvent"));
    return __result;
  }

  @Nullable
  public BaseEvent getBaseEvent() {
    // Returns null only when the bundle held the key with a null value.
    return (BaseEvent) arguments.get("baseEvent");
  }
}
