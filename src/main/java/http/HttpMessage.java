/*
 * Read-only view of a message: headers by name and body bytes.
 */
package http;

import java.util.Iterator;

public interface HttpMessage {

    boolean containsHeader(String name);

    Iterator<String> headerNames();

    String getHeader(String name);

    byte[] getBody();
}
