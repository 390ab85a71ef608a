/*
 * Fills SelectableView thumbnails for a LibraryBook's pages inside a GL list. The constructor
 * looks up the book's cached detail and builds a PdfPageRenderer from it. copyAllNames or
 * filterNames must run first to fill visibleNames, the ids currently shown. bindView then maps a
 * list position through visibleNames to a position in model.relatedIds, loads that page's bitmap
 * and styles the label.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public final class ListItemBinder {
    
    private PdfPageRenderer loader;
    ArrayList visibleNames;
    LibraryBook model;
    Bitmap selectedIcon;
    private ArrayList customTitles;
    /**
     * Creates the shared CacheManager on first use, so the lookup below always has an instance.
     */
    public ListItemBinder(LibraryBook book) {
        this.model = book;
        customTitles = book.getTags();
        if(CacheManager.instance == null) {
            CacheManager.instance = new CacheManager();
        }
        CacheManager k = CacheManager.instance;
        // The key is vendorId followed by userId. If no entry exists, reading .book throws
        // NullPointerException.
        EpubBook book1 = k.entries.get(book.vendorId + book.userId).detail;
        loader = new PdfPageRenderer(book, book1);
    }

    /**
     * The view passed in is reused, and a new one is made only when it is null. Errors inside the
     * try are swallowed, so a view that is only partly set up can still be returned.
     */
    public final SelectableView bindView(SelectableView view, int id) {
        if (view == null) {
            view = new SelectableView();
        }
        // This line is outside the try, so a null visibleNames throws here. If the id is not in
        // relatedIds, indexOf gives -1 and the later get throws, which the catch swallows.
        int index = model.relatedIds.indexOf(visibleNames.get(id));
        view.setIndex(index);
        try {
            boolean[] selected = new boolean[1];
            view.setBitmap(loader.loadBitmapChecked((String) model.relatedIds.get(index), selected));
            view.resize(128, 256);
            view.ready = true;
            view.scale(1.0f);
            view.invalidate();
            int bgColor = Color.argb(100, 0, 0, 0);
            TextLabel label = view.label;
            if (label.backgroundColor != bgColor) {
                label.backgroundColor = bgColor;
                label.redraw();
            }

            if (customTitles.isEmpty()) {
                // With no tags, position 0 is labelled "c" and every other page shows its index,
                // for example 3 becomes "3".
                String text = (index == 0) ? "c" : String.valueOf(index);
                TextLabel label1 = view.label;
                // Each label property is redrawn only when it changes, so rebinding an unchanged
                // view avoids re-rendering its bitmap.
                if (!label1.text.equals(text)) {
                    label1.text = text;
                    label1.redraw();
                }
            } else {
                // Tags are read by the page's position in relatedIds, not by its list position.
                String text = (String)customTitles.get(index);
                TextLabel label2 = view.label;
                if (!label2.text.equals(text)) {
                    label2.text = text;
                    label2.redraw();
                }
            }
            view.label.resize(32, 32);
            LabeledSprite sprite = view;
            TextLabel label3 = view.label;
            view.label.setHeight(32);
            label3.setWidth(32);
            sprite.thumbWidth = 32;
            sprite.thumbHeight = 32;
            TextLabel tl = view.label;
            if (tl.textColor != Color.WHITE) {
                tl.textColor = Color.WHITE;
                tl.paint.setColor(Color.WHITE);
                tl.redraw();
            }
            tl = view.label;
            if (tl.textSize != 20.0f) {
                tl.textSize = 20.0f;
                tl.paint.setTextSize(20.0f);
                tl.redraw();
            }
            view.selected = selected[0];
            // priority is compared with the list position id, and a priority of 0 never marks a
            // view this way.
            if (id == model.priority && model.priority != 0) {
                view.selected = true;
                view.setBitmap(selectedIcon);
            }

        } catch (Exception e) {
        }
        return view;
    }

    /**
     * Shows every id, in relatedIds order.
     */
    final void copyAllNames() {
        if (visibleNames == null) {
            visibleNames = new ArrayList();
        }
        visibleNames.clear();
        for (String name : (ArrayList<String>) model.relatedIds) {
            visibleNames.add(name);
        }
    }
    final void filterNames() {
        if (visibleNames == null) {
            visibleNames = new ArrayList();
        }
        visibleNames.clear();
        MarkedPageDao dao = new MarkedPageDao();
        // Each returned integer is a position in relatedIds; a null model or an empty result
        // leaves visibleNames empty.
        List idList = this.model == null ? null : dao.getUnsyncedPages(this.model.title);
        if (idList != null && !idList.isEmpty())
        for (int i : (List<Integer>) idList) {
            visibleNames.add(model.relatedIds.get(i));
        }
    }

}
