// Small replacement for trafi's anchor-bottom-sheet-behavior (com.trafi.anchorbottomsheetbehavior),
// which no registry serves here: material's BottomSheetBehavior whose half-expanded state (6, the
// anchored state) shows the sheet anchorOffset pixels high.
package com.trafi.anchorbottomsheetbehavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class AnchorBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private int anchorOffset;

    public AnchorBottomSheetBehavior() {}

    public AnchorBottomSheetBehavior(Context context, AttributeSet attrs) { super(context, attrs); }

    @SuppressWarnings("unchecked")
    public static <V extends View> AnchorBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams))
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof AnchorBottomSheetBehavior))
            throw new IllegalArgumentException("The view is not associated with AnchorBottomSheetBehavior");
        return (AnchorBottomSheetBehavior<V>) behavior;
    }

    /** Height of the sheet in the anchored state, in pixels from the bottom of the parent. */
    public void setAnchorOffset(int anchorOffset) {
        this.anchorOffset = anchorOffset;
        setFitToContents(false);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        // Unlike the library's own anchored layout, the offset here only sets material's
        // half-expanded ratio, and only when positive and below the parent height: 400 px in a
        // 1600 px parent gives 0.25.
        if (anchorOffset > 0 && parent.getHeight() > anchorOffset)
            setHalfExpandedRatio(anchorOffset / (float) parent.getHeight());
        return super.onLayoutChild(parent, child, layoutDirection);
    }
}
