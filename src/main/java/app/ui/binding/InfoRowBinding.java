/*
 * Gives typed access to the info_row layout: a ConstraintLayout root with a title text, an icon
 * and a subtitle text. inflate builds the tree and calls bind, which finds the three children by
 * id and throws naming the first one that is absent.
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

public final class InfoRowBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final CustomTextView titleText;

  @NonNull public final ImageView icon;

  @NonNull public final CustomTextView subtitleText;

  private InfoRowBinding(@NonNull ConstraintLayout rootView, @NonNull CustomTextView titleText,
      @NonNull ImageView icon, @NonNull CustomTextView subtitleText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.icon = icon;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here for layout params only; adding to it is done separately.
    View root = inflater.inflate(R.layout.info_row, parent, false);
    // A true flag with a null parent would fail in addView, so callers pass a parent whenever they
    // ask to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoRowBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    // Checks run as title, icon, subtitle; if the title is found but the icon is not, id is
    // R.id.infoIcon when the block is left.
    missingId: {
      id = R.id.infoTitleText;
      CustomTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.infoIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.infoSubtitleText;
      CustomTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Succeeds only after all three lookups return non-null; the root must be a ConstraintLayout
      // for the cast to pass.
      return new InfoRowBinding((ConstraintLayout) rootView, titleText, icon, subtitleText);
    }
    // The full resource name of the missing id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
