package app.reader;

public interface ConnectionPolicy {
}
