/*
 * Read-only message that also carries a short priority and a label.
 */
package http;

public interface PrioritizedItem extends HttpMessage {

    short getPriority();

    String getLabel();
}
