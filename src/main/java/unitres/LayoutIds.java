/*
 * Copies the two unit-details layout ids from R.layout under the same names.
 */
package unitres;

import com.dalvanix.R;

/**
 * Layouts of the unit-details fragments.
 */
public final class LayoutIds {
    public static final int fragment_unit_details = R.layout.fragment_unit_details;
    public static final int fragment_commands = R.layout.fragment_commands;
}
