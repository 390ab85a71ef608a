/*
 * Keeps the note record for one book page and stamps it with a new page id. The constructor loads
 * the page's unsynced notes. updateNote edits only the first of these; when there is none, it
 * reuses the first synced note or inserts a new one. It then keeps that record in notes, so later
 * calls take the edit path.
 */
package app.reader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class NoteStore {
    public ArrayList notes;
    private LibraryBook book;
    private int pageIndex;

    public final void updateNote(String noteId) {
        PenNoteDao localStore = new PenNoteDao();
        List memoList = localStore.getSyncedNotes(this.book.title, this.pageIndex);
        PageThumbnail memo;
        // Both paths that bring in a record set status "0"; the edit path in the else branch
        // leaves the status as it was.
        if (this.notes.isEmpty()) {
            Date date = new Date();
            if (memoList == null) {
                memo = new PageThumbnail(0, 0, this.pageIndex, this.book.title);
                memo.pageId = noteId;
                memo.setSyncUpdateTime(date.getTime());
                memo.setSyncCreateTime(date.getTime());
                memo.setSyncStatus("0");
                localStore.insert(memo);
            } else {
                memo = (PageThumbnail) memoList.get(0);
                memo.setSyncUpdateTime(date.getTime());
                memo.setSyncStatus("0");
                memo.pageId = noteId;
                localStore.update(memo);
            }

            this.notes.add(memo);
        } else {
            memo = (PageThumbnail) this.notes.get(0);
            memo.pageId = noteId;
            memo.setSyncUpdateTime((new Date()).getTime());
            localStore.update(memo);
        }

    }

    public NoteStore(LibraryBook document, int pageIndex) {
        this.book = document;
        this.pageIndex = pageIndex;
        this.notes = (new PenNoteDao()).getUnsyncedNotes(this.book.title, this.pageIndex);
        // A null result becomes an empty list, so updateNote can call isEmpty without a null
        // check.
        if (this.notes == null) {
            this.notes = new ArrayList();
        }

    }
}
