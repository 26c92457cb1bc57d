/*
 * Extracts the units JSON from a navigation bundle; fromBundle is the only way to build this
 * class.
 */
package com.dalvanix.events;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the notifications list: trackersJson, the units as JSON keyed by unit id.
 */
public class NotificationsFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private NotificationsFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static NotificationsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    NotificationsFragmentArgs __result = new NotificationsFragmentArgs();
    bundle.setClassLoader(NotificationsFragmentArgs.class.getClassLoader());
    // Only presence is checked, so a key mapped to null passes and the getter then returns null.
    if (!bundle.containsKey("trackersJson")) {
      throw new IllegalArgumentException("Required argument \"trackersJson\" is missing and does not have an android:defaultValue");
    }
    // getString returns null for a value of another type instead of throwing.
    __result.arguments.put("trackersJson", bundle.getString("trackersJson"));
    return __result;
  }

  @Nullable
  public String getTrackersJson() {
    return (String) arguments.get("trackersJson");
  }
}
