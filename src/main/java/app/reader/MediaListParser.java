/*
 * Two jobs share this Action: a static parser that turns a media-overlay XML file into a list of
 * EpubMedia entries, and an execute step that ends a library reload. execute stops the progress
 * animation, resets the book filter when the ShelfRefreshTask says its message is ready, and shows
 * a reload-done status. The parser needs no instance state, while execute reads the activity and
 * task given to the two-argument constructor.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import android.util.Log;

import activity.LibraryActivity;

import epub.secondVersion.domain.EpubMedia;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class MediaListParser implements Action {
    private LibraryActivity activity;
    private ShelfRefreshTask state;

    public MediaListParser() {
    }

    public MediaListParser(LibraryActivity activity, ShelfRefreshTask state) {
        this.activity = activity;
        this.state = state;
    }

    /**
     * Each par element becomes one EpubMedia holding its id, the src of a text child, and the src,
     * clipBegin and clipEnd of an audio child; a repeated child overwrites the earlier value. Any
     * failure, including a par without id or an audio child missing one of those attributes, is
     * caught and logged, and the whole call returns null instead of a partial list. A file with no
     * par elements gives an empty list.
     */
    public static ArrayList parseMediaOverlay(String filePath) {
        try {
            ArrayList mediaArray = new ArrayList();
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities from the book's files
            try {
                // If the parser rejects either feature, the exception is swallowed and parsing
                // goes on with the parser's defaults.
                dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException unsupported) {
                // feature not supported by this parser
            }
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new File(filePath));
            // Merges adjacent text nodes so child lists are not split by fragmented text.
            doc.getDocumentElement().normalize();

            // Searches the whole tree, so par elements nested at any depth are found, in document
            // order.
            NodeList parList = doc.getElementsByTagName("par");
            for (int i = 0; i < parList.getLength(); i++) {
                Node parNode = parList.item(i);
                if (parNode.getNodeName().equals("#text") || parNode.getNodeName() == null || parNode.getAttributes() == null) continue;
                EpubMedia media = new EpubMedia();
                media.setId(parNode.getAttributes().getNamedItem("id").getNodeValue());
                NodeList children = parNode.getChildNodes();
                for (int j = 0; j < children.getLength(); j++) {
                    Node childNode = children.item(j);
                    // Skips whitespace text and other nodes without attributes, such as comments,
                    // so only element children are read.
                    if (childNode.getNodeName().equals("#text") || childNode.getNodeName() == null || childNode.getAttributes() == null) continue;
                    if ("text".equals(childNode.getNodeName())) {
                        media.setTextSrc(childNode.getAttributes().getNamedItem("src").getNodeValue());
                    }
                    if ("audio".equals(childNode.getNodeName())) {
                        media.setSrc(childNode.getAttributes().getNamedItem("src").getNodeValue());
                        media.setClipBegin(childNode.getAttributes().getNamedItem("clipBegin").getNodeValue());
                        media.setClipEnd(childNode.getAttributes().getNamedItem("clipEnd").getNodeValue());
                    }
                }
                // Added even when no text or audio child was found, leaving those fields unset.
                mediaArray.add(media);
            }
            return mediaArray;
        } catch (Exception e) {
            Log.w("MediaListParser", "Failed to parse media overlay " + filePath, e);
            return null;
        }
    }

    @Override
    public final void execute() {
        // Cancels the progress animation and detaches it so the indicator stops.
        LibraryActivity.getProgressView(activity).getAnimation().cancel();
        LibraryActivity.getProgressView(activity).setAnimation(null);
        // The filter is reset only when the refresh task marked its message ready; the status text
        // is shown either way.
        if (state.messageReady) {
            LibraryActivity.getBookList(activity).setBookFilter(null, null, true);
            // A pending filter is dropped here because the reset above has just cleared the active
            // one.
            if (LibraryActivity.getPendingFilter(activity) != null) {
                LibraryActivity.clearPendingFilter(activity);
            }
        }
        LibraryActivity.showStatus(activity, activity.getString(R.string.reload_done));
    }
}
