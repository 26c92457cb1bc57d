/*
 * Wraps the toolbar layout's root as a typed LinearLayout. No child views are bound, so bind does
 * no lookups and never reports a missing view.
 */
package layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalvanix.R;

/**
 * Views of layout layout_search_toolbar.
 */
public final class ToolbarBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  private ToolbarBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // A root that is not a LinearLayout fails here with a ClassCastException.
    return new ToolbarBinding((LinearLayout) rootView);
  }
}
