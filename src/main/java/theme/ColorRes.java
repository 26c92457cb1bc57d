package theme;

import com.dalvanix.R;

/**
 * Colours of the timeline bar.
 */
public final class ColorRes {
    public static final int DRIVE = R.color.timeline_drive;
    public static final int DRIVE_MARKER = R.color.timeline_drive;
    public static final int EVENT = R.color.red;
    public static final int PARKING = R.color.timeline_stop;
}
