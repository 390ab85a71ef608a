package app.reader;

public interface ResponseSession extends TokenHandler {
}
