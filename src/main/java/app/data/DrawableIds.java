/*
 * Maps unit status and movement names to drawable resource ids, with some names sharing one
 * drawable.
 */
package app.data;

import com.dalvanix.R;

/** Drawable resource ids the code names through this holder. */
public final class DrawableIds {
    /**
     * connected and movingEngineOn name the same drawable, as do connecting and idleEngineOn,
     * disconnected and idleEngineOff, and unknown and movingEngineOff.
     */
    public static final int connected = R.drawable.bg_status_unit_online_engine_on_circle_24;
    public static final int connecting = R.drawable.bg_status_unit_engine_on_circle_24;
    public static final int disconnected = R.drawable.bg_status_unit_engine_off_circle_24;
    public static final int unknown = R.drawable.bg_status_unit_online_engine_off_circle_24;
    /**
     * icStop, icUnitMoving and icUnitStopped are the only ids here that no other name shares.
     */
    public static final int icStop = R.drawable.icon_stop;
    public static final int icUnitMoving = R.drawable.ic_moving_white;
    public static final int icUnitStopped = R.drawable.ic_stopped_white;
    public static final int idleEngineOn = R.drawable.bg_status_unit_engine_on_circle_24;
    public static final int idleEngineOff = R.drawable.bg_status_unit_engine_off_circle_24;
    public static final int movingEngineOn = R.drawable.bg_status_unit_online_engine_on_circle_24;
    public static final int movingEngineOff = R.drawable.bg_status_unit_online_engine_off_circle_24;
}
