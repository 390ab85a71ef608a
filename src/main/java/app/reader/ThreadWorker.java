package app.reader;

/**
 * 在背景執行緒替書櫃執行一件工作
 */
final class ThreadWorker extends Thread {
    private AbstractCabinet cabinet;
    private LibraryListener listener;

    ThreadWorker(AbstractCabinet cabinet, LibraryListener listener) {
        this.cabinet = cabinet;
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.run(cabinet);
    }
}
