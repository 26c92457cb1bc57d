/*
 * Looks up every required view of the geofence edit layout once and keeps each in a final field,
 * so callers reach widgets without their own findViewById calls. inflate builds the view tree
 * detached, adds it to the parent only on request, then passes it to bind, which runs the
 * constructor. The constructor resolves each field through find, which throws as soon as one id is
 * absent, so a binding object exists only when all eleven views were found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalvanix.R;

/**
 * View binding of layout fragment_geofence_edit.
 */
public final class FragmentGeofenceEditBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final LinearLayout layoutContainer;
  @NonNull public final TextView tvZoneName;
  @NonNull public final EditText etZoneName;
  @NonNull public final TextView tvZoneGroupValue;
  @NonNull public final CheckBox cbPersonal;
  @NonNull public final TextView tvCircleRadius;
  @NonNull public final EditText etCircleRadius;
  @NonNull public final TextView tvLineRadius;
  @NonNull public final EditText etLineRadius;
  @NonNull public final Button btnBack;
  @NonNull public final Button saveGeofence;

  private FragmentGeofenceEditBinding(@NonNull View rootView) {
    // The cast comes first, so a layout whose top element is not a LinearLayout fails with
    // ClassCastException before any child is searched.
    this.rootView = (LinearLayout) rootView;
    layoutContainer = find(rootView, R.id.layout_container);
    tvZoneName = find(rootView, R.id.tv_zone_name);
    etZoneName = find(rootView, R.id.et_zone_name);
    tvZoneGroupValue = find(rootView, R.id.tv_zone_group_value);
    cbPersonal = find(rootView, R.id.cb_personal);
    tvCircleRadius = find(rootView, R.id.tv_circle_radius);
    etCircleRadius = find(rootView, R.id.et_circle_radius);
    tvLineRadius = find(rootView, R.id.tv_line_radius);
    etLineRadius = find(rootView, R.id.et_line_radius);
    btnBack = find(rootView, R.id.btn_back);
    saveGeofence = find(rootView, R.id.save_geofence);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGeofenceEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while attaching false still lets the inflater build the root's layout params
    // from parent; the add below is done separately and only when asked.
    View root = inflater.inflate(R.layout.fragment_geofence_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGeofenceEditBinding bind(@NonNull View rootView) {
    return new FragmentGeofenceEditBinding(rootView);
  }

  private static <V extends View> V find(View rootView, int id) {
    // findViewById searches the root and its whole subtree. The generic return lets each
    // assignment take its field's widget class with no explicit cast, so a wrong widget type fails
    // at that assignment instead.
    V view = rootView.findViewById(id);
    if (view == null) {
      // getResourceName turns the numeric id into its resource name, so the message shows which
      // view is missing.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
