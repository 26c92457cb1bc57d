/*
 * Concrete data binding for the favorite tracker item, which has no variables and no observable
 * fields. The public constructor has mapBindings walk the view tree and put each view into its
 * slot. The private constructor sends the slot contents to the base class, keeps the card and
 * inner layout, clears their tags and marks everything dirty. executeBindings only resets
 * dirtyFlags, so a rebind sets no view property; the flag only lets hasPendingBindings report the
 * initial pending state until the first pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import layouts.OverlayBinding;

import com.dalvanix.R;

public class ItemTrackerFavoriteBindingImpl extends ItemTrackerFavoriteBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps each view id to its slot in the bindings array. Slots 0 and 1 hold the card root and
    // the inner layout and have no entry here. That gives 11 slots, numbered 0 to 10.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.overlayToolbar, 2);

    sViewsWithIds.put(R.id.overlayStatusIcon, 3);

    sViewsWithIds.put(R.id.overlayBadgeIcon, 4);

    sViewsWithIds.put(R.id.overlayEndIcon, 5);

    sViewsWithIds.put(R.id.overlayDetailText, 6);

    sViewsWithIds.put(R.id.overlayValueText, 7);

    sViewsWithIds.put(R.id.overlayStartIcon, 8);

    sViewsWithIds.put(R.id.overlaySubtitleText, 9);

    sViewsWithIds.put(R.id.overlayTitleText, 10);

  }

  // views
  @NonNull
  private final androidx.cardview.widget.CardView cardRoot;

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout layoutRoot;

  // state
  private long dirtyFlags = -1L;
  /**
   * The null fourth argument means no include-layout table is passed, so slot 2 holds a plain
   * view, which the private constructor wraps with OverlayBinding.bind.
   */
  public ItemTrackerFavoriteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 11 is the slot count, one more than the highest index 10 in sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
  }

  /**
   * Clears every flag under the same lock that hasPendingBindings() reads them with.
   */
  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
    }
  }

  /**
   * Returns true while any flag bit is set. dirtyFlags starts at -1, with all bits set, so this
   * holds until executeBindings() clears it.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * This replaces any earlier bits with a single one before requestRebind() is called.
   */
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 1;
    }
    // requestRebind schedules executeBindings instead of running it here, so hasPendingBindings
    // stays true until that pass runs.
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The layout declares no variables, so every id is rejected and false tells the caller the
    // variable was not used.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (local field count 0), so no change ever triggers a
    // rebind.
    return false;
  }

  private ItemTrackerFavoriteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
    // Slot order differs from field order. For example, startIcon comes from slot 8 and titleText
    // from slot 10. toolbar is bound only when slot 2 holds a view; otherwise it is null.
    super(bindingComponent, root, 0
      , bindings[2] != null ? OverlayBinding.bind((android.view.View) bindings[2]) : null
      , (android.widget.ImageView) bindings[8]
      , (android.widget.ImageView) bindings[5]
      , (android.widget.ImageView) bindings[3]
      , (android.widget.ImageView) bindings[4]
      , (com.dalvanix.core.ui.widgets.CustomTextView) bindings[10]
      , (com.dalvanix.core.ui.widgets.CustomTextView) bindings[9]
      , (com.dalvanix.core.ui.widgets.CustomTextView) bindings[7]
      , (com.dalvanix.core.ui.widgets.CustomTextView) bindings[6]
      );
    this.cardRoot = (androidx.cardview.widget.CardView) bindings[0];
    // The tag is cleared once the view has been taken from the array.
    this.cardRoot.setTag(null);
    this.layoutRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
    this.layoutRoot.setTag(null);
    // setRootTag stores this binding on the root view, so a later lookup of the binding for that
    // view finds this instance.
    setRootTag(root);
    // invalidateAll runs last so that every field is assigned before it.
    invalidateAll();
  }
}
