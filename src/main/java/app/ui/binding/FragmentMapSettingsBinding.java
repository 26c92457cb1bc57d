/*
 * Collects the 25 required views of the map settings layout: checkboxes and their labels, image
 * views and their labels, and two image buttons around a speed text. inflate creates the tree
 * detached, adds it to parent when asked, and passes it to bind, whose constructor fills every
 * field through find in the order declared. Any lookup that returns null throws at once, so the
 * remaining fields are never assigned and no partly filled binding is returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalvanix.R;

/**
 * View binding of layout fragment_map_settings.
 */
public final class FragmentMapSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the same LinearLayout the
   * constructor cast.
   */
  @NonNull private final LinearLayout rootView;

  @NonNull public final CheckBox checkboxMapClustering;
  @NonNull public final CheckBox checkboxUpdateMarkers;
  @NonNull public final CheckBox checkboxUnitNames;
  @NonNull public final CheckBox checkboxRememberMapPosition;
  @NonNull public final TextView textMapClustering;
  @NonNull public final TextView textUpdateMarkers;
  @NonNull public final TextView textCheckboxUnitNames;
  @NonNull public final TextView textRememberMapPosition;
  @NonNull public final ImageView mapStyleOne;
  @NonNull public final ImageView mapStyleTwo;
  @NonNull public final ImageView mapStyleThree;
  @NonNull public final ImageView mapStyleFour;
  @NonNull public final TextView terrainText;
  @NonNull public final TextView normalText;
  @NonNull public final TextView hybridText;
  @NonNull public final TextView satText;
  @NonNull public final ImageView btnMapIconOne;
  @NonNull public final ImageView btnMapIconTwo;
  @NonNull public final ImageView btnMapIconThree;
  @NonNull public final TextView carText;
  @NonNull public final TextView truckText;
  @NonNull public final TextView arrowText;
  @NonNull public final ImageButton btnMarkerSpeedDown;
  @NonNull public final ImageButton btnMarkerSpeedUp;
  @NonNull public final TextView markerSpeedText;

  private FragmentMapSettingsBinding(@NonNull View rootView) {
    // The cast runs before the 25 lookups, so a layout whose root is not a LinearLayout fails
    // before any child is searched.
    this.rootView = (LinearLayout) rootView;
    checkboxMapClustering = find(rootView, R.id.checkbox_map_clustering);
    checkboxUpdateMarkers = find(rootView, R.id.checkbox_update_markers);
    checkboxUnitNames = find(rootView, R.id.checkbox_unit_names);
    checkboxRememberMapPosition = find(rootView, R.id.checkbox_remember_map_position);
    textMapClustering = find(rootView, R.id.text_map_clustering);
    textUpdateMarkers = find(rootView, R.id.text_update_markers);
    textCheckboxUnitNames = find(rootView, R.id.text_checkbox_unit_names);
    textRememberMapPosition = find(rootView, R.id.text_remember_map_position);
    mapStyleOne = find(rootView, R.id.map_style_one);
    mapStyleTwo = find(rootView, R.id.map_style_two);
    mapStyleThree = find(rootView, R.id.map_style_three);
    mapStyleFour = find(rootView, R.id.map_style_four);
    terrainText = find(rootView, R.id.terrain_text);
    normalText = find(rootView, R.id.normal_text);
    hybridText = find(rootView, R.id.hybrid_text);
    satText = find(rootView, R.id.sat_text);
    btnMapIconOne = find(rootView, R.id.btn_map_icon_one);
    btnMapIconTwo = find(rootView, R.id.btn_map_icon_two);
    btnMapIconThree = find(rootView, R.id.btn_map_icon_three);
    carText = find(rootView, R.id.car_text);
    truckText = find(rootView, R.id.truck_text);
    arrowText = find(rootView, R.id.arrow_text);
    btnMarkerSpeedDown = find(rootView, R.id.btn_marker_speed_down);
    btnMarkerSpeedUp = find(rootView, R.id.btn_marker_speed_up);
    markerSpeedText = find(rootView, R.id.marker_speed_text);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while attaching false lets the inflater take the root's layout params from
    // parent; adding to parent is a separate step below.
    View root = inflater.inflate(R.layout.fragment_map_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapSettingsBinding bind(@NonNull View rootView) {
    // bind caches nothing: every call repeats all 25 lookups and returns a new object, so a caller
    // that binds once should keep the result.
    return new FragmentMapSettingsBinding(rootView);
  }

  private static <V extends View> V find(View rootView, int id) {
    // The unchecked generic return gives the found view whatever type the receiving field
    // declares. If the layout holds a different widget class under the id, the failure is a
    // ClassCastException at the assignment, not the missing-view exception below.
    V view = rootView.findViewById(id);
    if (view == null) {
      // The message carries the resource name from getResourceName, so the missing view can be
      // found in the layout by name.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
