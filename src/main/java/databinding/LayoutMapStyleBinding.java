/*
 * Binds the map style picker from layout_map_style: an icon and a label for each of four styles,
 * normal, satellite, terrain and hybrid, under a LinearLayout root. It has no inflate; a view
 * already in the hierarchy is passed to bind, as FragmentMapBinding does for its included style
 * panel. bind looks up all eight views in pairs, icon before label, and builds the binding only
 * when every one is present.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalvanix.R;

/**
 * Views of layout layout_map_style.
 */
public final class LayoutMapStyleBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView ivMapStyleNormal;

  @NonNull public final TextView tvMapStyleNormal;

  @NonNull public final ImageView ivMapStyleSatellite;

  @NonNull public final TextView tvMapStyleSatellite;

  @NonNull public final ImageView ivMapStyleTerrain;

  @NonNull public final TextView tvMapStyleTerrain;

  @NonNull public final ImageView ivMapStyleHybrid;

  @NonNull public final TextView tvMapStyleHybrid;

  private LayoutMapStyleBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMapStyleNormal, @NonNull TextView tvMapStyleNormal, @NonNull ImageView ivMapStyleSatellite, @NonNull TextView tvMapStyleSatellite, @NonNull ImageView ivMapStyleTerrain, @NonNull TextView tvMapStyleTerrain, @NonNull ImageView ivMapStyleHybrid, @NonNull TextView tvMapStyleHybrid) {
    this.rootView = rootView;
    this.ivMapStyleNormal = ivMapStyleNormal;
    this.tvMapStyleNormal = tvMapStyleNormal;
    this.ivMapStyleSatellite = ivMapStyleSatellite;
    this.tvMapStyleSatellite = tvMapStyleSatellite;
    this.ivMapStyleTerrain = ivMapStyleTerrain;
    this.tvMapStyleTerrain = tvMapStyleTerrain;
    this.ivMapStyleHybrid = ivMapStyleHybrid;
    this.tvMapStyleHybrid = tvMapStyleHybrid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the panel's own root, since the final cast to LinearLayout throws
   * ClassCastException for any other type.
   */
  @NonNull
  public static LayoutMapStyleBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of the block with id holding the missing view's id, so the
    // message names the first absent view. Example: if only tvMapStyleTerrain is missing, five
    // lookups succeed, the sixth fails, the last two never run, and the message names
    // tvMapStyleTerrain.
    missingId: {
      id = R.id.ivMapStyleNormal;
      ImageView ivMapStyleNormal = ViewBindings.findChildViewById(rootView, id);
      if (ivMapStyleNormal == null) {
        break missingId;
      }

      id = R.id.tvMapStyleNormal;
      TextView tvMapStyleNormal = ViewBindings.findChildViewById(rootView, id);
      if (tvMapStyleNormal == null) {
        break missingId;
      }

      id = R.id.ivMapStyleSatellite;
      ImageView ivMapStyleSatellite = ViewBindings.findChildViewById(rootView, id);
      if (ivMapStyleSatellite == null) {
        break missingId;
      }

      id = R.id.tvMapStyleSatellite;
      TextView tvMapStyleSatellite = ViewBindings.findChildViewById(rootView, id);
      if (tvMapStyleSatellite == null) {
        break missingId;
      }

      id = R.id.ivMapStyleTerrain;
      ImageView ivMapStyleTerrain = ViewBindings.findChildViewById(rootView, id);
      if (ivMapStyleTerrain == null) {
        break missingId;
      }

      id = R.id.tvMapStyleTerrain;
      TextView tvMapStyleTerrain = ViewBindings.findChildViewById(rootView, id);
      if (tvMapStyleTerrain == null) {
        break missingId;
      }

      id = R.id.ivMapStyleHybrid;
      ImageView ivMapStyleHybrid = ViewBindings.findChildViewById(rootView, id);
      if (ivMapStyleHybrid == null) {
        break missingId;
      }

      id = R.id.tvMapStyleHybrid;
      TextView tvMapStyleHybrid = ViewBindings.findChildViewById(rootView, id);
      if (tvMapStyleHybrid == null) {
        break missingId;
      }

      // Reached only when all eight views were found. Icons and labels share their types, so the
      // argument order must keep each style's icon and label paired, or they would be swapped
      // without any compile error.
      return new LayoutMapStyleBinding((LinearLayout) rootView, ivMapStyleNormal, tvMapStyleNormal, ivMapStyleSatellite, tvMapStyleSatellite, ivMapStyleTerrain, tvMapStyleTerrain, ivMapStyleHybrid, tvMapStyleHybrid);
    }
    // Runs only after a break; getResourceName turns the integer id into its package:type/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
