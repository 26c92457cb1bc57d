/*
 * Color resources for the timeline segments; DRIVE and DRIVE_MARKER point at the same resource.
 */
package theme;

import com.dalvanix.R;

/** Colors of the timeline segments in CustomProgressBar. */
public final class ColorRes {
    public static final int DRIVE = R.color.timeline_drive;
    public static final int DRIVE_MARKER = R.color.timeline_drive;
    public static final int EVENT = R.color.colorAccent;
    public static final int PARKING = R.color.timeline_stop;
}
