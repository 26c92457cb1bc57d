package listeners;

/**
 * Listener the timeline holds for its host; it declares no methods.
 */
public interface TimelineListener {
}
