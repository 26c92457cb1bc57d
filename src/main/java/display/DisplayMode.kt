/*
 * Three distinct Int constants, 0 to 2, usable as compile-time values in when branches.
 */
package display

/**
 * Row modes of trackers.TrackerAdapter.
 */
object DisplayMode {
    const val UNITS = 0
    const val FAVORITES = 1
    const val READ_ONLY = 2
}
