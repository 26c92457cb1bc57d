/*
 * Holds the settings screen's tabs, pager and save button from fragment_settings. bind only
 * forwards to the private constructor, which resolves each view through find and throws on the
 * first one missing, so tabLayout is checked before viewPager and btnSave.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.dalvanix.R;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding of layout fragment_settings.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final TabLayout tabLayout;
  @NonNull public final ViewPager viewPager;
  @NonNull public final Button btnSave;

  private FragmentSettingsBinding(@NonNull View rootView) {
    // The root must be a LinearLayout, or this cast throws ClassCastException.
    this.rootView = (LinearLayout) rootView;
    tabLayout = find(rootView, R.id.tabLayout);
    viewPager = find(rootView, R.id.viewPager);
    btnSave = find(rootView, R.id.btnSave);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    return new FragmentSettingsBinding(rootView);
  }

  /**
   * findViewById also matches rootView itself; the result is cast to the assigned field's type
   * where find is called.
   */
  private static <V extends View> V find(View rootView, int id) {
    V view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
