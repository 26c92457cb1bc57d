/*
 * Static factories for the main graph's global navigation actions. All of them carry no arguments
 * except events, which has its own NavDirections type so a caller can attach the trackers JSON
 * before navigating.
 */
package navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalvanix.R;

/**
 * Global actions of the main navigation graph (res/navigation/main_navigation.xml).
 */
public class MainNavDirections {
  private MainNavDirections() {
  }

  @NonNull
  public static ActionGlobalEvents actionGlobalEvents() {
    return new ActionGlobalEvents();
  }

  @NonNull
  public static NavDirections actionGlobalZones() {
    return new ActionOnlyNavDirections(R.id.action_global_zones);
  }

  @NonNull
  public static NavDirections actionGlobalSettings() {
    return new ActionOnlyNavDirections(R.id.action_global_settings);
  }

  @NonNull
  public static NavDirections actionGlobalHelp() {
    return new ActionOnlyNavDirections(R.id.action_global_help);
  }

  @NonNull
  public static NavDirections actionGlobalAboutUs() {
    return new ActionOnlyNavDirections(R.id.action_global_about_us);
  }

  @NonNull
  public static NavDirections actionGlobalContactUs() {
    return new ActionOnlyNavDirections(R.id.action_global_contact_us);
  }

  /**
   * Each call to actionGlobalEvents returns a new instance with an empty bundle, so arguments set
   * on one never carry over to another.
   */
  public static class ActionGlobalEvents implements NavDirections {
    /**
     * Holds trackersJson only after setTrackersJson has been called.
     */
    private final Bundle arguments = new Bundle();

    private ActionGlobalEvents() {
    }

    @NonNull
    public ActionGlobalEvents setTrackersJson(@NonNull String trackersJson) {
      // A second call replaces the earlier string, and the method returns this, so calls chain as
      // in actionGlobalEvents().setTrackersJson(json).
      this.arguments.putString("trackersJson", trackersJson);
      return this;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      // The field's own bundle is returned, so changes the receiver makes to it show in this
      // object.
      return arguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_global_events;
    }
  }
}
