/*
 * Binds the group_item row layout: a title text, a count text and an arrow icon under a
 * LinearLayout root. bind checks the three children in turn inside the labeled block missingId.
 * Each null lookup breaks out with id left at the view that failed, and the code after the block
 * converts that id to a resource name for the exception. The constructor receives the views only
 * when all three were found.
 */
package app.ui.binding;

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
 * Views of layout group_item.
 */
public final class GroupItemBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final TextView titleText;

  @NonNull public final TextView countText;

  @NonNull public final ImageView arrowIcon;

  private GroupItemBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull TextView countText, @NonNull ImageView arrowIcon) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.countText = countText;
    this.arrowIcon = arrowIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set again before each lookup because the exit path must know which lookup failed;
      // for example, if countText is missing, id holds R.id.countText and the message names it.
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.countText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.arrowIcon;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      return new GroupItemBinding((LinearLayout) rootView, titleText, countText, arrowIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
