/*
 * Lists the sort orders, each carrying a realName equal to its constant's name.
 */
package com.dalvanix.main.ui.dashboard

enum class SortENUM(var realName: String) {
    LAST_UPDATE("LAST_UPDATE"),

    HIGH_TO_LOW("HIGH_TO_LOW"),

    LOW_TO_HIGH("LOW_TO_HIGH"),

    A_TO_Z("A_TO_Z"),

    Z_TO_A("Z_TO_A"),

    NONE("NONE")
}
