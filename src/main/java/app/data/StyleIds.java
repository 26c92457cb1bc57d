package app.data;

import com.dalvanix.R;

/** Style resource ids the code names through this holder. */
public final class StyleIds {
    public static final int dialogTheme = R.style.transparent_dialog;
    public static final int darkDialogTheme = R.style.dark_dialog;
}
