package app.reader;

public final class ApiDefinition {

    public interface AuthListener {
    }
}
