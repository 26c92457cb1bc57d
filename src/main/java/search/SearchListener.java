package search;

/**
 * Marks a screen that runs a search from its own search field.
 */
public interface SearchListener {
}
