/*
 * Declares listing, path lookup, batch saving and removal of EpubBook objects.
 */
package app.reader;

import java.util.ArrayList;

public interface PageStore {
    EpubBook[] getPages();

    EpubBook getPage(String path);

    void savePages(ArrayList books);

    void removePage(EpubBook book);
}
