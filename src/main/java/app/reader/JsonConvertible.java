package app.reader;

public interface JsonConvertible {
    Object getValue();
}
