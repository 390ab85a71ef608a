package app.reader;

import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads one page of a library's catalogue for a category and search text. A "backword" task loads
 * the page before pageIndex. Per book, names holds the id the grid keys covers and clicks by, ids
 * the title and flags the author; they stay null when the request fails.
 */
public final class CatalogPageTask extends AsyncTask<Void, Void, Void> {
    public int loadMode;
    public String searchText;
    public String currentId;
    public int columnCount;
    public boolean selectable = true;
    public int pageIndex;
    public int pageSize;
    public ArrayList<Action> listeners = new ArrayList<Action>();
    public ArrayList<String> names;
    public ArrayList<String> ids;
    public ArrayList<String> flags;
    public int totalCount;
    private String direction;
    private EpubBook library;

    public CatalogPageTask(String direction, EpubBook library) {
        this.direction = direction;
        this.library = library;
    }

    @Override
    protected Void doInBackground(Void... params) {
        int page = direction.equals("backword") ? pageIndex - 1 : pageIndex;
        try {
            InputStream stream = EbookLoader.openCatalog(library, currentId, searchText, page, pageSize);
            Document document;
            try {
                document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
            } finally {
                stream.close();
            }
            totalCount = Integer.parseInt(text(document.getDocumentElement(), "total"));
            NodeList books = document.getElementsByTagName("book");
            names = new ArrayList<String>();
            ids = new ArrayList<String>();
            flags = new ArrayList<String>();
            for (int i = 0; i < books.getLength(); i++) {
                Element book = (Element) books.item(i);
                names.add(text(book, "id"));
                ids.add(text(book, "title"));
                flags.add(text(book, "author"));
            }
        } catch (Exception e) {
            names = null;
        }
        return null;
    }

    private static String text(Element element, String tag) {
        return element.getElementsByTagName(tag).item(0).getTextContent();
    }

    @Override
    protected void onPostExecute(Void unused) {
        for (Action listener : listeners) {
            listener.execute();
        }
    }
}
