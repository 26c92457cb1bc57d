/*
 * Wraps an existing speed overlay view. There is no inflate method, so callers inflate the layout
 * themselves and pass its root to bind. bind finds speedText and throws a NullPointerException
 * naming it when it is absent.
 */
package layouts;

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
 * Views of layout layout_overlay_speed.
 */
public final class OverlayBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final TextView speedText;

  private OverlayBinding(@NonNull LinearLayout rootView, @NonNull TextView speedText) {
    this.rootView = rootView;
    this.speedText = speedText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.speedText;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      // The cast needs the overlay root to be a LinearLayout; otherwise a ClassCastException
      // replaces the missing-view error.
      return new OverlayBinding((LinearLayout) rootView, speedText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
