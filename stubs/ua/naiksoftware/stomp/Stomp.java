// Small replacement for StompProtocolAndroid (ua.naiksoftware.stomp), which no registry serves here:
// Stomp.over(...) builds a StompClient over OkHttp's WebSocket.
package ua.naiksoftware.stomp;

public class Stomp {
    /**
     * Lacks the library's JWS provider.
     */
    public enum ConnectionProvider { OKHTTP }

    public static StompClient over(ConnectionProvider provider, String uri) {
        return new StompClient(uri);
    }
}
