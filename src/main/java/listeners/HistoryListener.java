/*
 * HistoryFragment sends onDateSelected with a formatted day; DatesDialog sends
 * onHistoryType("HISTORY") when it is dismissed.
 */
package listeners;

/**
 * History tab: a day picked ("dd MMM yyyy"), a history type asked for, an event selected.
 */
public interface HistoryListener {
    void onDateSelected(String date);

    void onHistoryType(String type);

    void onEventsCount(int position);
}
