/*
 * Callbacks a host implements; only onSegmentSelected carries data, the segment position.
 */
package listeners;

/**
 * Taps of the unit-details fragments: share (onShareClick), favourite (onFavoriteClick) and a
 * timeline segment (its position, or -1 for drives, starts and ends).
 */
public interface NavigationListener {
    void onShareClick();

    void onFavoriteClick();

    void onSegmentSelected(int position);
}
