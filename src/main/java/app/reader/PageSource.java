package app.reader;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The pages PageViewController lays out: pageIds lists the book's page ids in the order of the
 * load mode (all pages, bookmarked, annotated, keyed), and createPage makes the page for a slot.
 */
public final class PageSource {
    LibraryBook book;
    ArrayList<String> pageIds;
    float scale = 1.0F;
    Bitmap placeholderBitmap;
    boolean interactive = true;

    public PageSource(LibraryBook book, ControlPanel activity) {
        this.book = book;
        setLoadMode(PageViewController.LoadMode.BY_INDEX);
    }

    public final int getPageCount() {
        return pageIds.size();
    }

    public final void setLoadMode(int mode) {
        ArrayList<String> ids = new ArrayList<String>();
        if (mode == PageViewController.LoadMode.BY_INDEX) {
            for (Object id : book.relatedIds) {
                ids.add((String) id);
            }
        } else if (mode == PageViewController.LoadMode.BY_LIST) {
            List<Integer> pages = new MarkedPageDao().getUnsyncedPages(book.title);
            if (pages != null) {
                for (Integer page : pages) {
                    ids.add((String) book.relatedIds.get(page));
                }
            }
        } else if (mode == PageViewController.LoadMode.BY_MERGED_LIST) {
            ArrayList<Integer> pages = new ArrayList<Integer>();
            List notes = new PenNoteDao().getUnsyncedPageNumbers(book.title);
            List marks = new PenMarkDao().findUnsyncedPageNumbers(book.title);
            for (List list : new List[] {notes, marks}) {
                if (list != null) {
                    for (Object page : list) {
                        if (page != null && !pages.contains(page)) {
                            pages.add((Integer) page);
                        }
                    }
                }
            }
            Collections.sort(pages);
            for (Integer page : pages) {
                ids.add((String) book.relatedIds.get(page));
            }
        } else if (mode == PageViewController.LoadMode.BY_KEYS) {
            for (Object key : book.groups.keySet()) {
                if (book.relatedIds.contains(key)) {
                    ids.add((String) key);
                }
            }
        }
        pageIds = ids;
    }

    /**
     * Reuses the recycled page when there is one. The page shows the placeholder until its
     * preview has loaded.
     */
    public final GlPage createPage(GlPage recycled, int slot) {
        GlPage page = recycled == null ? new AnimatedSprite() : recycled;
        String pageId = pageIds.get(slot);
        page.setPageIndex(book.relatedIds.indexOf(pageId));
        page.pageSource = new PageSourceKind(pageId);
        page.sourceLoaded = false;
        page.setBitmap(placeholderBitmap);
        page.setScale(scale);
        return page;
    }

    /**
     * The preview of one page, read from the book folder once it is there.
     */
    public static final class PageSourceKind {
        private final String pageId;
        private Bitmap bitmap;

        PageSourceKind(String pageId) {
            this.pageId = pageId;
        }

        public final Bitmap load() {
            if (bitmap == null) {
                try {
                    bitmap = PageLoader.getInstance().renderer.loadPreview(pageId);
                } catch (Throwable e) {
                }
            }
            return bitmap;
        }
    }
}
