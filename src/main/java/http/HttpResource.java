/*
 * Message that also carries a descriptor, starting as "*". setDescriptor rejects null with
 * IllegalArgumentException, so getDescriptor never returns null.
 */
package http;

public class HttpResource extends HttpMessageBase implements MutableDescribedMessage {

    private String descriptor = "*";

    @Override
    public String getDescriptor() {
        return descriptor;
    }

    @Override
    public void setDescriptor(String descriptor) throws IllegalArgumentException {
        if (descriptor == null) {
            throw new IllegalArgumentException("http resource descriptor must not be null");
        }
        this.descriptor = descriptor;
    }
}
