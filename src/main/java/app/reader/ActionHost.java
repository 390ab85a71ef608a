package app.reader;

public final class ActionHost {

    public interface ActionCallback extends ApiDefinition.AuthListener {
    }
}
