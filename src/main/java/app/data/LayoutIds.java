/*
 * Holds the layout resource id of the loading dialog.
 */
package app.data;

import com.dalvanix.R;

/** Layout resource ids the code names through this holder. */
public final class LayoutIds {
    public static final int loadingDialog = R.layout.loading_dialog;
}
