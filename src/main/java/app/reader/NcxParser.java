/*
 * Reads EPUB package files. It parses NCX navigation text into the shared ControlPanel chapter
 * list, reads files as text with optional decryption, finds the package root directory from
 * META-INF/container.xml, and pulls the cover, chapter hrefs and media-overlay hrefs from an OPF
 * file. The static readers feed getRootDirectory, while parseOpf and getHrefsForIds both map
 * manifest item ids to hrefs in the order of the given id list. Read and parse failures are
 * swallowed, so callers get an empty string, a null, or a map with fewer keys instead of an
 * exception.
 */
package app.reader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public final class NcxParser implements Callback {
    private TocLoadTask navSource;
    private ControlPanel navigation;

    NcxParser(ControlPanel navigation, TocLoadTask navSource) {
        this.navigation = navigation;
        this.navSource = navSource;
    }

    public NcxParser() {
    }

    /**
     * Parses the loaded NCX text as UTF-8 XML and appends one entry for each top-level navPoint of
     * each navMap to the static ControlPanel.chapters list; if parsing fails the list stays
     * unchanged.
     */
    @Override
    public final void onComplete() {
        String nav = this.navSource.content;
        Document document = null;

        try {
            DocumentBuilder navBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Each external entity, such as a DTD the NCX declares, resolves to empty content, so
            // the parser does not try to load it.
            navBuilder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            document = navBuilder.parse(new ByteArrayInputStream(nav.getBytes("UTF-8")));
            document.getDocumentElement().normalize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(document != null) {
            NodeList navMapList = document.getElementsByTagName("navMap");

            for(int i = 0; i < navMapList.getLength(); ++i) {
                Element item = (Element)navMapList.item(i);
                NodeList itemList = item.getChildNodes();

                for(int j = 0; j < itemList.getLength(); ++j) {
                    Node temp = itemList.item(j);
                    // Only direct children named navPoint are handed to parseNavPoint; whitespace
                    // text and other children are skipped, and entries are added in document
                    // order.
                    if(!temp.getNodeName().equals("#text") && temp.getNodeName() != null && temp.getAttributes() != null && temp.getNodeName().equals("navPoint")) {
                        List list = ControlPanel.chapters;
                        TocEntry entry = this.navigation.parseNavPoint(temp);
                        list.add(entry);
                    }
                }
            }
        }

    }

    /**
     * Returns the file's bytes decoded with the platform default charset, or an empty string when
     * the file is missing or cannot be read.
     */
    private static String readFile(String relativeFilePath) {
        String result = "";
        File file;
        if((file = new File(relativeFilePath)).exists()) {
            try {
                result = new String(CipherHelper.readFileBytes(file));
            } catch (Exception e) {
                e.getMessage();
            }
        }

        return result;
    }

    /**
     * With encryption off this is readFile. With it on, the bytes are first decrypted for the
     * given book, and a null decryption result or any failure gives an empty string.
     */
    public static String readText(String relativeFilePath, LibraryBook book) {
        if(!AppConfig.encryptionEnabled) {
            return readFile(relativeFilePath);
        } else {
            String result = "";
            File file;
            if((file = new File(relativeFilePath)).exists()) {
                try {
                    byte[] bytes = (new o.ContentDecryptor(book)).decryptBytes(CipherHelper.readFileBytes(file));
                    if(bytes != null) {
                        result = new String(bytes);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            return result;
        }
    }

    /**
     * Same as the two-argument readText but decodes with charSet; an unknown charset name throws
     * inside the try, so the result is an empty string.
     */
    public static String readText(String relativeFilePath, LibraryBook book, String charSet) {
        String result = "";
        File file;
        if((file = new File(relativeFilePath)).exists()) {
            try {
                if(!AppConfig.encryptionEnabled) {
                    result = new String(CipherHelper.readFileBytes(file), charSet);
                } else {
                    byte[] bytes = (new o.ContentDecryptor(book)).decryptBytes(CipherHelper.readFileBytes(file));
                    if(bytes != null) {
                        result = new String(bytes, charSet);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }

        return result;
    }

    /**
     * Builds the container path appFolderPath + vendorId + / + user folder + / + serverKey +
     * /META-INF/container.xml, reads it through readText, and returns the directory part of the
     * first rootfile's full-path.
     */
    public static String getRootDirectory(LibraryBook item) {
        String folderPath = item.vendorId;
        String itemDirectory = StoragePaths.appFolderPath + folderPath + "/";
        itemDirectory = itemDirectory + AppConfig.getUserFolder(item.userId) + "/" + item.serverKey + "/META-INF/container.xml";
        Document container = null;

        DocumentBuilder builder = null;
        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (Exception e) {
            e.getMessage();
        }

        try {
            container = builder.parse(new ByteArrayInputStream(readText(itemDirectory, item).getBytes("UTF-8")));
        } catch (Exception e) {
            e.getMessage();
        }

        String rootFile = "";

        try {
            // Only the first rootfile element is used; if the container could not be read or
            // parsed, this throws, the error is caught, and rootFile stays empty.
            rootFile = container.getElementsByTagName("rootfile").item(0).getAttributes().getNamedItem("full-path").getNodeValue();
        } catch (Exception e) {
            e.getMessage();
        }

        String rootDirectory = null;

        try {
            // For example, OEBPS/content.opf gives OEBPS, while content.opf or an empty rootFile
            // makes indexOf return -1 and substring throw, so the method returns null.
            rootDirectory = rootFile.substring(0, rootFile.indexOf(47));
        } catch (Exception e) {
            // no '/' in the root file path: no root directory
        }

        return rootDirectory;
    }

    /**
     * Returns a map with three keys. cover holds the cover item's href and is set only when found.
     * mediaOverlay maps chapter ids to overlay hrefs and is set only when the OPF parsed. hrefList
     * is always present and is empty when f is null or unreadable. chapters holds manifest item
     * ids, and hrefList gets one href for each id that matches.
     */
    public static HashMap parseOpf(ArrayList chapters, String f) {
        HashMap result = new HashMap();
        List imageList = new ArrayList();
        Document opf = null;
        String namespaceURI = "";
        if(f != null) {
            try {
                opf = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(f));
                opf.getDocumentElement().normalize();
                // The prefix comes from the root's tag name: opf:package gives opf:, and a name
                // with no colon, or with one at index 0, gives no prefix; it is applied only when
                // looking up manifest elements.
                namespaceURI = opf.getChildNodes().item(0).getNodeName();
                if(namespaceURI.indexOf(":") > 0) {
                    namespaceURI = namespaceURI.substring(0, namespaceURI.indexOf(":") + 1);
                } else {
                    namespaceURI = "";
                }
            } catch (Exception e) {
                e.getMessage();
            }

            if(opf != null) {
                // Without a cover meta entry, the manifest item whose id is literally cover is
                // used.
                String coverId = "cover";
                NodeList metaDataList = opf.getElementsByTagName("metadata");

                for(int i = 0; i < metaDataList.getLength(); ++i) {
                    Element metaData = (Element)metaDataList.item(i);
                    NodeList metaItems = metaData.getChildNodes();

                    for(int j = 0; j < metaItems.getLength(); ++j) {
                        Node meta = metaItems.item(j);
                        // A meta whose name attribute equals the current coverId replaces it with
                        // its content value, so the first match in each metadata element decides
                        // the id.
                        if(meta.getNodeName() != null && meta.getNodeName().equals("meta") && meta.getAttributes() != null && meta.getAttributes().getNamedItem("name") != null && meta.getAttributes().getNamedItem("name").getNodeValue().equals(coverId)) {
                            coverId = meta.getAttributes().getNamedItem("content").getNodeValue();
                            break;
                        }
                    }
                }

                NodeList manifestList = opf.getElementsByTagName(namespaceURI + "manifest");

                for(int i = 0; i < manifestList.getLength(); ++i) {
                    Element manifest = (Element)manifestList.item(i);
                    NodeList items = manifest.getChildNodes();

                    for(int j = 0; j < items.getLength(); ++j) {
                        Node item = items.item(j);
                        if(item.getNodeName() != null && item.getNodeName().equals("item") && item.getAttributes() != null && item.getAttributes().getNamedItem("id") != null && item.getAttributes().getNamedItem("id").getNodeValue().equals(coverId)) {
                            result.put("cover", item.getAttributes().getNamedItem("href").getNodeValue());
                            break;
                        }
                    }
                }

                // Maps each chapter id to the id of its media-overlay item, only for manifest
                // items that declare one.
                Map overlayIds = new HashMap();

                for(int i = 0; i < manifestList.getLength(); ++i) {
                    Element manifest = (Element)manifestList.item(i);
                    NodeList items = manifest.getChildNodes();

                    // Chapters form the outer loop so hrefs come out in chapter order, and
                    // chapters with no matching item add nothing; for example, chapters [c2, c1]
                    // over items c1 and c2 puts the href of c2 first.
                    for(int j = 0; j < chapters.size(); ++j) {
                        for(int k = 0; k < items.getLength(); ++k) {
                            Node item = items.item(k);
                            if(!item.getNodeName().equals("#text") && item.getNodeName() != null && item.getAttributes() != null && item.getAttributes().getNamedItem("id").getNodeValue().equals(chapters.get(j))) {
                                if(item.getAttributes().getNamedItem("media-overlay") != null) {
                                    overlayIds.put(chapters.get(j), item.getAttributes().getNamedItem("media-overlay").getNodeValue());
                                }

                                String href = item.getAttributes().getNamedItem("href").getNodeValue();
                                imageList.add(href);
                                break;
                            }
                        }
                    }
                }

                // A second pass turns each overlay id into that overlay item's href, still keyed
                // by the chapter id.
                Map overlayHrefs = new HashMap();

                for(int i = 0; i < manifestList.getLength(); ++i) {
                    Element manifest = (Element)manifestList.item(i);
                    NodeList items = manifest.getChildNodes();

                    for(String chapterId : (Set<String>)overlayIds.keySet()) {
                        String overlayId = (String)overlayIds.get(chapterId);

                        for(int k = 0; k < items.getLength(); ++k) {
                            Node item = items.item(k);
                            if(!item.getNodeName().equals("#text") && item.getNodeName() != null && item.getAttributes() != null && item.getAttributes().getNamedItem("id").getNodeValue().equals(overlayId)) {
                                overlayHrefs.put(chapterId, item.getAttributes().getNamedItem("href").getNodeValue());
                                break;
                            }
                        }
                    }
                }

                result.put("mediaOverlay", overlayHrefs);
            }
        }

        result.put("hrefList", imageList);
        return result;
    }

    /**
     * Returns the href of the first manifest item matching each id, in the order of ids with
     * unmatched ids skipped, or null when the document or the list is null. Unlike parseOpf,
     * manifest elements are looked up without a namespace prefix.
     */
    public static ArrayList getHrefsForIds(ArrayList ids, Document document) {
        if(document != null && ids != null) {
            ArrayList hrefList = new ArrayList();
            NodeList manifests = document.getElementsByTagName("manifest");

            for(int i = 0; i < manifests.getLength(); ++i) {
                Element manifest = (Element)manifests.item(i);
                NodeList items = manifest.getChildNodes();

                for(int j = 0; j < ids.size(); ++j) {
                    for(int k = 0; k < items.getLength(); ++k) {
                        Node item = items.item(k);
                        if(!item.getNodeName().equals("#text") && item.getNodeName() != null && item.getAttributes() != null && item.getAttributes().getNamedItem("id").getNodeValue().equals(ids.get(j))) {
                            hrefList.add(item.getAttributes().getNamedItem("href").getNodeValue());
                            break;
                        }
                    }
                }
            }

            return hrefList;
        } else {
            return null;
        }
    }
}
