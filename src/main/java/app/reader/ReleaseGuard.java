package app.reader;

final class ReleaseGuard {
    private final PendingResultBase<?> owner;

    ReleaseGuard(PendingResultBase<?> owner, byte unused) {
        this.owner = owner;
    }
}
