package app.reader;

final class ListenerRegistration {
    Holder holder;

    static final class Holder {
        volatile Object listenerRef;
    }
}
