/*
 * Holds the color resource ids for a snackbar's background and its action.
 */
package app.data;

import com.dalvanix.R;

/** Color resource ids the code names through this holder. */
public final class ColorIds {
    public static final int SNACKBAR_BACKGROUND = R.color.colorPrimary;
    public static final int SNACKBAR_ACTION = R.color.white;
}
