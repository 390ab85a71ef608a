package app.reader;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CrashCounter {
    final MetricType type;
    final File dir;
    private final List<JsonValue> items = new ArrayList<JsonValue>();

    public CrashCounter(Context context, MetricType type) {
        this.type = type;
        this.dir = new File(context.getFilesDir(), type.name());
    }

    public synchronized void onEvent(JsonValue item) {
        items.add(item);
    }

    public synchronized List<JsonValue> getItems() {
        return new ArrayList<JsonValue>(items);
    }
}
