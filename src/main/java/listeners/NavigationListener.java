package listeners;

/**
 * Taps of the unit-details fragments: share (onNavigate), favourite (onPlayButtonClick) and a
 * timeline segment (its position, or -1 for drives, starts and ends).
 */
public interface NavigationListener {
    void onNavigate();

    void onPlayButtonClick();

    void onSegmentSelected(int position);
}
