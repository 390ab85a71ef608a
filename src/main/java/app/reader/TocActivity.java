/*
 * Base for reader screens that keeps a book's bookmarked page indexes and its table of contents;
 * subclasses supply the book, page store, reader and item display. loadPageList reads the
 * bookmarks from MarkedPageDao by book title and must run before toggleBookmark. loadNcx empties
 * the static tocEntries and, for a book with a hint, starts a TocLoadTask whose
 * NavMapParseCallback fills the list through parseNavPoint. The TOC button opens the NCX screen
 * only once entries exist.
 */
package app.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class TocActivity extends Activity {
  /**
   * Integer page indexes; null until loadPageList runs.
   */
  ArrayList bookmarks;

  /**
   * Static, so one list is shared by every instance and filled from the load task's callback.
   */
  public static ArrayList<TocEntry> tocEntries;

  public abstract LibraryBook getBook();

  public abstract ReaderPager getPageStore();

  public abstract EpubBook getReader();

  public abstract void showItem(MediaResource mediaResource);

  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }

  public final void loadPageList() {
    MarkedPageDao dao = new MarkedPageDao();
    LibraryBook book = getBook();
    // A missing book leaves an empty list rather than null.
    ArrayList pages = book == null ? null : dao.getUnsyncedPages(book.title);
    this.bookmarks = pages;
    if(this.bookmarks == null) {
      this.bookmarks = new ArrayList();
    }
  }

  /**
   * Returns true when the index was added and false when it was removed; needs a book and a prior
   * loadPageList.
   */
  public final boolean toggleBookmark(int index) {
    boolean bookmarked;
    PageRecord record = new PageRecord(this.getBook().title, index);
    MarkedPageDao dao = new MarkedPageDao();
    if(this.bookmarks.indexOf(index) >= 0) {
      bookmarked = false;
    }
    else {
      bookmarked = true;
    }

    if (!bookmarked) {
      dao.markSynced(record);
      // The cast picks remove(Object): with bookmarks [5] and index 0, remove(int) would drop the
      // 5 at position 0 instead.
      bookmarks.remove((Integer) index);
    }
    else {

      dao.saveMark(record.title, String.valueOf(record.index));
      bookmarks.add(index);
    }

    return bookmarked;
  }

  /**
   * With a hint and a loaded TOC, this opens the NCX screen with request code 1. Otherwise the
   * position of lastMessage among the authors, or 0 when absent, becomes the retry count and
   * the page to go to.
   */
  public void onTocPageBtnClick(View view) {
    // Log Flurry Event
    FlurryAgent.logEvent(LogActionNames.toc);

    LibraryBook book = this.getBook();
    if(book == null) {
      return;
    }

    if((book.hint != null) && book.hint.length() > 0 && TocActivity.tocEntries != null && TocActivity.tocEntries.size() > 0) {
      Intent intent = new Intent(this.getApplicationContext(), NcxReaderActivity.class);
      intent.putExtra("activity", 0);
      this.startActivityForResult(intent, 1);
    }
    else {
      int retryCount = 0;
      if(book.getAuthors().indexOf(book.lastMessage) >= 0) {
        retryCount = book.getAuthors().indexOf(book.lastMessage);
      }

      book.retryCount = retryCount;
      this.getPageStore().goToPage(retryCount);
    }
  }

  public final void loadNcx() {
    if(TocActivity.tocEntries == null) {
      TocActivity.tocEntries = new ArrayList();
    }
    else {
      // Clearing keeps the same list object rather than replacing it.
      TocActivity.tocEntries.clear();
    }

    LibraryBook book = this.getBook();
    // Without a hint nothing is loaded, so the list stays empty and the TOC button falls back to
    // page navigation.
    if((book.hint != null) && book.hint.length() > 0) {
      PdfPageRenderer coverLoader = new PdfPageRenderer(this.getBook(), this.getReader());
      TocLoadTask loadTask = new TocLoadTask(coverLoader);
      NavMapParseCallback callback = new NavMapParseCallback(this, loadTask);
      // The callback is registered before the task starts so the finished task can reach it.
      loadTask.listeners.add(callback);
      if(Build.VERSION.SDK_INT < 11) {
        loadTask.execute(new Void[0]);
      }
      else {
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
      }
    }
  }

  /**
   * Builds an entry from an NCX navPoint: id and title from the navLabel child's text, href from
   * content src. Throws if src is missing.
   */
  TocEntry parseNavPoint(Node node) {
    TocEntry entry = new TocEntry();
    NodeList children = node.getChildNodes();
    // Counts children that fail the element test, such as whitespace text, so the check below sees
    // only element children.
    int skipped = 0;
    int index;
    for(index = 0; index < children.getLength(); ++index) {
      if(!(children.item(index).getNodeName().equals("#text")) && (children.item(index).getNodeName() != null) && (children.item(index).getAttributes() != null)) {
        if(children.item(index).getNodeName().equals("navLabel")) {
          NodeList item_child_list = children.item(index).getChildNodes();
          for (int i = 0; i < item_child_list.getLength(); i++) {
            if(!(item_child_list.item(i).getNodeName().equals("#text")) && (item_child_list.item(i).getNodeName() != null) && (item_child_list.item(i).getAttributes() != null)) {
              // When navLabel has several element children, the last one's text is kept.
              entry.id = item_child_list.item(i).getFirstChild().getNodeValue();
              entry.title = entry.id;
            }
          }
        }

        if(children.item(index).getNodeName().equals("content")) {
          entry.href = children.item(index).getAttributes().getNamedItem("src").getNodeValue();
        }
      }
      else {
        ++skipped;
      }
    }

    // More than two element children triggers a scan for nested navPoints: navLabel, content and
    // one navPoint give 3 and recurse, while navLabel and content alone give 2 and leave children
    // null.
    if(children.getLength() - skipped > 2) {
      ArrayList subEntries = new ArrayList();
      for (index = 0; index < children.getLength(); index++) {
        if(!(children.item(index).getNodeName().equals("#text")) && (children.item(index).getNodeName() != null) && (children.item(index).getAttributes() != null)) {
          if (children.item(index).getNodeName().equals("navPoint")) {
            subEntries.add(parseNavPoint(children.item(index)));
          }
        }
      }

      entry.children = subEntries;
    }

    return entry;
  }

  /**
   * Returns PageDao.isPageDownloaded for the resource's href and the note text; needs a non-null
   * book.
   */
  public final boolean addNote(MediaResource entry, String note) {
    LibraryBook book = getBook();
    PageDao pageDao = new PageDao();

    return pageDao.isPageDownloaded(book.userId, book.serverKey, book.vendorId, entry.href, note, null);
  }
}
