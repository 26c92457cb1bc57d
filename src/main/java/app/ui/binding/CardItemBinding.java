/*
 * Holds typed references to the card_item layout's views: a CardView root with an icon and a
 * title. inflate builds the view tree and hands it to bind, which looks up each child by id and
 * either returns a filled instance or throws when a required child cannot be found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.dalvanix.core.ui.widgets.CustomTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvanix.R;

public final class CardItemBinding implements ViewBinding {
  @NonNull private final CardView rootView;

  @NonNull public final ImageView icon;

  @NonNull public final CustomTextView title;

  private CardItemBinding(@NonNull CardView rootView, @NonNull ImageView icon,
      @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root layout params suited
    // to the parent, while attaching stays under the caller's control below.
    View root = inflater.inflate(R.layout.card_item, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still set to that lookup's id; if the icon
    // is found but the title is not, id is R.id.cardItemTitle when the message is built.
    missingId: {
      id = R.id.cardItemIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.cardItemTitle;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root view must itself be a CardView, or this cast throws ClassCastException.
      return new CardItemBinding((CardView) rootView, icon, title);
    }
    // getResourceName gives the full name, in the form package:id/cardItemTitle, which becomes
    // part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
