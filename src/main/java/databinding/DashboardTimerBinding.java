/*
 * Turns the dashboard_timer layout into a binding that holds a value label and plus and minus
 * buttons. Both inflate and bind lead to the private constructor. The constructor casts the root
 * to LinearLayout and resolves the three views through find, failing at the first missing ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalvanix.R;

/**
 * View binding of layout dashboard_timer.
 */
public final class DashboardTimerBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final TextView timerValue;
  @NonNull public final ImageButton btnPlusDashboardTimer;
  @NonNull public final ImageButton btnMinusDashboardTimer;

  /**
   * The lookups run in field order. A missing view throws before the constructor returns, so no
   * partial binding escapes.
   */
  private DashboardTimerBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    timerValue = find(rootView, R.id.timerValue);
    btnPlusDashboardTimer = find(rootView, R.id.btnPlusDashboardTimer);
    btnMinusDashboardTimer = find(rootView, R.id.btnMinusDashboardTimer);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardTimerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToParent false supplies layout params without attaching. The
    // addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.dashboard_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardTimerBinding bind(@NonNull View rootView) {
    return new DashboardTimerBinding(rootView);
  }

  /**
   * V is inferred from the assigned field, so a view of the wrong class throws ClassCastException
   * at that assignment. A missing one throws NullPointerException naming its ID.
   */
  private static <V extends View> V find(View rootView, int id) {
    V view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
