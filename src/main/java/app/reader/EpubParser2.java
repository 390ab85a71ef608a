/*
 * loadBook looks up the cached BookRecord, has a PdfPageRenderer supply a local file path, and
 * parses that file as XML. Readers then copy parts of the document into LibraryBook fields: page
 * direction into localPath, spine lists into authors and tags, and manifest ids into lastMessage
 * and hint. NcxParser fills relatedIds, and buildPageInfo turns those ids into PageMarks. State
 * moves only through the LibraryBook and the pages array. buildPageInfo sizes its result from
 * relatedIds, so it must run after that field is set.
 */
package app.reader;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses EPUB book files by reading OPF metadata, manifest and
 * spine structure. Extracts media areas, manifest IDs, spine references,
 * and page direction from the book's package document.
 *
 * Usage:
 * <pre>
 *   boolean success = EpubParser2.loadBook(libraryBook, server, pageInfos);
 * </pre>
 */
public final class EpubParser2 {
    private String basePath = "";
    private Context context;

    public EpubParser2(Context ctx) {
        this.context = ctx;
    }

    /**
     * Loads and parses an EPUB book, populating the metadata and page marks.
     *
     * @param book   the LibraryBook to populate with parsed data
     * @param server passed on to the PdfPageRenderer that provides the local file
     * @param pages  output array where parsed PageMarks is stored (pages[0])
     * @return true if the book was successfully parsed, false otherwise
     */
    public static boolean loadBook(LibraryBook book, String server, PageMarks[] pages) {
        // Creates the shared cache on first use. The lookup below needs an entry keyed by vendorId
        // concatenated with userId, because entry.detail is read directly.
        if (CacheManager.instance == null) {
            CacheManager.instance = new CacheManager();
        }
        BookRecord entry = CacheManager.instance.entries.get(book.vendorId + book.userId);
        EpubBook epubBook = entry.detail;

        PdfPageRenderer parser = new PdfPageRenderer(book, epubBook, server);
        try {
            // The path returned by ensureLocalFile becomes book.publisher. An existing zero-length
            // file triggers one more call. If a call throws, book.publisher keeps whatever value
            // it had before that call.
            book.publisher = parser.ensureLocalFile();
            File bookFile = new File(book.publisher);
            if (bookFile.exists() && bookFile.length() == 0L) {
                book.publisher = parser.ensureLocalFile();
            }
        } catch (Exception e) {
            e.getMessage();
        }

        if (book.publisher == null) {
            return false;
        }

        Document document = parseDocument(book, parser);
        if (document == null) {
            return false;
        }

        // These readers all write into book. relatedIds must be assigned before buildPageInfo
        // reads its size.
        readPageDirection(document, book);
        readSpine(document, book);
        readManifestIds(book, document);
        book.relatedIds = NcxParser.getHrefsForIds(book.getAuthors(), document);
        pages[0] = buildPageInfo(book, document);
        return true;
    }

    /**
     * Parses the file at book.publisher. On any failure it deletes that file, asks the renderer
     * for a fresh copy, and parses once more. It returns null if the retry also fails, with no
     * further attempts.
     */
    public static Document parseDocument(LibraryBook book, PdfPageRenderer parser) {
        Document document = null;
        File bookFile;

        try {
            bookFile = new File(book.publisher);
            try (FileInputStream in = new FileInputStream(bookFile)) {
                document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            }
            // normalize merges adjacent text nodes and drops empty ones, so the child loops in the
            // readers see simpler node lists.
            document.getDocumentElement().normalize();
        } catch (Exception e) {
            e.getMessage();
            bookFile = new File(book.publisher);
            if (bookFile.exists()) {
                // Unreadable file: delete it and fetch it again
                bookFile.delete();
            }

            try {
                // book.publisher takes the new path even if parsing that new file then fails.
                book.publisher = parser.ensureLocalFile();
                try (FileInputStream in = new FileInputStream(new File(book.publisher))) {
                    document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                }
                document.getDocumentElement().normalize();
            } catch (Exception e2) {
                e2.getMessage();
            }
        }

        return document;
    }

    /**
     * Reads the manifest: finds the href of the "toc" item, then the id of the item
     * with that href, and the href of the "ncx" item.
     */
    private static void readManifestIds(LibraryBook book, Document doc) {
        // Each pass walks every manifest child. The first item with id "toc" sets id to its href.
        // Later items whose href equals that value replace id with their own id. For items id=toc
        // href=nav.xhtml, then id=n1 href=nav.xhtml, one pass ends with id "n1". If the matching
        // item comes before the toc item, the pass ends with a dotted href, and the do-while
        // repeats the full walk until id has no dot after its first character.
        String id = "";
        String ncx = "";
        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("manifest");

            int p;
            do {
                int i = 0;

                while(true) {
                    if (i >= nodes.getLength()) {
                        break;
                    }

                    Element element = (Element)nodes.item(i);
                    NodeList childNodes = element.getChildNodes();

                    for(p = 0; p < childNodes.getLength(); ++p) {
                        Node node = childNodes.item(p);
                        if (!node.getNodeName().equals("#text") && node.getNodeName() != null && node.getAttributes() != null) {
                            if (id.length() == 0 && node.getAttributes().getNamedItem("id").getNodeValue().equals("toc")) {
                                id = node.getAttributes().getNamedItem("href").getNodeValue();
                            } else if (id.length() > 0 && id.indexOf(".") >= 0 && node.getAttributes().getNamedItem("href").getNodeValue().equals(id)) {
                                id = node.getAttributes().getNamedItem("id").getNodeValue();
                            }

                            if (ncx.length() == 0 && node.getAttributes().getNamedItem("id").getNodeValue().equals("ncx")) {
                                ncx = node.getAttributes().getNamedItem("href").getNodeValue();
                            }

                            // Leaves only the child loop of this manifest element; the outer loop
                            // still moves to the next manifest element.
                            if (ncx.length() > 0 && id.length() > 0 && id.indexOf(".") == -1) {
                                break;
                            }
                        }
                    }

                    ++i;
                }

                p = id.indexOf(".");
            } while(p > 0);

            // lastMessage receives the resolved id and hint the ncx href; each stays empty if no
            // matching item was found.
            book.lastMessage = id;
            book.hint = ncx;
        }
    }

    /**
     * Collects each itemref's idref and p attributes into parallel lists, so authors[k] and
     * tags[k] describe the same spine entry. Every itemref must carry both attributes. Spine
     * entries from all spine elements are added to the same lists, and a document with no spine
     * assigns empty lists.
     */
    private static void readSpine(Document doc, LibraryBook book) {
        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("spine");
            ArrayList<String> idref = new ArrayList<>();
            ArrayList<String> p = new ArrayList<>();
            Element element = null;

            for(int i = 0; i < nodes.getLength(); ++i) {
                element = (Element)nodes.item(i);
                NodeList childNodes = element.getChildNodes();

                for(int j = 0; j < childNodes.getLength(); ++j) {
                    Node node = childNodes.item(j);
                    if (!node.getNodeName().equals("#text") && node.getNodeName() != null && node.getAttributes() != null
                            && node.getNodeName().equals("itemref")) {
                        idref.add(node.getAttributes().getNamedItem("idref").getNodeValue());
                        p.add(node.getAttributes().getNamedItem("p").getNodeValue());
                    }
                }
            }

            book.authors = idref;
            book.tags = p;
        }
    }

    /** Build PageMarks from matching media elements (images, text, etc.) in the document. */
    public static PageMarks buildPageInfo(LibraryBook book, Document doc) {
        // Each page index i gets a flag slot and a media list. A "text" area sets selected[i], and
        // a non-text area with at least one resource sets marked[i]. A page can end up with both
        // flags.
        int pageCount = book.relatedIds.size();
        PageMarks pages = new PageMarks(pageCount);
        MediaAreaDao dao = new MediaAreaDao();

        for(int i = 0; i < pageCount; ++i) {
            String relatedId = (String) book.relatedIds.get(i);
            List<MediaItem> mediaAreas = dao.loadMediaAreas(book, relatedId, doc);
            if (mediaAreas != null) {
                for(int j = 0; j < mediaAreas.size(); ++j) {
                    if (mediaAreas.get(j).mediaTypeName.equals("text")) {
                        pages.selected[i] = true;
                    } else {
                        List<MediaResource> mediaList = mediaAreas.get(j).mediaList;
                        if (mediaList != null && mediaList.size() > 0) {
                            pages.marked[i] = true;
                        }
                    }
                }
            } else {
                // A page with no media areas is explicitly unmarked, and its null list is still
                // added to items below.
                pages.marked[i] = false;
            }

            // Adding at index i keeps items aligned with the page index as long as items starts
            // out empty.
            pages.items.add(i, mediaAreas);
        }

        return pages;
    }

    /**
     * Stores the content of a meta tag named pageDirection into book.localPath. The break leaves
     * only the inner loop, so a match in a later metadata element overwrites an earlier one.
     * Without a match, localPath is left unchanged.
     */
    private static void readPageDirection(Document doc, LibraryBook book) {
        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("metadata");

            for(int i = 0; i < nodes.getLength(); ++i) {
                Element element = (Element)nodes.item(i);
                NodeList childNodes = element.getChildNodes();

                for(int j = 0; j < childNodes.getLength(); ++j) {
                    Node node = childNodes.item(j);
                    if (node.getNodeName().equals("meta") && node.getAttributes().getNamedItem("name") != null
                            && node.getAttributes().getNamedItem("name").getNodeValue().equals("pageDirection")) {
                        book.localPath = node.getAttributes().getNamedItem("content").getNodeValue();
                        break;
                    }
                }
            }
        }
    }
}
