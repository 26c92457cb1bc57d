package http;

/**
 * Write side of HttpMessage; values set are read back through getHeader and getBody.
 */
public interface MutableMessage extends HttpMessage {

    void setHeader(String name, String value);

    void setBody(byte[] body);
}
