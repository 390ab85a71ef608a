package app.reader;

public final class SignInOptions {
}
