package app.reader;

public interface ReleasableResult {
}
