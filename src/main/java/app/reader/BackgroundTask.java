package app.reader;

public abstract class BackgroundTask implements Runnable {
}
