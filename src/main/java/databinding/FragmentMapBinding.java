/*
 * Binds fragment_map: a MapView, two floating buttons, and two included panels, the map style
 * picker and the unit details card, under a CoordinatorLayout root. bind resolves these five views
 * in order. The root view of each included panel is passed to that panel's own bind, which checks
 * its children and may throw first. The nested bindings become fields, so callers reach views such
 * as layoutUnitDetails.tvSpeed through this binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalvanix.R;
import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Views of layout fragment_map.
 */
public final class FragmentMapBinding implements ViewBinding {
  @NonNull private final CoordinatorLayout rootView;

  @NonNull public final MapView mapView;

  @NonNull public final FloatingActionButton fabMapStyle;

  @NonNull public final FloatingActionButton fabMyLocation;

  @NonNull public final LayoutMapStyleBinding layoutMapStyle;

  @NonNull public final LayoutUnitDetailsBinding layoutUnitDetails;

  private FragmentMapBinding(@NonNull CoordinatorLayout rootView, @NonNull MapView mapView, @NonNull FloatingActionButton fabMapStyle, @NonNull FloatingActionButton fabMyLocation, @NonNull LayoutMapStyleBinding layoutMapStyle, @NonNull LayoutUnitDetailsBinding layoutUnitDetails) {
    this.rootView = rootView;
    this.mapView = mapView;
    this.fabMapStyle = fabMapStyle;
    this.fabMyLocation = fabMyLocation;
    this.layoutMapStyle = layoutMapStyle;
    this.layoutUnitDetails = layoutUnitDetails;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent; the view is added at the end of parent's
    // children.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break means a lookup failed; id is then that lookup's id, and the
    // message below names it. Lookups after the failing one are skipped.
    missingId: {
      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.fabMapStyle;
      FloatingActionButton fabMapStyle = ViewBindings.findChildViewById(rootView, id);
      if (fabMapStyle == null) {
        break missingId;
      }

      id = R.id.fabMyLocation;
      FloatingActionButton fabMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (fabMyLocation == null) {
        break missingId;
      }

      id = R.id.layoutMapStyle;
      View layoutMapStyleView = ViewBindings.findChildViewById(rootView, id);
      if (layoutMapStyleView == null) {
        break missingId;
      }
      // Errors from the nested bind, such as a missing style view or a root that is not a
      // LinearLayout, propagate out of this method unchanged.
      LayoutMapStyleBinding layoutMapStyle = LayoutMapStyleBinding.bind(layoutMapStyleView);

      id = R.id.layoutUnitDetails;
      View layoutUnitDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (layoutUnitDetailsView == null) {
        break missingId;
      }
      // Same as above for the details card; its nine children are all checked before this method
      // continues.
      LayoutUnitDetailsBinding layoutUnitDetails = LayoutUnitDetailsBinding.bind(layoutUnitDetailsView);

      // Throws ClassCastException unless the layout's root is a CoordinatorLayout.
      return new FragmentMapBinding((CoordinatorLayout) rootView, mapView, fabMapStyle, fabMyLocation, layoutMapStyle, layoutUnitDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
