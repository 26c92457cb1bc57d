/*
 * Binds the saved-accounts layout by finding its list and login link under the root and passing
 * both into a private constructor. bind does the lookups one at a time inside a labeled block. The
 * first null breaks out with id still holding that lookup's id, and the code after the block turns
 * it into a resource name for the exception. Reaching the constructor therefore means both views
 * were found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvanix.R;

/**
 * Views of the saved-accounts screen (layout fragment_login_history): the list and the link to the login form.
 */
public final class FragmentLoginHistoryBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final RecyclerView loginHistoryList;

  @NonNull public final TextView loginBtn;

  private FragmentLoginHistoryBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView loginHistoryList, @NonNull TextView loginBtn) {
    this.rootView = rootView;
    this.loginHistoryList = loginHistoryList;
    this.loginBtn = loginBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_login_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginHistoryBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.loginHistoryList;
      // findChildViewById searches the children of rootView, so the root view itself never counts
      // as a match.
      RecyclerView loginHistoryList = ViewBindings.findChildViewById(rootView, id);
      if (loginHistoryList == null) {
        break missingId;
      }
      id = R.id.loginBtn;
      TextView loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }
      // The root is cast only after both lookups succeed, so a missing child is reported before a
      // wrong root type would be.
      return new FragmentLoginHistoryBinding((LinearLayout) rootView, loginHistoryList, loginBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
