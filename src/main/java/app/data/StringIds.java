/*
 * Holds string resource ids for dialogs, time units, unit sharing, speed and app update prompts.
 */
package app.data;

import com.dalvanix.R;

/** String resource ids the code names through this holder. */
public final class StringIds {
    public static final int ok = R.string.ok;
    /**
     * The default action text is the dismiss string.
     */
    public static final int DEFAULT_ACTION = R.string.dismiss;
    public static final int noWebsite = R.string.no_website;
    public static final int locationPermissionMessage = R.string.location_permission_desc;
    /**
     * Day and hour come as singular and plural ids, while minute and second come only in the
     * singular.
     */
    public static final int day = R.string.day;
    public static final int days = R.string.days;
    public static final int hour = R.string.hour;
    public static final int hours = R.string.hours;
    public static final int minute = R.string.minute;
    public static final int second = R.string.second;
    public static final int shareUnitTitle = R.string.share_unit_title;
    public static final int shareMovingUnit = R.string.share_msg_moving_unit;
    public static final int shareStoppedUnit = R.string.share_msg_stopped_unit;
    /**
     * speedFormat points at the km/h speed string.
     */
    public static final int speedFormat = R.string.speed_km_h;
    public static final int updateAvailableMessage = R.string.update_available_message;
    public static final int updateLaterButtonText = R.string.update_later;
    public static final int updateRequiredMessage = R.string.update_required_message;
    /**
     * The button for a required update is labeled with the close-app string.
     */
    public static final int updateRequiredButtonText = R.string.close_app;
}
