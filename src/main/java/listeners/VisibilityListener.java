/*
 * The default body is empty, so implementers may override it or inherit a no-op.
 */
package listeners;

/**
 * The eye of a unit row was toggled. Favourite rows show no eye, so a screen of favourites need
 * not answer it.
 */
public interface VisibilityListener {
    default void onVisibilityChanged(String id, boolean hidden) {
    }
}
