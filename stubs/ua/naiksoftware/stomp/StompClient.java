// Small replacement for StompProtocolAndroid's StompClient (ua.naiksoftware.stomp): a STOMP 1.1/1.0
// client over OkHttp's WebSocket speaking real frames (CONNECT/CONNECTED, SUBSCRIBE/UNSUBSCRIBE,
// SEND, MESSAGE, DISCONNECT) with RxJava2. Heart-beats are accepted but not sent or checked.
package ua.naiksoftware.stomp;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import java.util.Arrays;
import java.util.UUID;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompHeader;
import ua.naiksoftware.stomp.dto.StompMessage;

public class StompClient {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private final String uri;
    private final FlowableProcessor<LifecycleEvent> lifecycle = PublishProcessor.<LifecycleEvent>create().toSerialized();
    private final FlowableProcessor<StompMessage> messages = PublishProcessor.<StompMessage>create().toSerialized();
    private final BehaviorProcessor<Boolean> connected = BehaviorProcessor.createDefault(false);
    private volatile WebSocket webSocket;

    StompClient(String uri) {
        this.uri = uri;
    }

    /**
     * Ignores ms, unlike the library, which sends client heart-beats at this interval.
     */
    public StompClient withClientHeartbeat(int ms) { return this; }

    /**
     * Ignores ms, unlike the library, which watches server heart-beats at this interval.
     */
    public StompClient withServerHeartbeat(int ms) { return this; }

    public Flowable<LifecycleEvent> lifecycle() { return lifecycle; }

    public boolean isConnected() { return connected.getValue(); }

    /** Opens the socket; on open sends CONNECT, and CONNECTED marks the client connected. */
    public void connect() {
        if (webSocket != null) return;
        webSocket = HTTP.newWebSocket(new Request.Builder().url(uri).build(), new WebSocketListener() {
            @Override public void onOpen(WebSocket ws, Response response) {
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED));
                // Always offers heart-beat 0,0 and no other headers, whatever the heartbeat
                // setters were given.
                ws.send(new StompMessage("CONNECT", Arrays.asList(
                        new StompHeader("accept-version", "1.1,1.0"), new StompHeader("heart-beat", "0,0")), null).compile());
            }
            @Override public void onMessage(WebSocket ws, String text) {
                StompMessage message = StompMessage.from(text);
                if (message == null) return;
                if ("CONNECTED".equals(message.getStompCommand())) connected.onNext(true);
                else if ("MESSAGE".equals(message.getStompCommand())) messages.onNext(message);
            }
            @Override public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
            }
            @Override public void onClosed(WebSocket ws, int code, String reason) {
                closed(ws, new LifecycleEvent(LifecycleEvent.Type.CLOSED));
            }
            @Override public void onFailure(WebSocket ws, Throwable t, Response response) {
                closed(ws, new LifecycleEvent(LifecycleEvent.Type.ERROR, new Exception(t)));
            }
        });
    }

    private synchronized void closed(WebSocket ws, LifecycleEvent event) {
        if (webSocket != ws) return;
        webSocket = null;
        connected.onNext(false);
        lifecycle.onNext(event);
    }

    public void disconnect() {
        WebSocket ws = webSocket;
        if (ws == null) return;
        ws.send(new StompMessage("DISCONNECT", null, null).compile());
        closed(ws, new LifecycleEvent(LifecycleEvent.Type.CLOSED));
        ws.close(1000, null);
    }

    /** Sends a ready-made frame as it is, now. */
    public void sendRaw(String frame) {
        WebSocket ws = webSocket;
        if (ws != null) ws.send(frame);
    }

    /** Completes once a SEND frame went out; waits for the connection first. */
    public Completable send(String destination, String payload) {
        return connected.filter(c -> c).firstOrError().flatMapCompletable(c -> Completable.fromAction(() -> {
            WebSocket ws = webSocket;
            if (ws == null || !ws.send(new StompMessage("SEND",
                    Arrays.asList(new StompHeader("destination", destination)), payload).compile()))
                throw new IllegalStateException("not connected");
        }));
    }

    /** MESSAGE frames of this destination; SUBSCRIBE goes out once connected, UNSUBSCRIBE on cancel. */
    public Flowable<StompMessage> topic(String destination) {
        String id = UUID.randomUUID().toString();
        return Flowable.defer(() -> {
            io.reactivex.disposables.Disposable subscribing = connected.filter(c -> c).firstElement()
                    .subscribe(c -> sendRaw(new StompMessage("SUBSCRIBE", Arrays.asList(new StompHeader("id", id),
                            new StompHeader("destination", destination), new StompHeader("ack", "auto")), null).compile()));
            return messages.filter(m -> id.equals(m.findHeader("subscription"))
                            || (m.findHeader("subscription") == null && destination.equals(m.findHeader("destination"))))
                    .doOnCancel(() -> {
                        subscribing.dispose();
                        sendRaw(new StompMessage("UNSUBSCRIBE", Arrays.asList(new StompHeader("id", id)), null).compile());
                    });
        });
    }
}
