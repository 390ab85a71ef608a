package app.reader;

/**
 * 書櫃背景工作完成時的回呼
 */
public interface LibraryListener {
    void run(AbstractCabinet cabinet);
}
