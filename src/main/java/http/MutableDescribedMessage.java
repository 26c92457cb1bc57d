/*
 * Writable message whose descriptor can also be set.
 */
package http;

public interface MutableDescribedMessage extends MutableMessage, DescribedMessage {

    void setDescriptor(String descriptor);
}
