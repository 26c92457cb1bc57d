/*
 * Ignores the parent's height limit, so every row is measured and laid out.
 */
package com.dalvanix.module.unitdetails.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that measures its full height, for use inside a scroll view.
 */
public class NonScrollExpandableListView extends ExpandableListView {

    public NonScrollExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a MeasureSpec.
        // AT_MOST with that size lets the list take its full content height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
