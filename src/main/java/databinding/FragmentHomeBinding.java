/*
 * Binds fragment_home: a nested status panel, a TabLayout and a ViewPager under a LinearLayout
 * root. inflate inflates and optionally attaches, then bind resolves the views in order and stops
 * at the first missing one, naming it in a NullPointerException. The status panel is an included
 * layout, so its view is handed to LayoutUnitsStatusBinding.bind, which checks the panel's own
 * children.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.dalvanix.R;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding of fragment_home: the units load status, then the tabs and their pager.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final LayoutUnitsStatusBinding statusLayout;
  @NonNull public final TabLayout tabLayout;
  @NonNull public final ViewPager viewPager;

  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull LayoutUnitsStatusBinding statusLayout, @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.statusLayout = statusLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from one and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id left at the missing view's id; for example,
    // it is R.id.viewPager if only the pager is absent.
    missingId: {
      id = R.id.statusLayout;
      View statusLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (statusLayoutView == null) {
        break missingId;
      }
      // This nested bind throws on its own if any status child is missing or the included root is
      // not a FrameLayout, and it does so before tabLayout is looked up.
      LayoutUnitsStatusBinding statusLayout = LayoutUnitsStatusBinding.bind(statusLayoutView);

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentHomeBinding((LinearLayout) rootView, statusLayout, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
