/*
 * Log entry for a session start, built once as a shared constant. Its header joins the id
 * generator's start time and next id, and writeTo emits a JSON array of the name and timestamp.
 */
package app.reader;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Date;

import org.json.JSONArray;

public final class SessionStartEvent extends BaseComponent {
    public static final SessionStartEvent sessionStart = new SessionStartEvent("session_start");
    private String header;
    private String name;
    private String timestamp;

    private SessionStartEvent(String sessionId) {
        // The timestamp is fixed when the event is built, not when it is written.
        this(sessionId, formatTimestamp());
    }

    private SessionStartEvent(String sessionId, String timestamp) {
        SessionIdGenerator sessionIdGenerator = SessionIdGenerator.instance;
        // Example: start time 1000 and id 3 give "1.1000.3"; each construction takes a new id.
        this.header = "1." + sessionIdGenerator.startTimeMillis + "." + sessionIdGenerator.nextId();
        // Names longer than 140 characters are cut to their first 140.
        if (sessionId.length() <= 140) {
            this.name = sessionId;
        } else {
            this.name = sessionId.substring(0, 140);
        }
        this.timestamp = timestamp;
    }

    // Formats the current time; empty while the formatter is not set up yet.
    private static String formatTimestamp() {
        TimeFormatHolder instance = TimeFormatHolder.instance;
        Date date = new Date();
        if (instance.formatter != null) {
            return instance.formatter.format(date);
        }
        TimeFormatHolder.initialize();
        return "";
    }

    @Override
    public final void writeTo(BufferedOutputStream out) throws IOException {
        JSONArray jsonArray = new JSONArray();
        // Example output: ["session_start",""] when the formatter was not ready at build time.
        jsonArray.put(this.name);
        jsonArray.put(this.timestamp);
        String json = jsonArray.toString();
        Diagnostics.report();
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        out.write(json.getBytes());
    }

    @Override
    public final String getHeader() {
        return this.header;
    }

}
