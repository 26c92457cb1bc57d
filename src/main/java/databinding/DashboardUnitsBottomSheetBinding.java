/*
 * Turns the dashboard_units_bottom_sheet layout into a binding that holds a search field, a sort
 * button and a units list. The one-argument inflate delegates with no parent. The three-argument
 * inflate inflates the layout and optionally attaches it. Both end in bind, which finds the three
 * children in order and returns a complete binding or throws naming the first missing ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalvanix.R;

/**
 * View binding of dashboard_units_bottom_sheet: search field, sort button and the units list.
 */
public final class DashboardUnitsBottomSheetBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final EditText searchEditText;
  @NonNull public final ImageView sortButton;
  @NonNull public final RecyclerView unitsRecyclerView;

  private DashboardUnitsBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull EditText searchEditText, @NonNull ImageView sortButton, @NonNull RecyclerView unitsRecyclerView) {
    this.rootView = rootView;
    this.searchEditText = searchEditText;
    this.sortButton = sortButton;
    this.unitsRecyclerView = unitsRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardUnitsBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's XML layout params are ignored until it is added to a
    // container. Attaching is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardUnitsBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dashboard_units_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardUnitsBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID being tried, so breaking out on a null lookup leaves it at that view. For
    // example, a layout without sortButton throws naming sortButton and never looks up
    // unitsRecyclerView.
    missingId: {
      id = R.id.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.sortButton;
      ImageView sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      id = R.id.unitsRecyclerView;
      RecyclerView unitsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (unitsRecyclerView == null) {
        break missingId;
      }

      // The root is cast only after all three children are found. A root that is not a
      // LinearLayout fails with ClassCastException rather than the missing-view message.
      return new DashboardUnitsBottomSheetBinding((LinearLayout) rootView, searchEditText, sortButton, unitsRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
