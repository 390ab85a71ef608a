/*
 * Turns a library book into download entries and queues them. planTasks takes one of two paths.
 * When encyption is set, it queues only an encryption entry and a whole-archive entry. Otherwise
 * it removes a stored per-book file and calls loadManifest to fetch and parse the book's package
 * document and list its pages. It then adds encryption, info, search index, icon, thumbnail, page
 * and media entries according to mode and dryRun. loadManifest leaves the local document path in
 * book.publisher, and addMediaTasks parses that path again, so it can only run after loadManifest.
 * Many names and paths are built at run time by decodeString from the cipherText table.
 */
package app.reader;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.reader.ResourceEntry.ResourceType;

public class DownloadPlanner {

    /**
     * Copied from book.priority at the start of each planTasks call. Zero turns on the info,
     * search index, icon, thumbnail and media entries, and collectAttributes also reads it as a
     * per-element cap.
     */
    protected int mode = 0;

    /**
     * Only matters when mode is zero: true queues one thumbnail entry per page, while false queues
     * a single thumbnail archive entry instead.
     */
    public boolean dryRun = false;

    /**
     * Receives the finished entry list through insertPages as the last step of planTasks.
     */
    private PageDao taskQueue = new PageDao();
    /**
     * Holds a progress record per book, looked up by title and path; planTasks writes the number
     * of queued entries into it.
     */
    protected BookMediaTypeDao registry = new BookMediaTypeDao();

    /**
     * The entry order is fixed: encryption first, then the mode-zero extras, then per-page
     * entries, then media. addMediaTasks depends on the first slot being filled.
     */
    public final void planTasks(LibraryBook book, String path, boolean encyption, boolean deps) {
        this.mode = book.priority;
        if (encyption) {
            // decoded texts whose results are not used
            decodeString((byte) cipherText[45], 37, (short) cipherText[67]);
            decodeString((byte) cipherText[8], 29, 32);
            // This short path never reads the manifest, never deletes the stored file and never
            // updates the registry count.
            ArrayList<ResourceEntry> q = new ArrayList<>();
            q.add(new ResourceEntry(book.userId, book.vendorId, book.serverKey,
                    decodeString((byte) cipherText[27], (byte) cipherText[67], (short) (cipherText[28] - 1)),
                    path, book.title, ResourceType.ENCRYPTION, deps));
            q.add(new ResourceEntry(book.userId, book.vendorId, book.serverKey, "", path, book.title, ResourceType.TOTALZIP, deps));
            this.taskQueue.insertPages(q);
            return;
        }
        decodeString((byte) cipherText[45], 37, (short) cipherText[67]);
        decodeString((byte) (cipherText[115] - 1), (byte) (cipherText[72] + 1), 90);
        // Path of a per-book stored file, built from the app folder, the vendor's page path, the
        // user folder and serverKey joined with decoded pieces; it is deleted so the new plan
        // starts without it.
        String q = StoragePaths.appFolderPath + new BookDao().getPage(book.vendorId).path
                + decodeString((byte) cipherText[141], (byte) (cipherSeed >>> 1), (short) cipherText[5])
                + AppConfig.getUserFolder(book.userId)
                + decodeString((byte) cipherText[141], (byte) (cipherSeed >>> 1), (short) cipherText[5])
                + book.serverKey
                + decodeString((byte) cipherText[141], (byte) (cipherText[67] - 1), (short) -cipherText[145]);
        File r = new File(q);
        if (r.exists()) {
            r.delete();
        }
        ArrayList<ResourceEntry> tasks = new ArrayList<>();
        // loadManifest returns null when the local document could not be produced or parsed; in
        // that case nothing is queued and the registry is left untouched.
        ArrayList<String> pages = loadManifest(book, path);
        if (pages == null) {
            decodeString((byte) cipherText[45], 37, (short) cipherText[67]);
            decodeString((byte) cipherText[75], (byte) cipherText[72], 257);
            return;
        }
        // This entry must stay at index 0 because addMediaTasks reads its location as the folder
        // for every media entry.
        tasks.add(new ResourceEntry(book.userId, book.vendorId, book.serverKey,
                decodeString((byte) cipherText[27], (byte) cipherText[67], (short) (cipherText[28] - 1)),
                path, book.title, ResourceType.ENCRYPTION, deps));
        if (this.mode == 0) {
            tasks.add(new ResourceEntry(book.userId, book.vendorId, book.serverKey,
                    decodeString((byte) cipherText[8], 30, 146), path, book.title, ResourceType.INFO, deps));
            tasks.add(new ResourceEntry(book.userId, book.vendorId, book.serverKey,
                    "solrindex/index.zip", path, book.title, ResourceType.SOLRINDEX, deps));
            if (book.selected) {
                tasks.add(new ResourceEntry(book.userId, book.vendorId, book.serverKey,
                        decodeString((byte) cipherText[8], 30, (short) cipherText[5]), path, book.title, ResourceType.ICON, deps));
            }
        }
        // With mode 0, dryRun false adds one THUMBZIP entry here, while dryRun true instead adds a
        // THUMBPAGE entry for each page in the loop below.
        if (!this.dryRun && this.mode == 0) {
            byte zipSeed = (byte) (cipherText[28] - 1);
            tasks.add(new ResourceEntry(book.userId, book.vendorId, book.serverKey,
                    decodeString(zipSeed, (byte) (zipSeed | 0x1d), 248), path, book.title, ResourceType.THUMBZIP, deps));
        }

        for (int entry = 0; entry < pages.size(); entry++) {
            if (this.dryRun && this.mode == 0) {
                String page = pages.get(entry);
                // The thumbnail name keeps the page name up to its last dot and appends a decoded
                // suffix, so "ch1.html" gives base "ch1". A page name with no dot makes
                // lastIndexOf return -1, and substring then throws
                // StringIndexOutOfBoundsException.
                String baseName = page.substring(0, page.lastIndexOf('.'));
                byte thumbSeed = (byte) -cipherText[94];
                String thumb = baseName + decodeString(thumbSeed, (byte) (thumbSeed >>> 1), 100);
                tasks.add(new ResourceEntry(book.userId, book.vendorId, book.serverKey, thumb, path, book.title, ResourceType.THUMBPAGE, deps));
            }
            // Each page yields one PAGE entry, so n pages in mode 0 with dryRun true add 2n
            // entries.
            tasks.add(new ResourceEntry(book.userId, book.vendorId, book.serverKey, pages.get(entry), path, book.title, ResourceType.PAGE, deps));
        }

        // addMediaTasks parses book.publisher, which loadManifest set during this call.
        if (this.mode == 0 && book.selected) {
            addMediaTasks(book, tasks, deps);
        }

        ProgressRecord media = this.registry.getMediaType(book.title, path);
        // start holds the count of every task queued for this book, including the encryption,
        // info, search index, icon, thumbnail and media entries, not only pages.
        media.start = tasks.size();
        // The record is saved before the entries are inserted, so the count is stored even if
        // insertPages later fails.
        this.registry.updateMediaType(media);
        this.taskQueue.insertPages(tasks);
    }


    /**
     * Parses the document at book.publisher again and appends entries for the manifest items found
     * under seven decoded keys. If the file cannot be read or parsed, it returns without changing
     * the list.
     */
    private static void addMediaTasks(LibraryBook book, ArrayList<ResourceEntry> list, boolean deps) {
        Document eD = null;
        try {
            DocumentBuilder dB = newDocumentBuilder();
            File fO = new File(book.publisher);
            try (FileInputStream in = new FileInputStream(fO)) {
                eD = dB.parse(in);
            }
            // normalize merges adjacent text nodes and drops empty ones, so child node lists are
            // consistent for the lookups.
            eD.getDocumentElement().normalize();
        }
        catch (Exception ex) {
            decodeString((byte) cipherText[45], 37, (short) cipherText[67]);
            decodeString((short) 47, (byte) cipherText[25], (short) (cipherSeed << 1));
            ex.getMessage();
        }
        if (eD == null) {
            return;
        }

        // Every media entry takes its folder from list.get(0), so the list must not be empty;
        // planTasks only calls this after adding the encryption entry at index 0.
        String epubDir = list.get(0).location;
        MediaAreaDao obj = new MediaAreaDao("");

        byte textSeed = (byte) (cipherText[37] - 1);
        // The lookup order sets the entry order: text, M3U8, M3U8KEY, video, image, audio, slide.
        // An href returned under two keys is added twice, once for each type.
        List<MediaResource> items = obj.findManifestItems(eD, decodeString(textSeed, (byte) (textSeed | 6), (short) cipherText[40]));
        for (int entry = 0; entry < items.size(); entry++) {
            list.add(new ResourceEntry(book.userId, book.vendorId, book.serverKey, items.get(entry).href, epubDir, book.title, ResourceType.TEXT, deps));
        }

        items = obj.findManifestItems(eD, decodeString((short) 40, 38, (short) cipherText[5]));
        for (int entry = 0; entry < items.size(); entry++) {
            list.add(new ResourceEntry(book.userId, book.vendorId, book.serverKey, items.get(entry).href, epubDir, book.title, ResourceType.M3U8, deps));
        }

        items = obj.findManifestItems(eD, decodeString((short) 41, 38, (short) cipherText[5]));
        for (int entry = 0; entry < items.size(); entry++) {
            list.add(new ResourceEntry(book.userId, book.vendorId, book.serverKey, items.get(entry).href, epubDir, book.title, ResourceType.M3U8KEY, deps));
        }

        items = obj.findManifestItems(eD, decodeString((short) 30, (byte) (cipherSeed >>> 1), (short) cipherText[40]));
        for (int entry = 0; entry < items.size(); entry++) {
            list.add(new ResourceEntry(book.userId, book.vendorId, book.serverKey, items.get(entry).href, epubDir, book.title, ResourceType.VIDEO, deps));
        }

        byte imageSeed = (byte) -cipherText[64];
        items = obj.findManifestItems(eD, decodeString(imageSeed, (byte) (imageSeed - 5), (short) cipherText[5]));
        for (int entry = 0; entry < items.size(); entry++) {
            list.add(new ResourceEntry(book.userId, book.vendorId, book.serverKey, items.get(entry).href, epubDir, book.title, ResourceType.IMAGE, deps));
        }

        items = obj.findManifestItems(eD, decodeString((byte) (cipherText[63] - 1), (byte) (cipherSeed >>> 1), (short) cipherText[5]));
        for (int entry = 0; entry < items.size(); entry++) {
            list.add(new ResourceEntry(book.userId, book.vendorId, book.serverKey, items.get(entry).href, epubDir, book.title, ResourceType.AUDIO, deps));
        }

        byte slideSeed = (byte) cipherText[37];
        items = obj.findManifestItems(eD, decodeString(slideSeed, (byte) (slideSeed + 5), (short) cipherText[5]));
        for (int entry = 0; entry < items.size(); entry++) {
            list.add(new ResourceEntry(book.userId, book.vendorId, book.serverKey, items.get(entry).href, epubDir, book.title, ResourceType.SLIDE, deps));
        }
    }

    /**
     * Ensures a local copy of the book's package document, parses it and stores the collected
     * attribute values in book.authors. It returns the hrefs that BookFormat resolves for them, or
     * null when no document is available.
     */
    public final ArrayList<String> loadManifest(LibraryBook book, String path) {
        // The shared CacheManager is created on first use.
        if (CacheManager.instance == null) {
            CacheManager.instance = new CacheManager();
        }
        CacheManager index = CacheManager.instance;
        // The lookup key is vendorId followed directly by userId, with no separator.
        String key = book.vendorId + book.userId;
        EpubBook source = index.entries.get(key).detail;
        PdfPageRenderer renderer = new PdfPageRenderer(book, source, path);
        try {
            // If ensureLocalFile throws, book.publisher keeps the value it held before, so a path
            // set by an earlier call can still be parsed below.
            book.publisher = renderer.ensureLocalFile();
        }
        catch (Exception ex) {
            decodeString((byte) cipherText[45], 37, (short) cipherText[67]);
            decodeString((byte) cipherText[28], (byte) cipherText[12], 41);
            ex.getMessage();
        }
        if (book.publisher != null) {
            Document eD = null;
            try {
                DocumentBuilder dB = newDocumentBuilder();
                File fO = new File(book.publisher);
                try (FileInputStream in = new FileInputStream(fO)) {
                    eD = dB.parse(in);
                }
                eD.getDocumentElement().normalize();
            }
            catch (Exception ex) {
                decodeString((byte) cipherText[75], 37, 145);
                decodeString((short) 47, (byte) cipherText[8], (short) (cipherSeed | 0x90));
                ex.getMessage();
            }
            if (eD != null) {
                book.authors = collectAttributes(eD);
                // The hrefs are resolved against the same parsed document eD that the attribute
                // values were collected from.
                return BookFormat.getHrefsForIds(book.getAuthors(), eD);
            }
            // Reached when parsing failed; returning null makes planTasks stop without queueing
            // anything.
            decodeString((byte) cipherText[45], 37, (short) cipherText[67]);
            decodeString((short) 47, (byte) cipherText[50], 185);
            return null;
        }
        decodeString((byte) cipherText[45], 37, (short) cipherText[67]);
        decodeString((byte) (cipherText[23] - 1), (byte) (cipherText[67] - 1), 268);
        return null;
    }

    /**
     * Walks every element that has one decoded tag name. For each direct child whose name matches
     * a second decoded name, it takes the value of one decoded attribute. Children named with a
     * third decoded name are skipped first. Values are kept in document order across all elements.
     */
    private ArrayList<String> collectAttributes(Document eD) {
        ArrayList<String> row = new ArrayList<>();
        if (eD == null) {
            decodeString((byte) cipherText[45], 37, (short) cipherText[67]);
            byte errorSeed = (byte) (cipherText[28] - 1);
            decodeString((short) 47, errorSeed, (short) (errorSeed | 0x6b));
            return row;
        }
        byte tagSeed = (byte) cipherText[28];
        byte tagLength = (byte) (cipherText[37] + 1);
        NodeList elements = eD.getElementsByTagName(decodeString(tagSeed, tagLength, (short) (tagLength | 0x45)));
        nextElement:
        for (int i = 0; i < elements.getLength(); i++) {
            NodeList childNodes = ((Element) elements.item(i)).getChildNodes();
            int count = 0;
            for (int j = 0; j < childNodes.getLength(); j++) {
                Node node = childNodes.item(j);
                if (node.getNodeName().equals(decodeString((byte) -cipherText[130], (byte) (cipherText[37] + 1), 282))) {
                    continue;
                }
                if (node.getNodeName() == null || node.getAttributes() == null) {
                    continue;
                }
                if (!node.getNodeName().equals(decodeString((byte) cipherText[8], (byte) (cipherText[37] - 1), (short) (cipherText[72] - 1)))) {
                    continue;
                }
                // a non-zero mode limits how many values are taken from one element
                if (this.mode != 0 && this.mode == count) {
                    // With mode 2, at most two values are taken from an element, and the third
                    // matching child jumps to the next element. Mode 0, or a negative mode that
                    // count never reaches, gives no cap.
                    continue nextElement;
                }
                row.add(node.getAttributes()
                        .getNamedItem(decodeString((byte) cipherText[8], (byte) (cipherText[37] + 1), (short) cipherText[40]))
                        .getNodeValue());
                count++;
            }
        }
        return row;
    }

    // Builds a string from the cipher table: each byte after the first is derived from the previous one.
    private static String decodeString(short seed, int lengthKey, int offset) {
        // The first byte is 116 minus seed, and the length is 39 minus lengthKey. With lengthKey
        // 37, the result has two bytes: the second is the first minus cipherText[offset + 4], plus
        // 2.
        int value = 116 - seed;
        int index = 0;
        int position = offset + 4;
        // A lengthKey of 39 gives length 0, and out[0] then throws ArrayIndexOutOfBoundsException.
        // A lengthKey above 39 makes the array size negative and throws
        // NegativeArraySizeException.
        int length = 39 - lengthKey;
        byte[] data = cipherText;
        byte[] out = new byte[length];
        int last = length - 1;
        while (true) {
            // value is not kept in byte range; the cast stores only its low 8 bits, so it wraps.
            out[index] = (byte) value;
            if (index == last) {
                // The two-argument String constructor with high byte 0 turns each byte into a char
                // from 0 to 255, so a wrapped negative byte becomes a char above 127. intern makes
                // equal results share one pooled instance.
                return new String(out, 0).intern();
            }
            index++;
            // Reads cipherText[offset + 4] through cipherText[offset + length + 2]; a range that
            // runs past the table's end throws ArrayIndexOutOfBoundsException.
            byte step = data[position];
            value = value - step + 2;
            position++;
        }
    }

    /**
     * Builds a fresh parser on each call; both parse sites in this class use it.
     */
    private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // external entities and DTDs are not fetched where the parser allows turning them off
        disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
        disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
        disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
        return factory.newDocumentBuilder();
    }

    /**
     * Turns one feature off and ignores ParserConfigurationException, so an unsupported feature
     * does not stop the remaining ones or the builder creation.
     */
    private static void disableFeature(DocumentBuilderFactory factory, String feature) {
        try {
            factory.setFeature(feature, false);
        }
        catch (ParserConfigurationException ignored) {
            // the parser does not know this feature
        }
    }


    /**
     * Only read in this class, shifted or masked to form decodeString arguments; it is never
     * reassigned here.
     */
    private static int cipherSeed = 77;
    /**
     * Serves two roles: decodeString walks it as a run of step values starting at offset + 4, and
     * callers read single entries, cast to byte and sometimes adjusted, as seeds, length keys and
     * offsets.
     */
    private static final byte[] cipherText = new byte[]{
            56, -88, 64, -104, -7, 13, -13, -5, 11, -2, 13, -4, 3, 66, -72, 13, 3, 8, -10, 3, -3, 71,
            -74, 19, -5, 7, -12, 15, 1, 1, -9, 17, -6, -3, 15, 1, -8, 33, -25, -3, 21, -9, 20, -13, -5, 16, -13,
            86, -64, -11, 2, 6, 77, -86, 13, 3, 78, -63, -17, 86, -78, -3, 3, 52, -43, 2, 6, 25, -11, 1, -8, 9,
            27, -19, -22, 12, -4, 3, 72, 2, -23, -15, 4, 20, 5, 21, -49, -11, 2, 6, 63, -72, 13, 3, -70, -8, 33,
            -25, -3, 21, -9, 20, -13, -5, -58, -4, 11, 5, 9, -3, 11, -43, 2, 5, -1, 84, -85, 17, 5, -7, 80, -69,
            4, -13, 86, -64, -11, 2, 6, 77, -81, 5, 9, -3, 11, 57, 2, 2, -52, -9, 14, 69, -71, -8, 85, -76, -5,
            11, 2, 1, -3, 10, -7, -2, 71, -74, 19, -5, -43, 2, 5, -1, 84, -85, 17, 5, -7, 80, -69, 4, -13, 86,
            -75, 10, 3, -3, 10, 67, -68, -10, 5, 4, 79, -86, 13, 3, 64, 2, 2, -43, 2, 5, -1, 84, -85, 17, 5, -7,
            80, -78, 17, -15, 1, 16, 71, -64, -11, 2, 6, 77, -86, 13, 3, 78, -66, -9, 14, 69, -71, -8, 85, -76,
            -5, 11, 2, -43, 2, 5, -1, 84, -85, 17, 5, -7, 80, -78, 17, -15, 1, 16, 71, -64, -11, 2, 6, 77, -86,
            13, 3, 64, 2, 2, 14, -11, 10, 13, -15, 71, -74, 19, -5, -8, 15, 1, 72, -71, -8, 85, -76, -5, 11, 2,
            -11, 2, 6, 21, -19, 3, 78, -71, -8, 85, -76, -5, 11, 2, -79, 17, -17, 6
    };
}
