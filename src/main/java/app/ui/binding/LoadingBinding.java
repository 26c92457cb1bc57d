/*
 * Holds typed references to the views of a loading screen: a ConstraintLayout root with an
 * animation, title, message and footer texts, an action button and a progress bar. Instances come
 * only from bind, over a view tree the caller has already inflated. bind finds each child by id in
 * order and throws naming the first one missing. The container field is the root itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvanix.core.ui.widgets.CustomButton;
import com.airbnb.lottie.LottieAnimationView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvanix.R;

public final class LoadingBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final LottieAnimationView animation;

  @NonNull public final AppCompatTextView messageText;

  @NonNull public final AppCompatTextView titleText;

  /**
   * Same object as rootView, filled by casting the root in bind.
   */
  @NonNull public final ConstraintLayout container;

  @NonNull public final CustomButton actionButton;

  @NonNull public final AppCompatTextView footerText;

  @NonNull public final ProgressBar progressBar;

  private LoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animation, @NonNull AppCompatTextView messageText,
      @NonNull AppCompatTextView titleText, @NonNull ConstraintLayout container,
      @NonNull CustomButton actionButton, @NonNull AppCompatTextView footerText,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.animation = animation;
    this.messageText = messageText;
    this.titleText = titleText;
    this.container = container;
    this.actionButton = actionButton;
    this.footerText = footerText;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A caller must pass a view inflated from the matching layout, because all the required ids are
   * searched under it.
   */
  @NonNull
  public static LoadingBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    // Lookup order is animation, messageText, titleText, actionButton, footerText, progressBar;
    // the first null ends the block with id set to that view's id.
    missingId: {
      id = R.id.loadingAnimation;
      LottieAnimationView animation =
          ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.loadingMessageText;
      AppCompatTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.loadingTitleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // No lookup happens here, so id stays R.id.loadingTitleText; a root that is not a
      // ConstraintLayout makes this cast throw before the action button is searched.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.loadingActionButton;
      CustomButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.loadingFooterText;
      AppCompatTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // This is the last lookup; if it succeeds, every field has a non-null view.
      id = R.id.loadingProgressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new LoadingBinding((ConstraintLayout) rootView, animation, messageText, titleText,
          container, actionButton, footerText, progressBar);
    }
    // The exception message carries the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
