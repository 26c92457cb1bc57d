/*
 * Binds the geofences list screen: a RecyclerView, an animation view, a floating action button and
 * an inner CoordinatorLayout, all found under a CoordinatorLayout root. inflate creates the tree
 * without attaching, adds it to parent when asked, then bind builds the object. The constructor
 * casts the root and resolves each field through find, which throws on the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.dalvanix.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * View binding of layout fragment_geofences.
 */
public final class GeofencesBinding implements ViewBinding {
  @NonNull private final CoordinatorLayout rootView;

  @NonNull public final RecyclerView zonesList;
  @NonNull public final LottieAnimationView loadingLayout;
  @NonNull public final FloatingActionButton createGeofenceButton;
  /**
   * snackbarAnchor and rootView share the CoordinatorLayout type, so using the wrong one of the
   * two still compiles.
   */
  @NonNull public final CoordinatorLayout snackbarAnchor;

  private GeofencesBinding(@NonNull View rootView) {
    this.rootView = (CoordinatorLayout) rootView;
    zonesList = find(rootView, R.id.zones_list);
    loadingLayout = find(rootView, R.id.loading_layout);
    createGeofenceButton = find(rootView, R.id.create_geofence_button);
    snackbarAnchor = find(rootView, R.id.snackbar_anchor);
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GeofencesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_geofences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeofencesBinding bind(@NonNull View rootView) {
    return new GeofencesBinding(rootView);
  }

  private static <V extends View> V find(View rootView, int id) {
    // findViewById also checks the view it is called on, so an id placed on the root
    // CoordinatorLayout resolves to rootView itself.
    V view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
