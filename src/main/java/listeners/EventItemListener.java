/*
 * Callbacks from event rows: a tap with its position and count, and a read-state toggle.
 */
package listeners;

/**
 * Row callbacks of the events list.
 */
public interface EventItemListener {
    void onEventClick(int position, int count);

    /**
     * readState 0 asks for the event to be marked read, 1 for unread.
     */
    void onReadStateChange(String eventId, int readState);
}
