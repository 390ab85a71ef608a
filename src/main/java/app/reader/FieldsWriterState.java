package app.reader;

public final class FieldsWriterState {
}
