/*
 * Describes the navigation action from the notifications screen to the map screen, carrying an
 * optional BaseEvent. builder returns an empty action and setBaseEvent stores the event in an
 * argument map. getArguments then turns that map into a Bundle, choosing Parcelable or
 * Serializable storage from the BaseEvent class.
 */
package com.dalvanix.events;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.dalvanix.core.model.BaseEvent;

import java.io.Serializable;
import java.util.HashMap;

public class NotificationsFragmentDirections {
  @NonNull
  public static ActionToNotificationMapBuilder builder() {
    return new ActionToNotificationMapBuilder();
  }

  public static class ActionToNotificationMapBuilder implements NavDirections {
    /**
     * Raw map keyed by argument name. In equals, whether the key is present counts, not just its
     * value.
     */
    private final HashMap arguments = new HashMap();

    private ActionToNotificationMapBuilder() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionToNotificationMapBuilder setBaseEvent(@Nullable BaseEvent baseEvent) {
      this.arguments.put("baseEvent", baseEvent);
      return this;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("baseEvent")) {
        BaseEvent baseEvent = (BaseEvent) arguments.get("baseEvent");
        // The check is on the class, not on the value, and a null event is stored as a null
        // Parcelable. A BaseEvent class that is neither Parcelable nor Serializable throws.
        if (Parcelable.class.isAssignableFrom(BaseEvent.class) || baseEvent == null) {
          __result.putParcelable("baseEvent", Parcelable.class.cast(baseEvent));
        } else if (Serializable.class.isAssignableFrom(BaseEvent.class)) {
          __result.putSerializable("baseEvent", Serializable.class.cast(baseEvent));
        } else {
          throw new UnsupportedOperationException(BaseEvent.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // When no event was set, the key is still written, with a null value.
        __result.putSerializable("baseEvent", null);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_Notifications_Fragment_To_Notification_Map_Fragment;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public BaseEvent getBaseEvent() {
      return (BaseEvent) arguments.get("baseEvent");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToNotificationMapBuilder that = (ActionToNotificationMapBuilder) object;
      if (arguments.containsKey("baseEvent") != that.arguments.containsKey("baseEvent")) {
        return false;
      }
      // Events are compared with their own equals, and two builders without an event are equal.
      if (getBaseEvent() != null ? !getBaseEvent().equals(that.getBaseEvent()) : that.getBaseEvent() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Hashes the same fields equals compares, using the usual 31 multiplier.
      result = 31 * result + (getBaseEvent() != null ? getBaseEvent().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNotificationsFragmentToNotificationMapFragment(actionId=" + getActionId() + "){"
          + "baseEvent=" + getBaseEvent()
          + "}";
    }
  }
}
