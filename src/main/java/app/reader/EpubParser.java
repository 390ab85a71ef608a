package app.reader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads META-INF/container.xml of an unzipped book, then its package document: metadata,
 * manifest, spine, the NCX and the media overlays.
 */
public final class EpubParser {

    public static BookData parseBook(LibraryBook book, String bookPath) {
        BookData data = new BookData();
        data.spineIds = new ArrayList<String>();
        data.spineItems = new ArrayList<String>();
        data.metadata = new HashMap<String, String>();
        data.mediaOverlay = new HashMap<String, String>();
        String rootFile = null;
        try {
            Document container = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(NcxParser.readText(bookPath + "META-INF/container.xml", book).getBytes("UTF-8")));
            rootFile = container.getElementsByTagName("rootfile").item(0).getAttributes().getNamedItem("full-path").getNodeValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rootFile == null) {
            return data;
        }
        Document opf = null;
        FileInputStream in = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            in = new FileInputStream(new File(bookPath + rootFile));
            opf = factory.newDocumentBuilder().parse(in);
            opf.getDocumentElement().normalize();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (opf == null) {
            return data;
        }

        NodeList metas = opf.getElementsByTagNameNS("*", "meta");
        for (int i = 0; i < metas.getLength(); i++) {
            Element meta = (Element) metas.item(i);
            if (meta.hasAttribute("property")) {
                data.metadata.put(meta.getAttribute("property"), meta.getTextContent().trim());
            } else if (meta.hasAttribute("name")) {
                data.metadata.put(meta.getAttribute("name"), meta.getAttribute("content"));
            }
        }
        NodeList titles = opf.getElementsByTagNameNS("*", "title");
        if (titles.getLength() > 0) {
            data.metadata.put("title", titles.item(0).getTextContent().trim());
        }

        HashMap<String, String> hrefs = new HashMap<String, String>();
        String ncxId = null;
        NodeList items = opf.getElementsByTagNameNS("*", "item");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            hrefs.put(item.getAttribute("id"), item.getAttribute("href"));
            if ("application/x-dtbncx+xml".equals(item.getAttribute("media-type"))) {
                ncxId = item.getAttribute("id");
            }
        }

        NodeList spines = opf.getElementsByTagNameNS("*", "spine");
        if (spines.getLength() > 0) {
            Element spine = (Element) spines.item(0);
            if (spine.hasAttribute("page-progression-direction")) {
                data.metadata.put("page-progression-direction", spine.getAttribute("page-progression-direction"));
            }
            if (spine.hasAttribute("toc")) {
                ncxId = spine.getAttribute("toc");
            }
            NodeList refs = spine.getElementsByTagNameNS("*", "itemref");
            for (int i = 0; i < refs.getLength(); i++) {
                String idref = ((Element) refs.item(i)).getAttribute("idref");
                data.spineIds.add(idref);
                data.spineItems.add(hrefs.get(idref));
            }
        }
        if (ncxId != null) {
            data.contentPath = hrefs.get(ncxId);
        }

        NodeList references = opf.getElementsByTagNameNS("*", "reference");
        for (int i = 0; i < references.getLength(); i++) {
            Element reference = (Element) references.item(i);
            String href = reference.getAttribute("href").split("#")[0];
            if ("cover".equals(reference.getAttribute("type")) && !data.spineItems.isEmpty() && href.equals(data.spineItems.get(0))) {
                data.packagePath = href;
            }
        }

        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            if (item.hasAttribute("media-overlay")) {
                data.mediaOverlay.put(item.getAttribute("id"), hrefs.get(item.getAttribute("media-overlay")));
            }
        }
        return data;
    }
}
