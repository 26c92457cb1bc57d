/*
 * Binds the status_item layout: a ConstraintLayout root with start and end images, a title text
 * and a subtitle text. inflate creates the views and passes them to bind. bind looks up the four
 * children by id in order and throws naming the first that is absent. The container field is the
 * root itself, filled by a cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvanix.core.ui.widgets.CustomTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvanix.R;

public final class StatusItemBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final ImageView startImage;

  @NonNull public final ImageView endImage;

  @NonNull public final CustomTextView titleText;

  @NonNull public final CustomTextView subtitleText;

  /**
   * Same object as rootView, not a separate child.
   */
  @NonNull public final ConstraintLayout container;

  private StatusItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView startImage,
      @NonNull ImageView endImage, @NonNull CustomTextView titleText,
      @NonNull CustomTextView subtitleText, @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.startImage = startImage;
    this.endImage = endImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; attaching is done below.
    View root = inflater.inflate(R.layout.status_item, parent, false);
    // When true, parent must be non-null since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatusItemBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    // Order: statusStartImage, endImage, statusTitleText, valueText; if the title is missing, id
    // is R.id.statusTitleText when the block is left.
    missingId: {
      id = R.id.statusStartImage;
      ImageView startImage = ViewBindings.findChildViewById(rootView, id);
      if (startImage == null) {
        break missingId;
      }

      // Uses the same endImage id as DetailRowBinding's image field.
      id = R.id.endImage;
      ImageView endImage = ViewBindings.findChildViewById(rootView, id);
      if (endImage == null) {
        break missingId;
      }

      id = R.id.statusTitleText;
      CustomTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The subtitleText field is filled from the view with id valueText, so the field name and
      // the layout id differ.
      id = R.id.valueText;
      CustomTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast; id still holds R.id.valueText at this
      // point.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new StatusItemBinding((ConstraintLayout) rootView, startImage, endImage, titleText,
          subtitleText, container);
    }
    // Reached only by a break; the message names the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
