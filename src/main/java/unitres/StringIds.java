/*
 * Copies two string ids from R.string under the same names.
 */
package unitres;

import com.dalvanix.R;

/** String ids of the unit-details fragments. */
public final class StringIds {
    public static final int confirm = R.string.confirm;
    public static final int phone = R.string.phone;
}
