package app.reader;

public abstract class PendingOperation<R extends OperationResult> {
}
