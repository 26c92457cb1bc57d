/*
 * Binds the unit details card from layout_unit_details: a tracker image, name, last-update and
 * address texts, a PointerSpeedometer with a speed text, and share, details and directions
 * buttons. Like the style panel, it has only bind, which FragmentMapBinding calls on its included
 * view. bind looks the nine views up in order and stops at the first one missing, reporting it by
 * resource name; otherwise it returns a binding that holds all nine.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalvanix.R;
import com.github.anastr.speedviewlib.PointerSpeedometer;

/**
 * Views of layout layout_unit_details.
 */
public final class LayoutUnitDetailsBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView ivTrackerImage;

  @NonNull public final TextView tvUnitName;

  @NonNull public final TextView tvLastUpdate;

  @NonNull public final TextView tvAddress;

  /**
   * A view class from the speedviewlib library; if the view with this id is of another class, the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull public final PointerSpeedometer pointerSpeedometer;

  @NonNull public final TextView tvSpeed;

  @NonNull public final Button btnShare;

  @NonNull public final Button btnDetails;

  @NonNull public final Button btnDirections;

  private LayoutUnitDetailsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivTrackerImage, @NonNull TextView tvUnitName, @NonNull TextView tvLastUpdate, @NonNull TextView tvAddress, @NonNull PointerSpeedometer pointerSpeedometer, @NonNull TextView tvSpeed, @NonNull Button btnShare, @NonNull Button btnDetails, @NonNull Button btnDirections) {
    this.rootView = rootView;
    this.ivTrackerImage = ivTrackerImage;
    this.tvUnitName = tvUnitName;
    this.tvLastUpdate = tvLastUpdate;
    this.tvAddress = tvAddress;
    this.pointerSpeedometer = pointerSpeedometer;
    this.tvSpeed = tvSpeed;
    this.btnShare = btnShare;
    this.btnDetails = btnDetails;
    this.btnDirections = btnDirections;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A root that is not a LinearLayout fails at the final cast, and only after all nine lookups
   * have succeeded.
   */
  @NonNull
  public static LayoutUnitDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out leaves id at the failed lookup. Example: with ivTrackerImage, tvUnitName,
    // tvLastUpdate and tvAddress present but pointerSpeedometer absent, id is
    // R.id.pointerSpeedometer, and tvSpeed and the buttons are never looked up.
    missingId: {
      id = R.id.ivTrackerImage;
      ImageView ivTrackerImage = ViewBindings.findChildViewById(rootView, id);
      if (ivTrackerImage == null) {
        break missingId;
      }

      id = R.id.tvUnitName;
      TextView tvUnitName = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitName == null) {
        break missingId;
      }

      id = R.id.tvLastUpdate;
      TextView tvLastUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvLastUpdate == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.pointerSpeedometer;
      PointerSpeedometer pointerSpeedometer = ViewBindings.findChildViewById(rootView, id);
      if (pointerSpeedometer == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.btnShare;
      Button btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btnDetails;
      Button btnDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnDetails == null) {
        break missingId;
      }

      id = R.id.btnDirections;
      Button btnDirections = ViewBindings.findChildViewById(rootView, id);
      if (btnDirections == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order; several parameters share
      // a type, so a swap would compile and mix up views without warning.
      return new LayoutUnitDetailsBinding((LinearLayout) rootView, ivTrackerImage, tvUnitName, tvLastUpdate, tvAddress, pointerSpeedometer, tvSpeed, btnShare, btnDetails, btnDirections);
    }
    // Reached only by a break, so id is always the id of a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
