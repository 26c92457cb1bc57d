/*
 * Two parameterless actions the host performs on the unit being shown.
 */
package listeners;

/**
 * Actions of the unit-details screen on its unit.
 */
public interface UnitDetailsListener {
    void toggleFavourite();

    void shareTracker();
}
