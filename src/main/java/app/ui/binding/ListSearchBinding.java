/*
 * Binds the list_search layout, a LinearLayout root with a toggle, an icon, an embedded toolbar, a
 * search field, a list, a list container and a swipe-to-refresh layout. inflate creates the views
 * and calls bind. bind finds each child by id in a fixed order and throws on the first one
 * missing. For the toolbar it finds the view first and then wraps it in a ToolbarBinding of its
 * own.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import layouts.ToolbarBinding;

import com.dalvanix.R;

public final class ListSearchBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final ToggleButton toggle;

  @NonNull public final ImageView icon;

  /**
   * A nested binding built over the toolbar view, not a view itself; its members come from
   * ToolbarBinding.
   */
  @NonNull public final ToolbarBinding toolbar;

  @NonNull public final EditText searchText;

  @NonNull public final RecyclerView list;

  @NonNull public final LinearLayout listContainer;

  @NonNull public final SwipeRefreshLayout refreshLayout;

  private ListSearchBinding(@NonNull LinearLayout rootView, @NonNull ToggleButton toggle,
      @NonNull ImageView icon, @NonNull ToolbarBinding toolbar, @NonNull EditText searchText,
      @NonNull RecyclerView list, @NonNull LinearLayout listContainer,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.toggle = toggle;
    this.icon = icon;
    this.toolbar = toolbar;
    this.searchText = searchText;
    this.list = list;
    this.listContainer = listContainer;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives the root its layout params; attaching is left to the flag below.
    View root = inflater.inflate(R.layout.list_search, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSearchBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    // Lookups run as toggle, icon, toolbar, searchText, list, listContainer, refreshLayout; the
    // first null breaks out with id naming that view.
    missingId: {
      id = R.id.listToggle;
      ToggleButton toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = R.id.listIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View, because only ToolbarBinding needs its concrete type.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested binding is made only after the toolbar view is known to be non-null, and before
      // the remaining lookups.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.searchText;
      EditText searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.listContainer;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout =
          ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // listContainer is a separate LinearLayout found by id, not the root; the root must itself
      // be a LinearLayout for this cast.
      return new ListSearchBinding((LinearLayout) rootView, toggle, icon, binding_toolbar,
          searchText, list, listContainer, refreshLayout);
    }
    // Throws with the resource name of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
