package listeners;

/**
 * The eye of a unit row was toggled.
 */
public interface VisibilityListener {
    void onVisibilityChanged(String id, boolean hidden);
}
