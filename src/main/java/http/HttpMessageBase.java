/*
 * Stores a message body and headers for the message interfaces. Headers live in a TreeMap ordered
 * case-insensitively, so names that differ only in case share one entry and setHeader replaces its
 * value. A missing header reads as "", so containsHeader is how absence is told apart from an
 * empty value.
 */
package http;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class HttpMessageBase implements MutableMessage {

    private byte[] body;
    private TreeMap<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    @Override
    public boolean containsHeader(String name) {
        return headers.containsKey(name);
    }

    @Override
    public Iterator<String> headerNames() {
        // Names come back in case-insensitive order, and the iterator's remove throws
        // UnsupportedOperationException.
        return Collections.unmodifiableSet(headers.keySet()).iterator();
    }

    @Override
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public String getHeader(String name) {
        String value = headers.get(name);
        return (value == null) ? "" : value;
    }

    @Override
    public void setBody(byte[] body) {
        // Keeps the array as passed; the body is null until it is set.
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        return body;
    }
}
