/*
 * Binds the notification settings layout: four checkboxes with their text labels, and two card
 * views, each paired with a radio button. inflate builds the tree detached, adds it to parent only
 * on request, and passes it to bind. bind's constructor casts the root to LinearLayout and fills
 * all twelve fields through find. find throws on the first id it cannot locate, so a returned
 * binding has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import com.dalvanix.R;

/**
 * View binding of layout notifications_settings.
 */
public final class NotificationsSettingsBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final CheckBox showNotificationsCb;
  @NonNull public final CheckBox showZoneInCb;
  @NonNull public final CheckBox showZoneOutCb;
  @NonNull public final CheckBox showOverSpeedCb;
  @NonNull public final TextView tvShowNotifications;
  @NonNull public final TextView tvShowZoneIn;
  @NonNull public final TextView tvShowZoneOut;
  @NonNull public final TextView tvShowOverSpeed;
  @NonNull public final CardView cvSameScreen;
  @NonNull public final CardView cvFullScreen;
  @NonNull public final RadioButton radioSameScreen;
  @NonNull public final RadioButton radioFullScreen;

  private NotificationsSettingsBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    showNotificationsCb = find(rootView, R.id.show_notifications_cb);
    showZoneInCb = find(rootView, R.id.show_zone_in_cb);
    showZoneOutCb = find(rootView, R.id.show_zone_out_cb);
    showOverSpeedCb = find(rootView, R.id.show_over_speed_cb);
    tvShowNotifications = find(rootView, R.id.tv_show_notifications);
    tvShowZoneIn = find(rootView, R.id.tv_show_zone_in);
    tvShowZoneOut = find(rootView, R.id.tv_show_zone_out);
    tvShowOverSpeed = find(rootView, R.id.tv_show_over_speed);
    cvSameScreen = find(rootView, R.id.cv_same_screen);
    cvFullScreen = find(rootView, R.id.cv_full_screen);
    radioSameScreen = find(rootView, R.id.radio_same_screen);
    radioFullScreen = find(rootView, R.id.radio_full_screen);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationsSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while attaching false lets the inflater build layout params for the root from
    // parent, which a null parent cannot provide.
    View root = inflater.inflate(R.layout.notifications_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationsSettingsBinding bind(@NonNull View rootView) {
    // Each call repeats all twelve lookups and returns a new object.
    return new NotificationsSettingsBinding(rootView);
  }

  private static <V extends View> V find(View rootView, int id) {
    // The lookups run in field order, so when several views are absent the exception names the
    // first one in that order.
    V view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
