/*
 * Binds the detail_row layout: a ConstraintLayout root with an inner content layout, a label, an
 * image, a value text and a detail text. inflate creates the views and passes them to bind, which
 * fetches each child by id in order and throws on the first one missing. The container field is
 * the root itself, cast rather than looked up.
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

public final class DetailRowBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  /**
   * Found by the id detailContent, so it is a child layout and not the same object as the root or
   * container.
   */
  @NonNull public final ConstraintLayout content;

  @NonNull public final CustomTextView label;

  @NonNull public final ImageView image;

  @NonNull public final CustomTextView valueText;

  @NonNull public final CustomTextView detailText;

  /**
   * Same object as rootView; it is filled by a cast of the root in bind.
   */
  @NonNull public final ConstraintLayout container;

  private DetailRowBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout content,
      @NonNull CustomTextView label, @NonNull ImageView image,
      @NonNull CustomTextView valueText, @NonNull CustomTextView detailText,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.content = content;
    this.label = label;
    this.image = image;
    this.valueText = valueText;
    this.detailText = detailText;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the root is attached below if asked.
    View root = inflater.inflate(R.layout.detail_row, parent, false);
    // Needs a non-null parent when true, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailRowBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    // Order of lookups: content, label, image, valueText, detailText; whichever is first to return
    // null is the one named in the exception.
    missingId: {
      id = R.id.detailContent;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.detailLabel;
      CustomTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The image field comes from the id endImage, the same id that StatusItemBinding uses for
      // its end image.
      id = R.id.endImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.valueText;
      CustomTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.detailText;
      CustomTextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException; id is not
      // changed by this step.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new DetailRowBinding((ConstraintLayout) rootView, content, label, image, valueText,
          detailText, container);
    }
    // id holds the last lookup tried, which is the one that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
