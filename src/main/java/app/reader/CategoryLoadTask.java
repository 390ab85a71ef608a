package app.reader;

import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

/**
 * Loads a library's catalogue categories. names, ids, flags and nameList are the first level
 * (name with count, code, searchable, count); the other four lists hold one list per category.
 */
public final class CategoryLoadTask extends AsyncTask<Void, Void, Void> {
    public ArrayList<Action> listeners = new ArrayList<Action>();
    public ArrayList<String> names;
    public ArrayList<String> ids;
    public ArrayList<String> flags;
    public ArrayList<String> nameList;
    public ArrayList subtitleLists;
    public ArrayList idLists;
    public ArrayList flagLists;
    public ArrayList nameLists;
    private EpubBook library;

    public CategoryLoadTask(EpubBook library) {
        this.library = library;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            InputStream stream = EbookLoader.openCategories(library);
            CategoryXmlHandler handler = new CategoryXmlHandler();
            try {
                SAXParserFactory.newInstance().newSAXParser().parse(stream, handler);
            } finally {
                stream.close();
            }
            names = handler.categoryName;
            ids = handler.categoryCode;
            flags = handler.categorySearchable;
            nameList = handler.categoryCounts;
            subtitleLists = handler.categorySubitemName;
            idLists = handler.categorySubitemCode;
            flagLists = handler.subitemSearchable;
            nameLists = handler.subitemCounts;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        for (Action listener : listeners) {
            listener.execute();
        }
    }
}
