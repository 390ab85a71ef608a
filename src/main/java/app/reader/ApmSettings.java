package app.reader;

public final class ApmSettings {
    public boolean apmEnabled = true;
    public boolean reportEnabled = true;
}
