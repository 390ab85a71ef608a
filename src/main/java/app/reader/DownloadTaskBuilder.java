/*
 * Plans the download of a library book by creating its fixed encryption and info entries and
 * publishing them on the BookFileManager singleton. When enabled, it also adds the book's media
 * entries. It then resets the progress tracking to a single record for this book. Nothing is built
 * when loadManifest returns null.
 */
package app.reader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public final class DownloadTaskBuilder extends DownloadPlanner {
    public final void createTasks(LibraryBook libraryBook, String str) {
        ProgressRecord createProgress;
        ArrayList arrayList = new ArrayList();
        // All later steps depend on a manifest being available.
        if (loadManifest(libraryBook, str) != null) {
            ResourceEntry resourceEntry = new ResourceEntry(libraryBook.userId, libraryBook.vendorId, libraryBook.serverKey, "encryption.xml", str, libraryBook.title, ResourceEntry.ResourceType.ENCRYPTION, false);
            BookFileManager.getInstance().sideBook = resourceEntry;
            arrayList.add(resourceEntry);
            ResourceEntry resourceEntry2 = new ResourceEntry(libraryBook.userId, libraryBook.vendorId, libraryBook.serverKey, "infos.zip", str, libraryBook.title, ResourceEntry.ResourceType.INFO, false);
            BookFileManager.getInstance().pageBook = resourceEntry2;
            arrayList.add(resourceEntry2);
            // Media entries are added only in mode 0 and for selected books.
            if (this.mode == 0 && libraryBook.selected) {
                addMediaResources(libraryBook, arrayList);
            }
            createProgress = this.registry.getMediaType(libraryBook.title, str);
            // start is the current bookList size plus two. For example, three videos give 5. When
            // media were not rebuilt, the previous call's list size is used.
            createProgress.start = BookFileManager.getInstance().bookList.size() + 2;
            createProgress.size = 0L;
            // progressRecords is cleared and refilled, so it ends up holding only this book's
            // record.
            BookFileManager.getInstance().progressRecords.clear();
            BookFileManager.getInstance().progressRecords.add(createProgress);
        }
    }

    /**
     * Parses the XML file at libraryBook.publisher and turns manifest items into M3U8, M3U8KEY and
     * VIDEO entries on BookFileManager.
     */
    private static void addMediaResources(LibraryBook libraryBook, ArrayList arrayList) {
        Document createDocument = null;
        try {
            // A parse failure is swallowed and leaves the document null, which ends the method
            // with no media entries.
            createDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(libraryBook.publisher));
            createDocument.getDocumentElement().normalize();
        } catch (Exception e) {
            e.getMessage();
        }
        if (createDocument == null) {
            return;
        }
        // The location of the first list entry, the encryption entry, is reused for every media
        // entry.
        String str2 = ((ResourceEntry) arrayList.get(0)).location;
        MediaAreaDao mediaAreaDao = new MediaAreaDao("");
        List findManifestItems = mediaAreaDao.findManifestItems(createDocument, "L");
        for (int i = 0; i < findManifestItems.size(); i++) {
            // Each item replaces coverBook, so the last matching item is the one kept. The same
            // applies to extraBook below.
            BookFileManager.getInstance().coverBook = new ResourceEntry(libraryBook.userId, libraryBook.vendorId, libraryBook.serverKey, ((MediaResource) findManifestItems.get(i)).href, str2, libraryBook.title, ResourceEntry.ResourceType.M3U8, false);
        }
        findManifestItems = mediaAreaDao.findManifestItems(createDocument, "K");
        for (int i = 0; i < findManifestItems.size(); i++) {
            BookFileManager.getInstance().extraBook = new ResourceEntry(libraryBook.userId, libraryBook.vendorId, libraryBook.serverKey, ((MediaResource) findManifestItems.get(i)).href, str2, libraryBook.title, ResourceEntry.ResourceType.M3U8KEY, false);
        }
        findManifestItems = mediaAreaDao.findManifestItems(createDocument, "V");
        // bookList is rebuilt from scratch with one VIDEO entry per matching item.
        BookFileManager.getInstance().bookList.clear();
        for (int i = 0; i < findManifestItems.size(); i++) {
            BookFileManager.getInstance().bookList.add(new ResourceEntry(libraryBook.userId, libraryBook.vendorId, libraryBook.serverKey, ((MediaResource) findManifestItems.get(i)).href, str2, libraryBook.title, ResourceEntry.ResourceType.VIDEO, false));
        }
    }
}
