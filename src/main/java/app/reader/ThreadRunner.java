package app.reader;

final class ThreadRunner extends Thread {
    ThreadRunner(Runnable task) {
        super(task);
    }
}
