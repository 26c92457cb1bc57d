/*
 * Binds the reset-code screen from fragment_verify_email: six EditText boxes for the code, in
 * order one to six, a submit button and a login-history button, under a LinearLayout root. inflate
 * inflates without attaching, optionally adds the root to parent, then calls bind. bind looks the
 * eight views up in order and builds the binding only if all are found; the first missing one is
 * reported by resource name in a NullPointerException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvanix.R;

/**
 * Views of the reset-code screen (layout fragment_verify_email): six one-character inputs and two buttons.
 */
public final class FragmentVerifyEmailBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final EditText oneCodeInput;

  @NonNull public final EditText twoCodeInput;

  @NonNull public final EditText threeCodeInput;

  @NonNull public final EditText fourCodeInput;

  @NonNull public final EditText fiveCodeInput;

  @NonNull public final EditText sixCodeInput;

  @NonNull public final Button submitButton;

  @NonNull public final Button loginHistoryButton;

  private FragmentVerifyEmailBinding(@NonNull LinearLayout rootView, @NonNull EditText oneCodeInput, @NonNull EditText twoCodeInput, @NonNull EditText threeCodeInput, @NonNull EditText fourCodeInput, @NonNull EditText fiveCodeInput, @NonNull EditText sixCodeInput, @NonNull Button submitButton, @NonNull Button loginHistoryButton) {
    this.rootView = rootView;
    this.oneCodeInput = oneCodeInput;
    this.twoCodeInput = twoCodeInput;
    this.threeCodeInput = threeCodeInput;
    this.fourCodeInput = fourCodeInput;
    this.fiveCodeInput = fiveCodeInput;
    this.sixCodeInput = sixCodeInput;
    this.submitButton = submitButton;
    this.loginHistoryButton = loginHistoryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerifyEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout parameters here; a true attachToParent appends the
    // root to parent afterwards and needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_verify_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerifyEmailBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out with id still set to its own id. Example: with the six inputs
    // and submitButton present but loginHistoryButton absent, id is R.id.loginHistoryButton and
    // the message names it; with oneCodeInput absent, nothing else is looked up.
    missingId: {
      id = R.id.oneCodeInput;
      EditText oneCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (oneCodeInput == null) {
        break missingId;
      }
      id = R.id.twoCodeInput;
      EditText twoCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (twoCodeInput == null) {
        break missingId;
      }
      id = R.id.threeCodeInput;
      EditText threeCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (threeCodeInput == null) {
        break missingId;
      }
      id = R.id.fourCodeInput;
      EditText fourCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (fourCodeInput == null) {
        break missingId;
      }
      id = R.id.fiveCodeInput;
      EditText fiveCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (fiveCodeInput == null) {
        break missingId;
      }
      id = R.id.sixCodeInput;
      EditText sixCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (sixCodeInput == null) {
        break missingId;
      }
      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }
      id = R.id.loginHistoryButton;
      Button loginHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (loginHistoryButton == null) {
        break missingId;
      }
      // Reached only when all eight lookups succeed. The six inputs share one type, so their
      // argument order must match the constructor's parameter order, or the boxes would be swapped
      // without any compile error.
      return new FragmentVerifyEmailBinding((LinearLayout) rootView, oneCodeInput, twoCodeInput, threeCodeInput, fourCodeInput, fiveCodeInput, sixCodeInput, submitButton, loginHistoryButton);
    }
    // Reads the id's full name from resources, so the message names the missing view rather than a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
