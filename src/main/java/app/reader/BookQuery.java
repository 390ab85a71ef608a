package app.reader;

/**
 * 依書號從書櫃資料庫重新讀出書目，排入封面下載，讓書櫃顯示書的最新狀態
 */
public final class BookQuery {

    public Runnable buildQuery(final String id) {
        return new Runnable() {
            @Override
            public void run() {
                LibraryBook book = new RecordStore().getBook(id);
                if (book == null) {
                    return;
                }
                CoverLoader loader = CoverLoader.getInstance();
                synchronized (loader.pendingRequests) {
                    loader.pendingRequests.add(book);
                }
                loader.startWorker();
            }
        };
    }
}
