/*
 * Binds the single-label layout: a ConstraintLayout root with one text view. inflate creates the
 * tree and calls bind, which finds the label by id or throws naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvanix.core.ui.widgets.CustomTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvanix.R;

public final class LabelBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final CustomTextView label;

  private LabelBinding(@NonNull ConstraintLayout rootView, @NonNull CustomTextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is passed for layout params; the root is added to it only below.
    View root = inflater.inflate(R.layout.label, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    // Only one lookup can fail here, so a thrown exception always names R.id.labelText.
    missingId: {
      id = R.id.labelText;
      CustomTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new LabelBinding((ConstraintLayout) rootView, label);
    }
    // Builds the message from the full resource name of labelText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
