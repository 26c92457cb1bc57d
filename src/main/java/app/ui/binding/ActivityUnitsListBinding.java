/*
 * Binds the toolbar, tab strip and ViewPager2 pager of layout activity_units_list, under a
 * LinearLayout root. inflate builds the layout and calls bind. bind finds the three views in order
 * and throws a NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.dalvanix.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Views of layout activity_units_list.
 */
public final class ActivityUnitsListBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final Toolbar toolbar;

  @NonNull public final TabLayout tabs;

  @NonNull public final ViewPager2 pager;

  private ActivityUnitsListBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TabLayout tabs, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tabs = tabs;
    this.pager = pager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnitsListBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and returns a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnitsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply layout params; attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_units_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnitsListBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves this block with id naming the missing view.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new ActivityUnitsListBinding((LinearLayout) rootView, toolbar, tabs, pager);
    }
    // The id becomes its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
