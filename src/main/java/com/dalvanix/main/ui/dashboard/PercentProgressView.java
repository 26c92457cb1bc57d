/*
 * A horizontal ProgressBar that keeps the exact float percent, while the bar shows only its
 * whole-number part.
 */
package com.dalvanix.main.ui.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar of a dashboard tile; the percent is 0 to 100.
 */
public class PercentProgressView extends ProgressBar {
    private float percent;

    public PercentProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
        // The cast truncates toward zero: 42.9 shows as 42, while getPercent still returns 42.9.
        setProgress((int) percent);
    }
}
