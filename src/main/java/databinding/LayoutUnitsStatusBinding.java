/*
 * Binds the units status panel from layout_units_status: a loading container with an icon, a
 * progress bar and a label, plus an error text and a retry button, all under a FrameLayout root.
 * It can be inflated on its own, or bound from an included view as FragmentHomeBinding does. bind
 * resolves the six views in order and builds the binding only when all are found, throwing a
 * NullPointerException that names the first missing one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalvanix.R;

/**
 * View binding of layout_units_status: load progress, or an error with a retry button.
 */
public final class LayoutUnitsStatusBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  @NonNull public final LinearLayout loadingContainer;
  @NonNull public final ImageView loadingIcon;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final TextView progressLabel;
  @NonNull public final TextView errorText;
  @NonNull public final Button retryButton;

  private LayoutUnitsStatusBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout loadingContainer, @NonNull ImageView loadingIcon, @NonNull ProgressBar progressBar, @NonNull TextView progressLabel, @NonNull TextView errorText, @NonNull Button retryButton) {
    this.rootView = rootView;
    this.loadingContainer = loadingContainer;
    this.loadingIcon = loadingIcon;
    this.progressBar = progressBar;
    this.progressLabel = progressLabel;
    this.errorText = errorText;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUnitsStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent, so the root gets no layout parameters from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUnitsStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the inflater from attaching; parent, when given, still supplies layout
    // parameters, and attaching below needs it to be non-null.
    View root = inflater.inflate(R.layout.layout_units_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUnitsStatusBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id at the lookup that returned null. Example: if errorText is missing, the
    // four loading views were found, retryButton is never looked up, and the message names
    // errorText.
    missingId: {
      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loadingIcon;
      ImageView loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressLabel;
      TextView progressLabel = ViewBindings.findChildViewById(rootView, id);
      if (progressLabel == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout; when this is called from FragmentHomeBinding, the root is
      // the included status view, so a different root type fails there with ClassCastException.
      return new LayoutUnitsStatusBinding((FrameLayout) rootView, loadingContainer, loadingIcon, progressBar, progressLabel, errorText, retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
