/*
 * One parameterless callback per tab, called when that tab is chosen.
 */
package listeners;

/**
 * The timeline's tabs: location (info), commands and details (history).
 */
public interface TabCallbacks {
    void onLocationTab();

    void onCommandsTab();

    void onDetailsTab();
}
