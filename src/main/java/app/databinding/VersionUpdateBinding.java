/*
 * Binds the three views of the version update dialog: the message text and the store and later
 * buttons. inflate creates the layout and passes it to bind. bind looks the views up in order and
 * throws a NullPointerException naming the first id it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvanix.R;

/**
 * Views of the version update dialog (layout version_update).
 */
public final class VersionUpdateBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final TextView messageText;

  @NonNull public final Button storeButton;

  @NonNull public final Button laterButton;

  private VersionUpdateBinding(@NonNull LinearLayout rootView, @NonNull TextView messageText, @NonNull Button storeButton, @NonNull Button laterButton) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.storeButton = storeButton;
    this.laterButton = laterButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VersionUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent, when given, only supplies layout params; attaching happens on the next lines,
    // and attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.version_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VersionUpdateBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.messageText;
      // Only the root's descendants are searched, not the root itself.
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }
      id = R.id.storeButton;
      Button storeButton = ViewBindings.findChildViewById(rootView, id);
      if (storeButton == null) {
        break missingId;
      }
      id = R.id.laterButton;
      Button laterButton = ViewBindings.findChildViewById(rootView, id);
      if (laterButton == null) {
        break missingId;
      }
      // The root must be a LinearLayout, or this cast throws.
      return new VersionUpdateBinding((LinearLayout) rootView, messageText, storeButton, laterButton);
    }
    // Turns the missing id into its resource name, in the package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
