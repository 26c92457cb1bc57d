/*
 * Binds a unit card by looking up the icon, the name, the date text and the nested status row by
 * id, then builds the status row's own binding from the view found there. The card root serves
 * both as root and as unitCardView. A missing view ends in a NullPointerException naming it,
 * whether it is missing here or inside the status row.
 */
package itembinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalvanix.R;

/**
 * View binding of tracker_item: the dashboard unit card.
 */
public final class TrackerItemBinding implements ViewBinding {
  @NonNull private final CardView rootView;

  /**
   * The same CardView object as rootView, not a separate child.
   */
  @NonNull public final CardView unitCardView;
  @NonNull public final ImageView unitIcon;
  @NonNull public final TextView unitName;
  @NonNull public final TextView dateText;
  @NonNull public final TrackerStatusBinding statusLayout;

  private TrackerItemBinding(@NonNull CardView rootView, @NonNull CardView unitCardView, @NonNull ImageView unitIcon, @NonNull TextView unitName, @NonNull TextView dateText, @NonNull TrackerStatusBinding statusLayout) {
    this.rootView = rootView;
    this.unitCardView = unitCardView;
    this.unitIcon = unitIcon;
    this.unitName = unitName;
    this.dateText = dateText;
    this.statusLayout = statusLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are taken from one and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrackerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.tracker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrackerItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.unitIcon;
      ImageView unitIcon = ViewBindings.findChildViewById(rootView, id);
      if (unitIcon == null) {
        break missingId;
      }

      id = R.id.unitName;
      TextView unitName = ViewBindings.findChildViewById(rootView, id);
      if (unitName == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.statusLayout;
      // Found as a plain View because its own binding does the typed lookup.
      // TrackerStatusBinding.bind casts it to LinearLayout and throws its own missing-view error
      // if speedText is absent.
      View statusLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (statusLayoutView == null) {
        break missingId;
      }
      TrackerStatusBinding statusLayout = TrackerStatusBinding.bind(statusLayoutView);

      return new TrackerItemBinding((CardView) rootView, (CardView) rootView, unitIcon, unitName, dateText, statusLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
