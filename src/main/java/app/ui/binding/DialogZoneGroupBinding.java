/*
 * Binds layout dialog_zone_group: a title, a RecyclerView of zone groups, and cancel and done
 * buttons, under a LinearLayout root. The constructor looks up the four views in order through
 * find. The first missing view stops binding with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.dalvanix.R;

/**
 * View binding of layout dialog_zone_group.
 */
public final class DialogZoneGroupBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final TextView tvTitle;
  @NonNull public final RecyclerView rvZoneGroups;
  @NonNull public final Button btnCancel;
  @NonNull public final Button btnDone;

  private DialogZoneGroupBinding(@NonNull View rootView) {
    // A root that is not a LinearLayout throws ClassCastException here, before any lookup.
    this.rootView = (LinearLayout) rootView;
    tvTitle = find(rootView, R.id.tv_title);
    rvZoneGroups = find(rootView, R.id.rv_zone_groups);
    btnCancel = find(rootView, R.id.btn_cancel);
    btnDone = find(rootView, R.id.btn_done);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogZoneGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Here parent only lends layout params, and attaching with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_zone_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogZoneGroupBinding bind(@NonNull View rootView) {
    return new DialogZoneGroupBinding(rootView);
  }

  private static <V extends View> V find(View rootView, int id) {
    // Unlike ViewBindings.findChildViewById, findViewById also matches the root view itself.
    V view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
