/*
 * Wraps the dashboard layout, whose ConstraintLayout root holds a guideline, image, title, list,
 * subtitle, footer and badge. inflate creates the tree and passes it to bind. bind resolves the
 * children in a fixed order and stops at the first one it cannot find, naming that id in a
 * NullPointerException. The container field is not looked up by id, because it is the root itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.core.ui.widgets.CustomTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvanix.R;

public final class DashboardBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final Guideline guideline;

  @NonNull public final AppCompatImageView image;

  @NonNull public final CustomTextView title;

  @NonNull public final RecyclerView list;

  @NonNull public final CustomTextView subtitle;

  @NonNull public final CustomTextView footer;

  /**
   * Same object as rootView; bind fills it by casting the root rather than by an id lookup.
   */
  @NonNull public final ConstraintLayout container;

  @NonNull public final CustomTextView badge;

  private DashboardBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull AppCompatImageView image, @NonNull CustomTextView title,
      @NonNull RecyclerView list, @NonNull CustomTextView subtitle,
      @NonNull CustomTextView footer, @NonNull ConstraintLayout container,
      @NonNull CustomTextView badge) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.image = image;
    this.title = title;
    this.list = list;
    this.subtitle = subtitle;
    this.footer = footer;
    this.container = container;
    this.badge = badge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets matching layout params; adding the root to parent
    // happens below, and only on request.
    View root = inflater.inflate(R.layout.dashboard, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    // Lookups run as guideline, image, title, list, subtitle, footer, badge; the first null ends
    // the search, so when both the list and the badge are absent only the list's id is reported.
    missingId: {
      id = R.id.dashboardGuideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.dashboardImage;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.dashboardTitle;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.dashboardList;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.dashboardSubtitle;
      CustomTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.dashboardFooter;
      CustomTextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // No lookup is done here, so id still holds R.id.dashboardFooter; if the root is not a
      // ConstraintLayout, this cast throws ClassCastException before the badge is searched.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.dashboardBadge;
      CustomTextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      return new DashboardBinding((ConstraintLayout) rootView, guideline, image, title, list,
          subtitle, footer, container, badge);
    }
    // Reached only through a break, so id names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
