/*
 * Queues a shelf book for download once there is room on disk for both its files. It reloads the
 * book by title through RecordStore, checks free space for the image file and the local file, then
 * hands the book to the controller's view and the cover loader.
 */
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
        LibraryBook book = bookDao.findBook(item.title);

        // A file that is null needs no space, so its check passes by default.
        boolean hasImageFreeSpace = true;
        boolean hasLocalFreeSpace = true;

        if( book.getImageFile() != null ) {
            hasImageFreeSpace = DiskSpaceReserver.getInstance().hasFreeSpace( book, book.getImageFile() );
        }
        if( book.getLocalFile() != null ) {
            hasLocalFreeSpace = DiskSpaceReserver.getInstance().hasFreeSpace( book, book.getLocalFile() );
        }
        if( hasImageFreeSpace && hasLocalFreeSpace ) {
            // Only modes other than "cite" and "cite-monthly" record the book on the controller.
            if( !controller.mode.equals("cite") && !controller.mode.equals("cite-monthly") ) {
                controller.recordBook(book);
            }

            controller.setLoading( true );

            controller.getBookView().queueBook( book );
            CoverLoader loader = CoverLoader.getInstance();
            // The queue is shared with the CoverLoader worker, so additions lock on it. The
            // original item is queued here, while the view gets the reloaded record.
            synchronized( loader.queue ) {
                loader.queue.add( item );
            }

            CoverLoader.getInstance().activity = controller.activity;

            // The activity is set before the worker starts, so the worker sees the current one.
            CoverLoader.getInstance().startWorker();
        }
    }

    public EnqueueDownloadAction() {}
}
