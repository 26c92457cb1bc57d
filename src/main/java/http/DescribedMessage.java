/*
 * Read-only message that also exposes a descriptor string.
 */
package http;

public interface DescribedMessage extends HttpMessage {

    String getDescriptor();
}
