/*
 * Binds the radio_item layout, whose root is itself the radio button, so there are no children to
 * look up. inflate creates the view and bind casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import androidx.viewbinding.ViewBinding;

import com.dalvanix.R;

public final class RadioItemBinding implements ViewBinding {
  @NonNull private final AppCompatRadioButton rootView;

  /**
   * Same object as rootView, because the layout's root is the button itself.
   */
  @NonNull public final AppCompatRadioButton radioButton;

  private RadioItemBinding(@NonNull AppCompatRadioButton rootView,
      @NonNull AppCompatRadioButton radioButton) {
    this.rootView = rootView;
    this.radioButton = radioButton;
  }

  @Override
  @NonNull
  public AppCompatRadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params; the view is attached below only on request.
    View root = inflater.inflate(R.layout.radio_item, parent, false);
    // A null parent with attachToParent true would fail in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioItemBinding bind(@NonNull View rootView) {
    // A cast of null would not throw, so this check stops a null root from being stored in both
    // fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be an AppCompatRadioButton, or this cast throws ClassCastException.
    AppCompatRadioButton radioButton = (AppCompatRadioButton) rootView;

    return new RadioItemBinding((AppCompatRadioButton) rootView, radioButton);
  }
}
