package app.reader;

public abstract class LifecycleHook {
}
