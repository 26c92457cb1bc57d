/*
 * Binds the change-password layout under a LinearLayout root: a back icon, a submit CustomButton,
 * and new-password and confirm fields, each an edit text inside its own TextInputLayout. inflate
 * builds the layout and calls bind. bind looks the six views up in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. A successful bind hands every view to
 * the private constructor, so a returned binding has all its fields set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.dalvanix.core.ui.widgets.CustomButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvanix.R;

/**
 * Views of the new-password screen (layout fragment_change_password).
 */
public final class FragmentChangePasswordBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView backIcon;

  /**
   * layoutNewPassword and etNewPassword are looked up separately, so each needs its own id in the
   * layout.
   */
  @NonNull public final TextInputLayout layoutNewPassword;

  @NonNull public final TextInputEditText etNewPassword;

  @NonNull public final TextInputLayout layoutConfirmNewPassword;

  @NonNull public final TextInputEditText etConfirmNewPassword;

  @NonNull public final CustomButton btnSubmit;

  private FragmentChangePasswordBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIcon, @NonNull TextInputLayout layoutNewPassword, @NonNull TextInputEditText etNewPassword, @NonNull TextInputLayout layoutConfirmNewPassword, @NonNull TextInputEditText etConfirmNewPassword, @NonNull CustomButton btnSubmit) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.layoutNewPassword = layoutNewPassword;
    this.etNewPassword = etNewPassword;
    this.layoutConfirmNewPassword = layoutConfirmNewPassword;
    this.etConfirmNewPassword = etConfirmNewPassword;
    this.btnSubmit = btnSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params, and attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.fragment_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePasswordBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.backIcon;
      // Only descendants of the root are searched, so an id placed on the root itself is not
      // found.
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }
      id = R.id.layoutNewPassword;
      TextInputLayout layoutNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutNewPassword == null) {
        break missingId;
      }
      id = R.id.etNewPassword;
      TextInputEditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }
      id = R.id.layoutConfirmNewPassword;
      TextInputLayout layoutConfirmNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutConfirmNewPassword == null) {
        break missingId;
      }
      id = R.id.etConfirmNewPassword;
      TextInputEditText etConfirmNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmNewPassword == null) {
        break missingId;
      }
      id = R.id.btnSubmit;
      // The view with id btnSubmit must be a CustomButton; a plain Button there fails with
      // ClassCastException at this assignment.
      CustomButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }
      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentChangePasswordBinding((LinearLayout) rootView, backIcon, layoutNewPassword, etNewPassword, layoutConfirmNewPassword, etConfirmNewPassword, btnSubmit);
    }
    // If the confirm field is missing, the message ends with the resource name of
    // etConfirmNewPassword.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
