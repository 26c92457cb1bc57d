/*
 * Wraps the fragment_list layout, whose root is a FrameLayout, and exposes no child views, so the
 * binding carries only that root. inflate creates the tree without attaching and adds it to parent
 * when asked. bind casts the given view and fails with ClassCastException if the root has any
 * other type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalvanix.R;

/**
 * Views of layout fragment_list.
 */
public final class FragmentListBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  private FragmentListBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListBinding bind(@NonNull View rootView) {
    return new FragmentListBinding((FrameLayout) rootView);
  }
}
