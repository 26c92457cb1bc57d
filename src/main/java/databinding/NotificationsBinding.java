/*
 * Exposes the notifications layout's search field, its two icons, the refresh container, the list
 * and the progress bar as typed fields of one object. inflate creates the tree without attaching
 * it, adds it to parent on request and passes the root to bind. bind resolves the six ids in order
 * and builds the binding only when all of them exist; otherwise it throws, naming the first one
 * not found. The root needs no lookup and is kept as a LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalvanix.R;

/**
 * Views of layout notifications (the events list).
 */
public final class NotificationsBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final EditText searchEditText;

  @NonNull public final ImageView searchIcon;

  @NonNull public final ImageView clearSearchButton;

  @NonNull public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull public final RecyclerView recyclerView;

  @NonNull public final ProgressBar loadingView;

  /**
   * Private, so instances come only from bind, where each argument has already been checked for
   * null.
   */
  private NotificationsBinding(@NonNull LinearLayout rootView, @NonNull EditText searchEditText, @NonNull ImageView searchIcon, @NonNull ImageView clearSearchButton, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView recyclerView, @NonNull ProgressBar loadingView) {
    this.rootView = rootView;
    this.searchEditText = searchEditText;
    this.searchIcon = searchIcon;
    this.clearSearchButton = clearSearchButton;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.recyclerView = recyclerView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationsBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null breaks out of the block with id left at that view. A layout
    // without recyclerView reports recyclerView, even if loadingView is also absent.
    missingId: {
      id = R.id.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.clearSearchButton;
      ImageView clearSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (clearSearchButton == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type ends in a
      // ClassCastException instead of the missing-view message.
      return new NotificationsBinding((LinearLayout) rootView, searchEditText, searchIcon, clearSearchButton, swipeRefreshLayout, recyclerView, loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
