package app.reader;

public final class Session {
}
