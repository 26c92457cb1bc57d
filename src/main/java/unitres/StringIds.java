package unitres;

import com.dalvanix.R;

/**
 * Strings of the unit-details fragments.
 */
public final class StringIds {
    public static final int confirm = R.string.confirm;
    public static final int phone = R.string.info_phone;
}
