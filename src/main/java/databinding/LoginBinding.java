/*
 * Wraps the views of the login layout in one object with a typed field per view, so callers reach
 * them without their own lookups. inflate builds the view tree and hands its root to bind. bind
 * looks up each child by id in a fixed order and casts the root, and only then calls the private
 * constructor, so every field is set once and is non-null. If any child is absent, bind stops at
 * it and throws with that view's resource name instead of returning a partial binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvanix.R;

/**
 * Views of the login screen (layout login). mainLoginLayout is the root itself.
 */
public final class LoginBinding implements ViewBinding {
  @NonNull private final CoordinatorLayout rootView;

  @NonNull public final TextInputLayout loginLayoutUsername;

  @NonNull public final TextInputEditText loginEtUsername;

  @NonNull public final TextInputLayout loginLayoutPassword;

  @NonNull public final TextInputEditText loginEtPassword;

  @NonNull public final TextView forgotPasswordLink;

  @NonNull public final Button loginButton;

  @NonNull public final Button forgotPasswordButton;

  @NonNull public final Button loginHistoryButton;

  @NonNull public final CoordinatorLayout mainLoginLayout;

  /**
   * Only bind calls this, after every lookup has succeeded; rootView and mainLoginLayout receive
   * the same object.
   */
  private LoginBinding(@NonNull CoordinatorLayout rootView, @NonNull TextInputLayout loginLayoutUsername, @NonNull TextInputEditText loginEtUsername, @NonNull TextInputLayout loginLayoutPassword, @NonNull TextInputEditText loginEtPassword, @NonNull TextView forgotPasswordLink, @NonNull Button loginButton, @NonNull Button forgotPasswordButton, @NonNull Button loginHistoryButton, @NonNull CoordinatorLayout mainLoginLayout) {
    this.rootView = rootView;
    this.loginLayoutUsername = loginLayoutUsername;
    this.loginEtUsername = loginEtUsername;
    this.loginLayoutPassword = loginLayoutPassword;
    this.loginEtPassword = loginEtPassword;
    this.forgotPasswordLink = forgotPasswordLink;
    this.loginButton = loginButton;
    this.forgotPasswordButton = forgotPasswordButton;
    this.loginHistoryButton = loginHistoryButton;
    this.mainLoginLayout = mainLoginLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply the root's layout
    // params. Attaching is done by hand below, so parent may be null when attachToParent is false;
    // with attachToParent true a null parent fails at addView.
    View root = inflater.inflate(R.layout.login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block and skips the return, so control falls
    // to the throw with id still holding the missing view. The first absent view in this order is
    // the one reported: with both password views absent, only loginLayoutPassword is named.
    missingId: {
      id = R.id.loginLayoutUsername;
      TextInputLayout loginLayoutUsername = ViewBindings.findChildViewById(rootView, id);
      if (loginLayoutUsername == null) {
        break missingId;
      }
      id = R.id.loginEtUsername;
      TextInputEditText loginEtUsername = ViewBindings.findChildViewById(rootView, id);
      if (loginEtUsername == null) {
        break missingId;
      }
      id = R.id.loginLayoutPassword;
      TextInputLayout loginLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginLayoutPassword == null) {
        break missingId;
      }
      id = R.id.loginEtPassword;
      TextInputEditText loginEtPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginEtPassword == null) {
        break missingId;
      }
      id = R.id.forgotPasswordLink;
      TextView forgotPasswordLink = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordLink == null) {
        break missingId;
      }
      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }
      id = R.id.forgotPasswordButton;
      Button forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }
      id = R.id.loginHistoryButton;
      Button loginHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (loginHistoryButton == null) {
        break missingId;
      }
      // No lookup is needed here. A root that is not a CoordinatorLayout ends in a
      // ClassCastException at this cast, not in the missing-view error.
      CoordinatorLayout mainLoginLayout = (CoordinatorLayout) rootView;
      return new LoginBinding((CoordinatorLayout) rootView, loginLayoutUsername, loginEtUsername, loginLayoutPassword, loginEtPassword, forgotPasswordLink, loginButton, forgotPasswordButton, loginHistoryButton, mainLoginLayout);
    }
    // getResourceName turns the int id into its package:type/name form, so the message names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
