/*
 * Binds the forgot-password screen: a back button, an email field inside its TextInputLayout, a
 * send button and a login-history button. inflate inflates fragment_forget_password without
 * attaching it, optionally adds it to parent, then calls bind. bind looks the five views up in a
 * fixed order and builds the binding only when all are found; otherwise it reports the first
 * missing one by resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvanix.R;

/**
 * Views of the forgot-password screen (layout fragment_forget_password).
 */
public final class FragmentForgetPasswordBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageButton btBack;

  @NonNull public final TextInputLayout layoutEmail;

  @NonNull public final TextInputEditText etEmail;

  @NonNull public final Button btSend;

  @NonNull public final Button btLoginHistory;

  private FragmentForgetPasswordBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btBack, @NonNull TextInputLayout layoutEmail, @NonNull TextInputEditText etEmail, @NonNull Button btSend, @NonNull Button btLoginHistory) {
    this.rootView = rootView;
    this.btBack = btBack;
    this.layoutEmail = layoutEmail;
    this.etEmail = etEmail;
    this.btSend = btSend;
    this.btLoginHistory = btLoginHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater only borrows parent's layout parameters; attaching happens below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_forget_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgetPasswordBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still holding that lookup's id, so the
    // code after the block runs only on failure. Example: if btBack and layoutEmail are found but
    // etEmail is not, id is R.id.etEmail and the message names etEmail, and the later views are
    // never looked up.
    missingId: {
      id = R.id.btBack;
      ImageButton btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }
      id = R.id.layoutEmail;
      TextInputLayout layoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmail == null) {
        break missingId;
      }
      id = R.id.etEmail;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }
      id = R.id.btSend;
      Button btSend = ViewBindings.findChildViewById(rootView, id);
      if (btSend == null) {
        break missingId;
      }
      id = R.id.btLoginHistory;
      Button btLoginHistory = ViewBindings.findChildViewById(rootView, id);
      if (btLoginHistory == null) {
        break missingId;
      }
      // Reached only when all five lookups succeed; the cast needs the layout's root to be a
      // LinearLayout.
      return new FragmentForgetPasswordBinding((LinearLayout) rootView, btBack, layoutEmail, etEmail, btSend, btLoginHistory);
    }
    // getResourceName gives the full package:type/entry name of the id, so the message carries a
    // readable name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
