// Small replacement for StompProtocolAndroid's StompMessage (ua.naiksoftware.stomp.dto): a STOMP
// frame (command, headers, body) with its text form ("COMMAND\nk:v\n\nbody\0").
package ua.naiksoftware.stomp.dto;

import java.util.ArrayList;
import java.util.List;

public class StompMessage {
    private final String command;
    private final List<StompHeader> headers;
    private final String payload;

    public StompMessage(String command, List<StompHeader> headers, String payload) {
        this.command = command;
        this.headers = headers == null ? new ArrayList<>() : headers;
        this.payload = payload;
    }

    public String getStompCommand() { return command; }

    public List<StompHeader> getStompHeaders() { return headers; }

    public String getPayload() { return payload; }

    public String findHeader(String key) {
        for (StompHeader header : headers) if (header.getKey().equals(key)) return header.getValue();
        return null;
    }

    public String compile() {
        StringBuilder frame = new StringBuilder(command).append('\n');
        for (StompHeader header : headers) frame.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        frame.append('\n');
        if (payload != null) frame.append(payload);
        return frame.append('\u0000').toString();
    }

    /** Parses one frame; null for a heart-beat (blank) or text that is no frame. */
    public static StompMessage from(String data) {
        if (data == null || data.trim().isEmpty()) return null;
        String frame = data.replace("\r\n", "\n").replaceFirst("^\n+", "");
        int end = frame.indexOf("\n\n");
        if (end < 0) return null;
        String[] lines = frame.substring(0, end).split("\n");
        List<StompHeader> headers = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) headers.add(new StompHeader(lines[i].substring(0, colon), lines[i].substring(colon + 1)));
        }
        String body = frame.substring(end + 2);
        int nul = body.indexOf('\u0000');
        return new StompMessage(lines[0].trim(), headers, nul >= 0 ? body.substring(0, nul) : body);
    }
}
