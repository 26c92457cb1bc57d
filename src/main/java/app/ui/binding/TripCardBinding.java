/*
 * Binds the trip_card layout, a CardView root wrapping a ConstraintLayout container that holds an
 * icon and a text. inflate creates the tree and calls bind, which finds the three children by id
 * in order and throws naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvanix.core.ui.widgets.CustomTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvanix.R;

public final class TripCardBinding implements ViewBinding {
  @NonNull private final CardView rootView;

  @NonNull public final ImageView icon;

  /**
   * Found by the id tripContainer; unlike the container fields of the ConstraintLayout-rooted
   * bindings, it is not the root.
   */
  @NonNull public final ConstraintLayout container;

  @NonNull public final CustomTextView text;

  private TripCardBinding(@NonNull CardView rootView, @NonNull ImageView icon,
      @NonNull ConstraintLayout container, @NonNull CustomTextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.container = container;
    this.text = text;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TripCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives the root its layout params; attaching waits for the flag below.
    View root = inflater.inflate(R.layout.trip_card, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripCardBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    // Lookups run as icon, container, text; if the icon is found but the container is not, id is
    // R.id.tripContainer when the message is built.
    missingId: {
      id = R.id.tripIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tripContainer;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tripText;
      CustomTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws ClassCastException.
      return new TripCardBinding((CardView) rootView, icon, container, text);
    }
    // The exception message ends with the full resource name of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
