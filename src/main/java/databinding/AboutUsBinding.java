/*
 * Turns the about_us layout into an object holding typed, non-null references to its fourteen
 * views, so callers avoid repeated findViewById calls. Both inflate and bind lead to the private
 * constructor. The constructor resolves each view through find and stops at the first ID the
 * layout lacks.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.dalvanix.R;

/**
 * View binding of layout about_us.
 */
public final class AboutUsBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView logo;
  @NonNull public final LottieAnimationView loading;
  @NonNull public final LinearLayout content;
  @NonNull public final TextView desc;
  @NonNull public final TextView url;
  @NonNull public final TextView urlLabel;
  @NonNull public final TextView mail;
  @NonNull public final TextView mobile;
  @NonNull public final TextView phone;
  @NonNull public final TextView fax;
  @NonNull public final ImageButton mailFab;
  @NonNull public final ImageButton mobileFab;
  @NonNull public final ImageButton phoneFab;
  @NonNull public final ImageButton faxFab;

  /**
   * Views are looked up in field order. If one is missing, find throws before the constructor
   * returns, so no partly filled binding ever reaches a caller.
   */
  private AboutUsBinding(@NonNull View rootView) {
    // The root is cast before any lookup. A root that is not a LinearLayout throws
    // ClassCastException even when every child exists.
    this.rootView = (LinearLayout) rootView;
    logo = find(rootView, R.id.logo);
    loading = find(rootView, R.id.loading);
    content = find(rootView, R.id.content);
    desc = find(rootView, R.id.desc);
    url = find(rootView, R.id.url);
    urlLabel = find(rootView, R.id.url_label);
    mail = find(rootView, R.id.mail);
    mobile = find(rootView, R.id.mobile);
    phone = find(rootView, R.id.phone);
    fax = find(rootView, R.id.fax);
    mailFab = find(rootView, R.id.mail_fab);
    mobileFab = find(rootView, R.id.mobile_fab);
    phoneFab = find(rootView, R.id.phone_fab);
    faxFab = find(rootView, R.id.fax_fab);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutUsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater build layout params from the
    // parent but leaves the tree detached. The addView below attaches it only when asked, and that
    // branch needs a non-null parent.
    View root = inflater.inflate(R.layout.about_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutUsBinding bind(@NonNull View rootView) {
    return new AboutUsBinding(rootView);
  }

  /**
   * V is inferred from the field being assigned, so a view of the wrong class fails as a
   * ClassCastException at that assignment. An absent view throws NullPointerException naming the
   * ID in package:type/entry form.
   */
  private static <V extends View> V find(View rootView, int id) {
    V view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
