/*
 * Writable message whose priority and label can also be set.
 */
package http;

public interface MutablePrioritizedItem extends MutableMessage, PrioritizedItem {

    void setPriority(short priority);

    void setLabel(String label);
}
