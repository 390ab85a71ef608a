package app.reader;

import android.util.Log;

import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExceptionReport extends JsonValue {
    private final Throwable error;
    private final long threadId;
    private final ReportType type;
    private final CrashCounter currentBcs;
    private final CrashCounter prevBcs;
    private final CrashCounter networkBcs;
    private final String time;

    public ExceptionReport(Throwable error, long threadId, ReportType type,
            CrashCounter currentBcs, CrashCounter prevBcs, CrashCounter networkBcs) {
        this.error = error;
        this.threadId = threadId;
        this.type = type;
        this.currentBcs = currentBcs;
        this.prevBcs = prevBcs;
        this.networkBcs = networkBcs;
        TimeFormatHolder holder = TimeFormatHolder.instance;
        if (holder.formatter == null) {
            TimeFormatHolder.initialize();
        }
        this.time = holder.formatter.format(new Date());
    }

    @Override
    public Object toJsonValue() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type.name().toLowerCase(Locale.US));
            json.put("exception_name", error.getClass().getName());
            json.put("exception_reason", error.getMessage());
            json.put("stacktrace", Log.getStackTraceString(error));
            json.put("thread_id", threadId);
            json.put("time", time);
            json.put("current_bcs", currentBcs == null ? null : new JsonArrayBuilder(currentBcs).array);
            json.put("previous_bcs", prevBcs == null ? null : new JsonArrayBuilder(prevBcs).array);
            json.put("network_bcs", networkBcs == null ? null : new JsonArrayBuilder(networkBcs).array);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public enum ReportType {
        SDK,
        INTERNAL_EXCEPTION
    }
}
