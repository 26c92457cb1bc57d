/*
 * Holds the location settings views from location_settings: two switches with their labels, two
 * value texts, and a plus and a minus ImageButton for each value. bind forwards to the private
 * constructor, which resolves the ten views through find in field order. The first missing view
 * throws a NullPointerException with its resource name, so a binding never holds a partial set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import com.dalvanix.R;

/**
 * View binding of layout location_settings.
 */
public final class LocationSettingsBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final SwitchCompat nearByLocationSwitch;
  @NonNull public final SwitchCompat unitGroupsSwitch;
  @NonNull public final TextView nearByLocationLabel;
  @NonNull public final TextView unitGroupsLabel;
  @NonNull public final TextView minStopValue;
  @NonNull public final TextView nearByKmValue;
  @NonNull public final ImageButton btnPlusNearBy;
  @NonNull public final ImageButton btnMinusNearBy;
  @NonNull public final ImageButton btnPlusMinStop;
  @NonNull public final ImageButton btnMinusMinStop;

  private LocationSettingsBinding(@NonNull View rootView) {
    // The root must be a LinearLayout; otherwise this cast throws before any lookup.
    this.rootView = (LinearLayout) rootView;
    // The lookup order decides which view is reported when several are missing: the switches come
    // first and the buttons last.
    nearByLocationSwitch = find(rootView, R.id.nearByLocationSwitch);
    unitGroupsSwitch = find(rootView, R.id.unitGroupsSwitch);
    nearByLocationLabel = find(rootView, R.id.nearByLocationLabel);
    unitGroupsLabel = find(rootView, R.id.unitGroupsLabel);
    minStopValue = find(rootView, R.id.minStopValue);
    nearByKmValue = find(rootView, R.id.nearByKmValue);
    btnPlusNearBy = find(rootView, R.id.btnPlusNearBy);
    btnMinusNearBy = find(rootView, R.id.btnMinusNearBy);
    btnPlusMinStop = find(rootView, R.id.btnPlusMinStop);
    btnMinusMinStop = find(rootView, R.id.btnMinusMinStop);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.location_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationSettingsBinding bind(@NonNull View rootView) {
    return new LocationSettingsBinding(rootView);
  }

  /**
   * V is inferred from the field being assigned, so a view found under the right id but of another
   * class throws ClassCastException in the constructor rather than here.
   */
  private static <V extends View> V find(View rootView, int id) {
    V view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
