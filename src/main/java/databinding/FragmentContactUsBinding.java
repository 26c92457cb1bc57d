/*
 * Looks up the contact form's views in an inflated fragment_contact_us tree and keeps them as
 * final fields: email and name fields, a type spinner, title and message fields, and a send
 * button. inflate builds the tree and hands it to bind, which runs the constructor. The
 * constructor resolves every view through find, so a binding only exists once all seven views are
 * present.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalvanix.R;

/**
 * View binding of layout fragment_contact_us.
 */
public final class FragmentContactUsBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final EditText etEmail;
  @NonNull public final EditText etFirstName;
  @NonNull public final EditText etLastName;
  @NonNull public final Spinner spType;
  @NonNull public final EditText etTitle;
  @NonNull public final EditText etMessage;
  @NonNull public final Button btnSend;

  private FragmentContactUsBinding(@NonNull View rootView) {
    // The cast throws ClassCastException unless the layout's root is a LinearLayout.
    this.rootView = (LinearLayout) rootView;
    etEmail = find(rootView, R.id.et_email);
    etFirstName = find(rootView, R.id.et_first_name);
    etLastName = find(rootView, R.id.et_last_name);
    spType = find(rootView, R.id.sp_type);
    etTitle = find(rootView, R.id.et_title);
    etMessage = find(rootView, R.id.et_message);
    btnSend = find(rootView, R.id.btn_send);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false lets the inflater take layout parameters from parent without
    // attaching the view; a true attachToParent attaches it below and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_contact_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactUsBinding bind(@NonNull View rootView) {
    return new FragmentContactUsBinding(rootView);
  }

  /**
   * V is taken from the field being assigned, so a view of another type fails with
   * ClassCastException at that assignment, while a missing view fails here with its resource name.
   */
  private static <V extends View> V find(View rootView, int id) {
    V view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
