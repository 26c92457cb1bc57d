/*
 * Turns the fragment_dashboard layout into one object holding its twenty-one child views: a total
 * count, an active/inactive header and four tiles. Both inflate overloads end in bind. bind
 * resolves each child in declaration order through ViewBindings.findChildViewById and stops at the
 * first missing ID. If every lookup succeeds, bind casts the root to LinearLayout and calls the
 * constructor with all views in the same order. Any layout change must keep the ID, the lookup and
 * the constructor argument in step.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalvanix.R;
import com.dalvanix.main.ui.dashboard.PercentProgressView;

/**
 * View binding of fragment_dashboard: totals, active/inactive and the four moving/stopped tiles.
 */
public final class DashboardBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  /**
   * The active group has a PercentProgressView and a percent label but, unlike the four tiles
   * below, no count field of its own.
   */
  @NonNull public final TextView totalCount;
  @NonNull public final TextView activeUnitsBtn;
  @NonNull public final TextView inactiveUnitsBtn;
  @NonNull public final PercentProgressView activeProgress;
  @NonNull public final TextView activePercentText;
  /**
   * Each of the four tiles below uses the same four fields: a LinearLayout container, a
   * PercentProgressView, a percent TextView and a count TextView, declared and bound in that
   * order.
   */
  @NonNull public final LinearLayout movingEngineOnBtn;
  @NonNull public final PercentProgressView movingOnProgress;
  @NonNull public final TextView movingOnPercentText;
  @NonNull public final TextView movingOnCount;
  @NonNull public final LinearLayout movingEngineOffBtn;
  @NonNull public final PercentProgressView movingOffProgress;
  @NonNull public final TextView movingOffPercentText;
  @NonNull public final TextView movingOffCount;
  @NonNull public final LinearLayout stopEngineOnBtn;
  @NonNull public final PercentProgressView stopOnProgress;
  @NonNull public final TextView stopOnPercentText;
  @NonNull public final TextView stopOnCount;
  @NonNull public final LinearLayout stopEngineOffBtn;
  @NonNull public final PercentProgressView stopOffProgress;
  @NonNull public final TextView stopOffPercentText;
  @NonNull public final TextView stopOffCount;

  /**
   * Twenty-two parameters, eleven of them TextViews. The compiler cannot catch two swapped
   * TextView arguments in bind's call, so that argument list must follow this order exactly.
   */
  private DashboardBinding(@NonNull LinearLayout rootView, @NonNull TextView totalCount, @NonNull TextView activeUnitsBtn, @NonNull TextView inactiveUnitsBtn, @NonNull PercentProgressView activeProgress, @NonNull TextView activePercentText, @NonNull LinearLayout movingEngineOnBtn, @NonNull PercentProgressView movingOnProgress, @NonNull TextView movingOnPercentText, @NonNull TextView movingOnCount, @NonNull LinearLayout movingEngineOffBtn, @NonNull PercentProgressView movingOffProgress, @NonNull TextView movingOffPercentText, @NonNull TextView movingOffCount, @NonNull LinearLayout stopEngineOnBtn, @NonNull PercentProgressView stopOnProgress, @NonNull TextView stopOnPercentText, @NonNull TextView stopOnCount, @NonNull LinearLayout stopEngineOffBtn, @NonNull PercentProgressView stopOffProgress, @NonNull TextView stopOffPercentText, @NonNull TextView stopOffCount) {
    this.rootView = rootView;
    this.totalCount = totalCount;
    this.activeUnitsBtn = activeUnitsBtn;
    this.inactiveUnitsBtn = inactiveUnitsBtn;
    this.activeProgress = activeProgress;
    this.activePercentText = activePercentText;
    this.movingEngineOnBtn = movingEngineOnBtn;
    this.movingOnProgress = movingOnProgress;
    this.movingOnPercentText = movingOnPercentText;
    this.movingOnCount = movingOnCount;
    this.movingEngineOffBtn = movingEngineOffBtn;
    this.movingOffProgress = movingOffProgress;
    this.movingOffPercentText = movingOffPercentText;
    this.movingOffCount = movingOffCount;
    this.stopEngineOnBtn = stopEngineOnBtn;
    this.stopOnProgress = stopOnProgress;
    this.stopOnPercentText = stopOnPercentText;
    this.stopOnCount = stopOnCount;
    this.stopEngineOffBtn = stopEngineOffBtn;
    this.stopOffProgress = stopOffProgress;
    this.stopOffPercentText = stopOffPercentText;
    this.stopOffCount = stopOffCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The root's layout params from the XML take effect
    // only once it is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params. Attaching happens below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the ID being tried. Any null lookup breaks out of the block, and the code after it
    // reports that ID.
    missingId: {
      id = R.id.totalCount;
      TextView totalCount = ViewBindings.findChildViewById(rootView, id);
      if (totalCount == null) {
        break missingId;
      }

      id = R.id.activeUnitsBtn;
      TextView activeUnitsBtn = ViewBindings.findChildViewById(rootView, id);
      if (activeUnitsBtn == null) {
        break missingId;
      }

      id = R.id.inactiveUnitsBtn;
      TextView inactiveUnitsBtn = ViewBindings.findChildViewById(rootView, id);
      if (inactiveUnitsBtn == null) {
        break missingId;
      }

      // The result type is inferred from the local variable. A view with this ID that is not a
      // PercentProgressView fails with ClassCastException here instead of taking the missing-view
      // path.
      id = R.id.activeProgress;
      PercentProgressView activeProgress = ViewBindings.findChildViewById(rootView, id);
      if (activeProgress == null) {
        break missingId;
      }

      id = R.id.activePercentText;
      TextView activePercentText = ViewBindings.findChildViewById(rootView, id);
      if (activePercentText == null) {
        break missingId;
      }

      // From here the four tiles are looked up tile by tile, each container first. If several tile
      // views are missing, only the earliest in this sequence is reported, for example
      // movingEngineOnBtn before stopOffCount.
      id = R.id.movingEngineOnBtn;
      LinearLayout movingEngineOnBtn = ViewBindings.findChildViewById(rootView, id);
      if (movingEngineOnBtn == null) {
        break missingId;
      }

      id = R.id.movingOnProgress;
      PercentProgressView movingOnProgress = ViewBindings.findChildViewById(rootView, id);
      if (movingOnProgress == null) {
        break missingId;
      }

      id = R.id.movingOnPercentText;
      TextView movingOnPercentText = ViewBindings.findChildViewById(rootView, id);
      if (movingOnPercentText == null) {
        break missingId;
      }

      id = R.id.movingOnCount;
      TextView movingOnCount = ViewBindings.findChildViewById(rootView, id);
      if (movingOnCount == null) {
        break missingId;
      }

      id = R.id.movingEngineOffBtn;
      LinearLayout movingEngineOffBtn = ViewBindings.findChildViewById(rootView, id);
      if (movingEngineOffBtn == null) {
        break missingId;
      }

      id = R.id.movingOffProgress;
      PercentProgressView movingOffProgress = ViewBindings.findChildViewById(rootView, id);
      if (movingOffProgress == null) {
        break missingId;
      }

      id = R.id.movingOffPercentText;
      TextView movingOffPercentText = ViewBindings.findChildViewById(rootView, id);
      if (movingOffPercentText == null) {
        break missingId;
      }

      id = R.id.movingOffCount;
      TextView movingOffCount = ViewBindings.findChildViewById(rootView, id);
      if (movingOffCount == null) {
        break missingId;
      }

      id = R.id.stopEngineOnBtn;
      LinearLayout stopEngineOnBtn = ViewBindings.findChildViewById(rootView, id);
      if (stopEngineOnBtn == null) {
        break missingId;
      }

      id = R.id.stopOnProgress;
      PercentProgressView stopOnProgress = ViewBindings.findChildViewById(rootView, id);
      if (stopOnProgress == null) {
        break missingId;
      }

      id = R.id.stopOnPercentText;
      TextView stopOnPercentText = ViewBindings.findChildViewById(rootView, id);
      if (stopOnPercentText == null) {
        break missingId;
      }

      id = R.id.stopOnCount;
      TextView stopOnCount = ViewBindings.findChildViewById(rootView, id);
      if (stopOnCount == null) {
        break missingId;
      }

      id = R.id.stopEngineOffBtn;
      LinearLayout stopEngineOffBtn = ViewBindings.findChildViewById(rootView, id);
      if (stopEngineOffBtn == null) {
        break missingId;
      }

      id = R.id.stopOffProgress;
      PercentProgressView stopOffProgress = ViewBindings.findChildViewById(rootView, id);
      if (stopOffProgress == null) {
        break missingId;
      }

      id = R.id.stopOffPercentText;
      TextView stopOffPercentText = ViewBindings.findChildViewById(rootView, id);
      if (stopOffPercentText == null) {
        break missingId;
      }

      id = R.id.stopOffCount;
      TextView stopOffCount = ViewBindings.findChildViewById(rootView, id);
      if (stopOffCount == null) {
        break missingId;
      }

      // The root is cast only after all twenty-one children are found. A root of another type
      // therefore fails with ClassCastException, not with the missing-view message.
      return new DashboardBinding((LinearLayout) rootView, totalCount, activeUnitsBtn, inactiveUnitsBtn, activeProgress, activePercentText, movingEngineOnBtn, movingOnProgress, movingOnPercentText, movingOnCount, movingEngineOffBtn, movingOffProgress, movingOffPercentText, movingOffCount, stopEngineOnBtn, stopOnProgress, stopOnPercentText, stopOnCount, stopEngineOffBtn, stopOffProgress, stopOffPercentText, stopOffCount);
    }
    // getResourceName turns the integer ID into its package:type/entry name, so the message points
    // straight at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
