/*
 * Declares the fields that a data-binding class for the favorite tracker item exposes: a nested
 * overlay binding, four icons and four custom text views. The protected constructor passes the
 * component, root and observable-field count to ViewDataBinding, then stores each view in the
 * order given, so a subclass must supply its arguments in that order. Callers get an instance only
 * through the static inflate methods, and DataBindingUtil picks the concrete class mapped to the
 * layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalvanix.core.ui.widgets.CustomTextView;

import layouts.OverlayBinding;

import com.dalvanix.R;

/**
 * Data-binding base for the item_tracker_favorite layout. Every view must exist.
 */
public abstract class ItemTrackerFavoriteBinding extends ViewDataBinding {
  /**
   * toolbar is a binding object rather than a view, so its widgets are reached through its own
   * fields.
   */
  @NonNull public final OverlayBinding toolbar;

  @NonNull public final ImageView startIcon;

  @NonNull public final ImageView endIcon;

  @NonNull public final ImageView statusIcon;

  @NonNull public final ImageView badgeIcon;

  @NonNull public final CustomTextView titleText;

  @NonNull public final CustomTextView subtitleText;

  @NonNull public final CustomTextView valueText;

  @NonNull public final CustomTextView detailText;

  protected ItemTrackerFavoriteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      OverlayBinding toolbar, ImageView startIcon, ImageView endIcon, ImageView statusIcon,
      ImageView badgeIcon, CustomTextView titleText, CustomTextView subtitleText,
      CustomTextView valueText, CustomTextView detailText) {
    // _localFieldCount tells ViewDataBinding how many observable fields it must track for this
    // layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.startIcon = startIcon;
    this.endIcon = endIcon;
    this.statusIcon = statusIcon;
    this.badgeIcon = badgeIcon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.detailText = detailText;
  }

  @NonNull
  public static ItemTrackerFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates to the overload below with a default component.
    return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTrackerFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The result of inflateInternal is cast to this type, so the layout must be bound to a subclass of
    // ItemTrackerFavoriteBinding.
    return (ItemTrackerFavoriteBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_tracker_favorite, parent, attachToParent,
        component);
  }
}
