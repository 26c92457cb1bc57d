/*
 * Copies view ids from R.id under the same names, so unit-details code can reach them through one
 * class. Renaming or removing any of these ids in a layout stops this file from compiling.
 */
package unitres;

import com.dalvanix.R;

/** View ids of the unit-details fragments. */
public final class IdRes {
    public static final int rv_commands = R.id.rv_commands;
    public static final int iv_engine = R.id.iv_engine;
    public static final int tv_time = R.id.tv_time;
    public static final int speedometer = R.id.speedometer;
    public static final int tv_speed = R.id.tv_speed;
    public static final int tv_address = R.id.tv_address;
    public static final int fab_share = R.id.fab_share;
    public static final int fab_navigate = R.id.fab_navigate;
    public static final int tv_satellite = R.id.tv_satellite;
    public static final int tv_altitude = R.id.tv_altitude;
    public static final int tv_driver = R.id.tv_driver;
    public static final int details_info_list = R.id.details_info_list;
}
