/*
 * Binds the status row that holds a unit's speed text. The row can be inflated on its own or,
 * through bind, taken from a view already inside a unit card. bind looks up speedText and throws,
 * naming it, when it is absent; otherwise it wraps the LinearLayout root together with it.
 */
package itembinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalvanix.R;

/**
 * View binding of tracker_status: the speed row of a unit card.
 */
public final class TrackerStatusBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final TextView speedText;

  private TrackerStatusBinding(@NonNull LinearLayout rootView, @NonNull TextView speedText) {
    this.rootView = rootView;
    this.speedText = speedText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackerStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrackerStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached; a non-null parent must be given when attachToParent is true, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.tracker_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrackerStatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.speedText;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with a ClassCastException.
      return new TrackerStatusBinding((LinearLayout) rootView, speedText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
