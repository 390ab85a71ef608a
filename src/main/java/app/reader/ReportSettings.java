package app.reader;

public final class ReportSettings {

    public static final class Options {
    }
}
