package http;

/**
 * Write side of HttpMessage; values set are read back through getHeader.
 */
public interface MutableMessage extends HttpMessage {

    void setHeader(String name, String s);
}
