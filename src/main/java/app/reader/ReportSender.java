package app.reader;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Writes each added counter's items, with the app's identifiers, to reports/<type>.json under
 * the app's files folder. Counters added with enabled false are left out.
 */
public final class ReportSender {
    private final Context context;
    private final List<Thread> writers = new ArrayList<Thread>();

    public ReportSender(Context context) {
        this.context = context;
    }

    public void add(final CrashCounter counter, ReportSettings.Options options, boolean enabled,
            final AppInfo appInfo) {
        if (!enabled) {
            return;
        }
        writers.add(new ThreadRunner(new Runnable() {
            @Override
            public void run() {
                write(counter, appInfo);
            }
        }));
    }

    public void send() throws InterruptedException {
        for (Thread writer : writers) {
            writer.start();
        }
        for (Thread writer : writers) {
            writer.join();
        }
    }

    private void write(CrashCounter counter, AppInfo appInfo) {
        JSONObject report = new JSONObject(new AnalyticsParams(appInfo).params);
        try {
            report.put("items", new JsonArrayBuilder(counter).array);
            File dir = new File(context.getFilesDir(), "reports");
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(
                    new File(dir, counter.type.name().toLowerCase(Locale.US) + ".json"));
            try {
                out.write(report.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Diagnostics.report(e);
        }
    }
}
