/*
 * Binds the touch ID settings layout: a SwitchCompat with its label, and four card views, each
 * paired with a radio button. inflate builds the tree detached, adds it to parent when asked, then
 * bind builds the object. The constructor casts the root to LinearLayout and resolves all ten
 * fields through find, which throws for the first missing id, so no binding exists with an unset
 * field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import com.dalvanix.R;

/**
 * View binding of layout touch_id_settings.
 */
public final class TouchIdSettingsBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  /**
   * SwitchCompat is the AppCompat widget, not the platform Switch, so a layout that puts a
   * platform Switch under this id fails with ClassCastException at the assignment.
   */
  @NonNull public final SwitchCompat switchTouchId;
  @NonNull public final TextView tvTouchId;
  @NonNull public final CardView cvTouchIdImmediately;
  @NonNull public final CardView cvTouchIdOneMin;
  @NonNull public final CardView cvTouchIdFiveMin;
  @NonNull public final CardView cvTouchIdTenMin;
  @NonNull public final RadioButton radioTouchIdImmediately;
  @NonNull public final RadioButton radioTouchIdOneMin;
  @NonNull public final RadioButton radioTouchIdFiveMin;
  @NonNull public final RadioButton radioTouchIdTenMin;

  private TouchIdSettingsBinding(@NonNull View rootView) {
    // A root of any other type throws ClassCastException here, before any child lookup.
    this.rootView = (LinearLayout) rootView;
    switchTouchId = find(rootView, R.id.switch_touch_id);
    tvTouchId = find(rootView, R.id.tv_touch_id);
    cvTouchIdImmediately = find(rootView, R.id.cv_touch_id_immediately);
    cvTouchIdOneMin = find(rootView, R.id.cv_touch_id_one_min);
    cvTouchIdFiveMin = find(rootView, R.id.cv_touch_id_five_min);
    cvTouchIdTenMin = find(rootView, R.id.cv_touch_id_ten_min);
    radioTouchIdImmediately = find(rootView, R.id.radio_touch_id_immediately);
    radioTouchIdOneMin = find(rootView, R.id.radio_touch_id_one_min);
    radioTouchIdFiveMin = find(rootView, R.id.radio_touch_id_five_min);
    radioTouchIdTenMin = find(rootView, R.id.radio_touch_id_ten_min);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TouchIdSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.touch_id_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TouchIdSettingsBinding bind(@NonNull View rootView) {
    return new TouchIdSettingsBinding(rootView);
  }

  private static <V extends View> V find(View rootView, int id) {
    V view = rootView.findViewById(id);
    if (view == null) {
      // getResourceName itself throws Resources.NotFoundException if the id is not a known
      // resource.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
