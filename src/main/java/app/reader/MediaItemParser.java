package app.reader;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Reads the navMap of an NCX file into a tree of TocEntry: title and id both hold the label text
 * and href the content src.
 */
public final class MediaItemParser {

    public static ArrayList parseMediaItems(LibraryBook book, String ncxPath) {
        ArrayList entries = new ArrayList();
        Document doc = null;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            doc = builder.parse(new ByteArrayInputStream(NcxParser.readText(ncxPath, book).getBytes("UTF-8")));
            doc.getDocumentElement().normalize();
        } catch (Exception e) {
            e.getMessage();
        }
        if (doc != null) {
            NodeList navMaps = doc.getElementsByTagName("navMap");
            for (int i = 0; i < navMaps.getLength(); i++) {
                NodeList children = ((Element) navMaps.item(i)).getChildNodes();
                for (int j = 0; j < children.getLength(); j++) {
                    Node child = children.item(j);
                    if ("navPoint".equals(child.getNodeName())) {
                        entries.add(parseNavPoint(child, 0));
                    }
                }
            }
        }
        return entries;
    }

    private static TocEntry parseNavPoint(Node navPoint, int level) {
        TocEntry entry = new TocEntry();
        entry.level = level;
        ArrayList children = new ArrayList();
        NodeList nodes = navPoint.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if ("navLabel".equals(node.getNodeName())) {
                NodeList texts = ((Element) node).getElementsByTagName("text");
                if (texts.getLength() > 0) {
                    entry.id = texts.item(0).getTextContent();
                    entry.title = entry.id;
                }
            } else if ("content".equals(node.getNodeName())) {
                entry.href = ((Element) node).getAttribute("src");
            } else if ("navPoint".equals(node.getNodeName())) {
                children.add(parseNavPoint(node, level + 1));
            }
        }
        if (children.size() > 0) {
            entry.children = children;
        }
        return entry;
    }
}
