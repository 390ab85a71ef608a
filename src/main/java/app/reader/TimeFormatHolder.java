package app.reader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeFormatHolder {
    public static final TimeFormatHolder instance = new TimeFormatHolder();
    DateFormat formatter;

    static void initialize() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        instance.formatter = format;
    }
}
