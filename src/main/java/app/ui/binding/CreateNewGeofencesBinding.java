/*
 * Binds layout create_new_geofences, a CoordinatorLayout with a container and a FrameLayout that
 * hosts a fragment. The constructor casts the root and then looks up both views through find. find
 * throws a NullPointerException naming any id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import com.dalvanix.R;

/**
 * View binding of layout create_new_geofences.
 */
public final class CreateNewGeofencesBinding implements ViewBinding {
  @NonNull private final CoordinatorLayout rootView;

  @NonNull public final CoordinatorLayout container;
  @NonNull public final FrameLayout fragmentContainerView;

  private CreateNewGeofencesBinding(@NonNull View rootView) {
    // The cast comes first, so a root of another type throws ClassCastException before any lookup.
    this.rootView = (CoordinatorLayout) rootView;
    container = find(rootView, R.id.container);
    fragmentContainerView = find(rootView, R.id.fragment_container_view);
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateNewGeofencesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.create_new_geofences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateNewGeofencesBinding bind(@NonNull View rootView) {
    return new CreateNewGeofencesBinding(rootView);
  }

  private static <V extends View> V find(View rootView, int id) {
    // findViewById also checks the root itself, so a root that carries the id resolves to itself.
    V view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
