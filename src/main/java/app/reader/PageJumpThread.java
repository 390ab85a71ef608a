package app.reader;

final class PageJumpThread extends Thread {
    private EpubReaderActivity reader;
    private int page;

    PageJumpThread(EpubReaderActivity reader, int page) {
        this.reader = reader;
        this.page = page;
    }

    @Override
    public final void run() {
        this.reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EpubReaderActivity.jumpToPage(reader, page);
            }
        });
    }
}
