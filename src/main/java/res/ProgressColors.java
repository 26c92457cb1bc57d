/*
 * Color resources for four progress levels, from low to full, each copied from R.color.
 */
package res;

import com.dalvanix.R;

/** Colors of the progress bands in StringUtils.getProgressColor. */
public final class ProgressColors {
    public static final int colorLow = R.color.red;
    public static final int colorMedium = R.color.orange_btn_color;
    public static final int colorHigh = R.color.Green;
    public static final int colorFull = R.color.blue;
}
