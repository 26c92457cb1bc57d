/*
 * Turns the bottom_cluster_units layout into a binding that holds a count label and a
 * RecyclerView. inflate inflates the layout, optionally attaches it and hands the root to bind.
 * bind finds both children in order and either returns the binding or throws naming the missing
 * ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalvanix.R;

/**
 * Views of layout bottom_cluster_units.
 */
public final class BottomClusterUnitsBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final TextView clusterCountText;

  @NonNull public final RecyclerView unitsRecyclerView;

  private BottomClusterUnitsBinding(@NonNull LinearLayout rootView, @NonNull TextView clusterCountText, @NonNull RecyclerView unitsRecyclerView) {
    this.rootView = rootView;
    this.clusterCountText = clusterCountText;
    this.unitsRecyclerView = unitsRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No single-argument overload exists here, so callers pass a parent or null themselves. A null
   * parent is only valid when attachToParent is false.
   */
  @NonNull
  public static BottomClusterUnitsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_cluster_units, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomClusterUnitsBinding bind(@NonNull View rootView) {
    int id;
    // clusterCountText is checked first. If it is absent the exception names it and
    // unitsRecyclerView is never looked up.
    missingId: {
      id = R.id.clusterCountText;
      TextView clusterCountText = ViewBindings.findChildViewById(rootView, id);
      if (clusterCountText == null) {
        break missingId;
      }

      id = R.id.unitsRecyclerView;
      RecyclerView unitsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (unitsRecyclerView == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a root of the wrong type fails
      // with ClassCastException.
      return new BottomClusterUnitsBinding((LinearLayout) rootView, clusterCountText, unitsRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
