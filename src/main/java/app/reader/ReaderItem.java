package app.reader;

public interface ReaderItem {
}
