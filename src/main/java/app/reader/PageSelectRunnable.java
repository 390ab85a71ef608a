/*
 * Runs on the UI thread once a page selection settles. It hides the toolbar, refreshes the media
 * view and walks the pager's child pages while holding the pendingTasks lock. The child at the
 * selected position gets a new BitmapLoader queued in pendingTasks, and that child drives the
 * bookmark state, the annotation page selection, a possible note dialog and the legend. Every
 * other child falls back to its thumbnail. The new loader starts at once only when no loader is
 * running; otherwise BitmapLoader.onPostExecute later starts the last queued one.
 */
package app.reader;

import android.os.AsyncTask;
import android.os.Build;

final class PageSelectRunnable implements Runnable {
    private PageChangeThread task;

    PageSelectRunnable(final PageChangeThread task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.listener.reader.activity.setToolbarVisible(false);
        task.listener.reader.activity.refreshMediaView();
        // Stays null when no child sits at the selected position, and then nothing is started
        // below.
        ReaderPager.BitmapLoader bitmapLoader = null;
        synchronized (task.listener.reader.pendingTasks) {
            for (int i = 0; i < task.listener.reader.getChildCount(); ++i) {
                final ReaderImageView imageView = (ReaderImageView) task.listener.reader.getChildAt(i);
                // Children are matched by their position field, not by their index among the
                // pager's children.
                if (imageView.position == task.position) {
                    bitmapLoader = task.listener.reader.new BitmapLoader(imageView);
                    task.listener.reader.pendingTasks.add(bitmapLoader);
                    // In double-page landscape the book page index comes from findAdjacentPage on
                    // the view's position, not from the view's own pageNumber.
                    if (task.listener.reader.adapter.orientation == Layouts.Orientation.LANDSCAPE_DOUBLE) {
                        task.listener.reader.getDisplayIndex();
                        final BookActivity activity = task.listener.reader.activity;
                        final BookPagerAdapter adapter = (BookPagerAdapter) task.listener.reader.pagerAdapter;
                        final int position = imageView.position;
                        boolean b;
                        if (BookActivity.ascending) {
                            b = true;
                        } else {
                            b = false;
                        }
                        activity.setBookmarkState(BookPagerAdapter.findAdjacentPage(adapter.book, position, b, adapter.doublePage));
                        final BookActivity activity2 = task.listener.reader.activity;
                        final BookPagerAdapter adapter2 = (BookPagerAdapter) task.listener.reader.pagerAdapter;
                        final int position2 = imageView.position;
                        boolean b2;
                        if (BookActivity.ascending) {
                            b2 = true;
                        } else {
                            b2 = false;
                        }
                        activity2.updateBookmarkButton(BookPagerAdapter.findAdjacentPage(adapter2.book, position2, b2, adapter2.doublePage));
                        int displayIndex;
                        // getDisplayIndex returns -1 when no adjacent page exists in the reading
                        // direction; the lookup is then repeated from currentItem with the
                        // direction flag inverted.
                        if (task.listener.reader.getDisplayIndex() == -1) {
                            final BookPagerAdapter adapter3 = (BookPagerAdapter) task.listener.reader.pagerAdapter;
                            final int currentItem = task.listener.reader.currentItem;
                            boolean b3;
                            if (BookActivity.ascending) {
                                b3 = false;
                            } else {
                                b3 = true;
                            }
                            displayIndex = BookPagerAdapter.findAdjacentPage(adapter3.book, currentItem, b3, adapter3.doublePage);
                        } else {
                            displayIndex = task.listener.reader.getDisplayIndex();
                        }
                        // For a book laid out from the left the index is used as it is; otherwise
                        // it is mirrored against annotationView.getCurrentPage(), so with 10
                        // there, index 2 becomes 10 - 2 - 1 = 7.
                        if (task.listener.reader.book.getLocalPath().equals("left")) {
                            task.listener.reader.activity.annotationView.setPageSelected(displayIndex, true);
                        } else {
                            task.listener.reader.activity.annotationView.setPageSelected(task.listener.reader.activity.annotationView.getCurrentPage() - displayIndex - 1, true);
                        }
                        // The note dialog opens when the index equals book.priority - 1; for
                        // example, a priority of 5 triggers it at index 4.
                        if (displayIndex == task.listener.reader.book.priority - 1) {
                            task.listener.reader.activity.showNoteDialog();
                        }
                    } else {
                        final int pageNumber = imageView.pageNumber;
                        task.listener.reader.activity.setBookmarkState(imageView.pageNumber);
                        task.listener.reader.activity.updateBookmarkButton(imageView.pageNumber);
                        if (task.listener.reader.book.getLocalPath().equals("left")) {
                            task.listener.reader.activity.annotationView.setPageSelected(imageView.pageNumber, true);
                        } else {
                            task.listener.reader.activity.annotationView.setPageSelected(task.listener.reader.activity.annotationView.getCurrentPage() - imageView.pageNumber - 1, true);
                        }
                        if (pageNumber == task.listener.reader.book.priority - 1) {
                            task.listener.reader.activity.showNoteDialog();
                        }
                    }
                    task.listener.reader.activity.refreshLegend();
                } else {
                    // Non-selected pages go back to their thumb bitmap and leave big-page mode, so
                    // only the selected page waits for a full rendering.
                    imageView.setImageBitmap(imageView.thumb);
                    imageView.bigPageMode = false;
                    imageView.overlayTile = null;
                }
            }
            // Java monitors are reentrant, so taking the pendingTasks lock again inside the outer
            // block does not block this thread.
            synchronized (task.listener.reader.pendingTasks) {
                // While another loader is running, the new one stays queued and
                // BitmapLoader.onPostExecute starts it later, provided it is still the last entry.
                if (!task.listener.reader.loading && bitmapLoader != null) {
                    // executeOnExecutor exists only from API 11; with THREAD_POOL_EXECUTOR the
                    // loader does not wait behind other tasks on AsyncTask's default serial
                    // executor.
                    if (Build.VERSION.SDK_INT < 11) {
                        bitmapLoader.execute(new Integer[0]);
                    } else {
                        bitmapLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
                    }
                }
            }
        }
    }
}
