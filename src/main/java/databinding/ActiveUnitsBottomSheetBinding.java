/*
 * Turns the active_units_bottom_sheet layout into a binding that holds its count label, summary
 * text and list. The one-argument inflate delegates with no parent. The three-argument inflate
 * inflates the layout and optionally attaches it. Both end in bind, which looks up the three
 * children in a fixed order and either returns a complete binding or throws naming the first
 * missing ID.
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
import com.dalvanix.core.ui.widgets.CustomTextView;

/**
 * View binding of active_units_bottom_sheet: title, summary and the units list.
 */
public final class ActiveUnitsBottomSheetBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final CustomTextView unitsCount;
  @NonNull public final TextView summary;
  @NonNull public final RecyclerView trackers;

  private ActiveUnitsBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView unitsCount, @NonNull TextView summary, @NonNull RecyclerView trackers) {
    this.rootView = rootView;
    this.unitsCount = unitsCount;
    this.summary = summary;
    this.trackers = trackers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActiveUnitsBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from. The root's own
    // layout width and height attributes therefore have no effect until it is added to some
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActiveUnitsBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.active_units_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActiveUnitsBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block keeps id at the ID last tried, and any null lookup breaks out with that
    // value. For example, a layout without R.id.summary throws naming summary and never looks for
    // trackers.
    missingId: {
      id = R.id.unitsCount;
      CustomTextView unitsCount = ViewBindings.findChildViewById(rootView, id);
      if (unitsCount == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.trackers;
      RecyclerView trackers = ViewBindings.findChildViewById(rootView, id);
      if (trackers == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a LinearLayout throws ClassCastException
      // after all three children were found.
      return new ActiveUnitsBottomSheetBinding((LinearLayout) rootView, unitsCount, summary, trackers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
