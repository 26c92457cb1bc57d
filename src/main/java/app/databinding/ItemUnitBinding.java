/*
 * Binds the views of layout item_unit, a CardView row with an image, a name, a time and an
 * included status layout. inflate creates the row and passes it to bind. bind looks up each child
 * in turn and fails on the first one it cannot find. statusLayout gets its own binding through
 * OverlayBinding.
 */
package app.databinding;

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
import layouts.OverlayBinding;
import com.dalvanix.R;

/**
 * Views of layout item_unit.
 */
public final class ItemUnitBinding implements ViewBinding {
  @NonNull private final CardView rootView;

  @NonNull public final CardView unitCardView;

  @NonNull public final ImageView unitImage;

  @NonNull public final TextView unitName;

  @NonNull public final TextView unitTime;

  @NonNull public final OverlayBinding statusLayout;

  private ItemUnitBinding(@NonNull CardView rootView, @NonNull ImageView unitImage, @NonNull TextView unitName, @NonNull TextView unitTime, @NonNull OverlayBinding statusLayout) {
    this.rootView = rootView;
    // The root is itself the card, so unitCardView and getRoot return the same view.
    this.unitCardView = rootView;
    this.unitImage = unitImage;
    this.unitName = unitName;
    this.unitTime = unitTime;
    this.statusLayout = statusLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUnitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching still lets parent supply layout params; attaching, if asked for,
    // happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUnitBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing view's id.
    missingId: {
      id = R.id.unitImage;
      ImageView unitImage = ViewBindings.findChildViewById(rootView, id);
      if (unitImage == null) {
        break missingId;
      }

      id = R.id.unitName;
      TextView unitName = ViewBindings.findChildViewById(rootView, id);
      if (unitName == null) {
        break missingId;
      }

      id = R.id.unitTime;
      TextView unitTime = ViewBindings.findChildViewById(rootView, id);
      if (unitTime == null) {
        break missingId;
      }

      id = R.id.statusLayout;
      View statusLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (statusLayoutView == null) {
        break missingId;
      }
      // The included layout gets its own binding over the view that was found.
      OverlayBinding statusLayout = OverlayBinding.bind(statusLayoutView);

      // The root must be a CardView, or this cast throws.
      return new ItemUnitBinding((CardView) rootView, unitImage, unitName, unitTime, statusLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
