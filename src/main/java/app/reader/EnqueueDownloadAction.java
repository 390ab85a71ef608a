package app.reader;

public final class EnqueueDownloadAction implements Action
{
    private AsyncTaskBase controller;
    private LibraryBook item;
    EnqueueDownloadAction(AsyncTaskBase touchShelfController, LibraryBook libraryBook)
    {
        controller = touchShelfController;
        item = libraryBook;
    }

    @Override
    public final void execute() {
        RecordStore bookDao = new RecordStore();
        LibraryBook book = bookDao.getBook(item.title);

        boolean hasImageFreeSpace = true;
        boolean hasLocalFreeSpace = true;

        if( book.getLastKey() != null ) {
            hasImageFreeSpace = DiskSpaceReserver.getInstance().reserve( book, book.getLastKey() );
        }
        if( book.getLastQuery() != null ) {
            hasLocalFreeSpace = DiskSpaceReserver.getInstance().reserve( book, book.getLastQuery() );
        }
        if( hasImageFreeSpace || hasLocalFreeSpace ) {
            if( !controller.mode.equals("cite") && !controller.mode.equals("cite-monthly") ) {
                controller.recordBook(book);
            }

            controller.setLoading( true );

            controller.getBookView().queueBook( book );
            CoverLoader loader = CoverLoader.getInstance();
            synchronized( loader.pendingRequests ) {
                loader.pendingRequests.add( item );
            }

            CoverLoader.getInstance().activity = controller.activity;

            CoverLoader.getInstance().startWorker();
        }
    }

    public EnqueueDownloadAction() {}
}
