package app.reader;

public interface RequestSession extends TokenHandler {
}
