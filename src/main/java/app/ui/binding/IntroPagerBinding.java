/*
 * Binds the intro_pager layout, a FrameLayout root holding a view pager, a dots indicator and two
 * image buttons. inflate creates the views and hands the root to bind. bind looks the four
 * children up by id in order and throws on the first one that cannot be found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvanix.R;

public final class IntroPagerBinding implements ViewBinding {
  /**
   * The FrameLayout that getRoot returns; bind requires the given root to be of this type.
   */
  @NonNull private final FrameLayout rootView;

  @NonNull public final ViewPager pager;

  @NonNull public final DotsIndicator indicator;

  @NonNull public final ImageButton firstButton;

  @NonNull public final ImageButton secondButton;

  private IntroPagerBinding(@NonNull FrameLayout rootView, @NonNull ViewPager pager,
      @NonNull DotsIndicator indicator, @NonNull ImageButton firstButton,
      @NonNull ImageButton secondButton) {
    this.rootView = rootView;
    this.pager = pager;
    this.indicator = indicator;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params at this point; attaching is handled by the flag below.
    View root = inflater.inflate(R.layout.intro_pager, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroPagerBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    // Lookup order is pager, indicator, first button, second button; a missing view breaks out
    // with id set to its own id.
    missingId: {
      id = R.id.introPager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.introIndicator;
      // The indicator is found by id like any other view and only stored here.
      DotsIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.introFirstButton;
      ImageButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.introSecondButton;
      ImageButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException after all
      // lookups have succeeded.
      return new IntroPagerBinding((FrameLayout) rootView, pager, indicator, firstButton,
          secondButton);
    }
    // The resource name of the first missing id becomes part of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
