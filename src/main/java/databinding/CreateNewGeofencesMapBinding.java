/*
 * Turns the create_new_geofences_map layout into a binding that holds its shape buttons, their
 * icons, two panels and two labelled seek bars. Both inflate and bind lead to the private
 * constructor. The constructor casts the root to FrameLayout and resolves each view through find,
 * in declaration order. The first ID the layout lacks throws a NullPointerException naming it, and
 * no binding is returned.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalvanix.R;
import com.google.android.material.card.MaterialCardView;

/**
 * View binding of layout create_new_geofences_map.
 */
public final class CreateNewGeofencesMapBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  @NonNull public final MaterialCardView polygonButton;
  @NonNull public final MaterialCardView secondLine;
  @NonNull public final MaterialCardView thirdLine;
  @NonNull public final MaterialCardView circleButton;
  @NonNull public final MaterialCardView lineButton;
  @NonNull public final MaterialCardView secondLine2;
  /**
   * These three fields are bound to R.id.btnPolygon, R.id.btnCircle and R.id.btnLine, not to IDs
   * matching the field names. Searching the layout for the field name will not find them.
   */
  @NonNull public final ImageView imgBtnPolygon;
  @NonNull public final ImageView imgBtnCircle;
  @NonNull public final ImageView imgBtnLine;
  @NonNull public final LinearLayout panelOne;
  @NonNull public final LinearLayout panelTwo;
  /**
   * Despite its name this field is a TextView, bound to R.id.circleSeekBar. The SeekBar for the
   * same panel is seekBarCircle. Changing either view's class in the layout without changing the
   * field type here causes a ClassCastException when binding.
   */
  @NonNull public final TextView circleSeekBar;
  @NonNull public final SeekBar seekBarCircle;
  @NonNull public final TextView labelLineSeekbar;
  @NonNull public final SeekBar seekBarLine;

  /**
   * The root cast comes first, so a root that is not a FrameLayout fails before any child lookup.
   */
  private CreateNewGeofencesMapBinding(@NonNull View rootView) {
    this.rootView = (FrameLayout) rootView;
    polygonButton = find(rootView, R.id.polygonButton);
    secondLine = find(rootView, R.id.secondLine);
    thirdLine = find(rootView, R.id.thirdLine);
    circleButton = find(rootView, R.id.circleButton);
    lineButton = find(rootView, R.id.lineButton);
    secondLine2 = find(rootView, R.id.secondLine2);
    imgBtnPolygon = find(rootView, R.id.btnPolygon);
    imgBtnCircle = find(rootView, R.id.btnCircle);
    imgBtnLine = find(rootView, R.id.btnLine);
    panelOne = find(rootView, R.id.panelOne);
    panelTwo = find(rootView, R.id.panelTwo);
    circleSeekBar = find(rootView, R.id.circleSeekBar);
    seekBarCircle = find(rootView, R.id.seekBarCircle);
    labelLineSeekbar = find(rootView, R.id.labelLineSeekbar);
    seekBarLine = find(rootView, R.id.seekBarLine);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateNewGeofencesMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToParent false supplies layout params without attaching. The
    // addView below attaches only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.create_new_geofences_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateNewGeofencesMapBinding bind(@NonNull View rootView) {
    return new CreateNewGeofencesMapBinding(rootView);
  }

  /**
   * rootView.findViewById also matches the root itself. The generic V turns a class mismatch into
   * a ClassCastException at the assigning field.
   */
  private static <V extends View> V find(View rootView, int id) {
    V view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
