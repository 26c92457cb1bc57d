/*
 * Holds the language picker's views from language_settings: a row LinearLayout and a RadioButton
 * for English and for Arabic. bind calls the private constructor, which resolves the four views
 * through find in the order the fields are assigned. The first missing view throws, so a binding
 * always holds all four.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalvanix.R;

/**
 * View binding of layout language_settings.
 */
public final class LanguageSettingsBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final LinearLayout englishLayout;
  @NonNull public final LinearLayout arabicLayout;
  @NonNull public final RadioButton englishRadioButton;
  @NonNull public final RadioButton arabicRadioButton;

  private LanguageSettingsBinding(@NonNull View rootView) {
    // Casting first means a root of another type fails with ClassCastException before any view is
    // looked up.
    this.rootView = (LinearLayout) rootView;
    englishLayout = find(rootView, R.id.englishLayout);
    arabicLayout = find(rootView, R.id.arabicLayout);
    englishRadioButton = find(rootView, R.id.englishRadioButton);
    arabicRadioButton = find(rootView, R.id.arabicRadioButton);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.language_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageSettingsBinding bind(@NonNull View rootView) {
    return new LanguageSettingsBinding(rootView);
  }

  /**
   * Searches rootView and its whole subtree; on a miss the message carries the id's resource name,
   * for example one ending in englishLayout.
   */
  private static <V extends View> V find(View rootView, int id) {
    V view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
