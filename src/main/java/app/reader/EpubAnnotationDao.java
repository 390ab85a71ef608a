/*
 * Keeps one XML annotation document per book serial id and item id in an EpubAnnotation table, and
 * turns those documents into per-annotation records. saveAnnotation resolves a book's serial id
 * through RecordStore, then calls getAnnotationXml to choose between insertAnnotation and
 * updateAnnotation. getAnnotationList returns the raw XML for each item, while
 * getParsedAnnotations passes each row through parseAnnotationXml to build TruncatedText entries.
 * Errors are swallowed throughout, and each read or write method releases SQLite memory in a
 * finally block.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import android.database.sqlite.SQLiteDatabase;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class EpubAnnotationDao {
    private SQLiteDatabase database;
    private final String tableName;
    
    public EpubAnnotationDao() {
        super();
        this.tableName = "EpubAnnotation";
        this.database = DatabaseHolder.getDatabase();
        this.database.execSQL("create table if not exists " + this.tableName + "(bookSerialId Integer not null, itemId varchar(100) not null,annotationXml text not null,updateTime datetime not null,primary key(bookSerialId,itemId));");
    }
    
    /**
     * Does nothing when the serial id is -1 or any argument is null. A duplicate key or any other
     * insert failure is dropped silently, and updateTime is stored exactly as given.
     */
    public final void insertAnnotation(final int bookSerialId, final String itemId, final String annotationXml, final String updateTime) {
        if (bookSerialId != -1 && itemId != null && annotationXml != null && updateTime != null) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("bookSerialId", bookSerialId);
            contentValues.put("itemId", itemId);
            contentValues.put("annotationXml", annotationXml);
            contentValues.put("updateTime", updateTime);
            try {
                this.database.insertOrThrow(this.tableName, (String)null, contentValues);
            }
            catch (Exception ex) {
                return;
            }
            finally {
                SQLiteDatabase.releaseMemory();
            }
        }
    }
    
    public final void saveAnnotation(final String firstKey, final String secondKey, final String thirdKey, final String itemId, final String annotationXml, final String updateTime) {
        if (firstKey != null && thirdKey != null && secondKey != null && itemId != null && annotationXml != null && updateTime != null) {
            // A result of -1 means no serial id was found, and in that case nothing is saved.
            final int bookSerialId = new RecordStore().queryInt(thirdKey, firstKey, secondKey);
            if (bookSerialId != -1) {
                // A row counts as existing only if stored XML is found, so the insert path runs
                // just for a new (serial id, item) pair.
                if (this.getAnnotationXml(String.valueOf(bookSerialId), itemId) == null) {
                    this.insertAnnotation(bookSerialId, itemId, annotationXml, updateTime);
                    return;
                }
                this.updateAnnotation(String.valueOf(bookSerialId), itemId, annotationXml);
            }
        }
    }
    
    /**
     * Replaces the XML and sets updateTime to the current local time as a 14-digit yyyyMMddHHmmss
     * string; no caller time is taken. Null arguments or a failing update leave the row unchanged,
     * and a result of zero matched rows is not reported.
     */
    public final void updateAnnotation(final String bookSerialId, final String itemId, final String annotationXml) {
        if (bookSerialId == null || itemId == null || annotationXml == null) {
            return;
        }
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("updateTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            contentValues.put("annotationXml", annotationXml);
            this.database.update(this.tableName, contentValues, "bookSerialId=? and itemId=?", new String[] { bookSerialId, itemId });
        }
        catch (Exception ex) {}
        finally {
            SQLiteDatabase.releaseMemory();
        }
    }
    
    /**
     * Returns the stored XML, or null when no row matches or the query fails.
     */
    public final String getAnnotationXml(final String bookSerialId, final String itemId) {
        String annotationXml = null;
        Cursor query = null;
        try {
            query = this.database.query(this.tableName, new String[] { "annotationXml" }, "bookSerialId=? and itemId=?", new String[] { bookSerialId, itemId }, (String)null, (String)null, (String)null);
            if (query.moveToFirst()) {
                annotationXml = query.getString(query.getColumnIndex("annotationXml"));
            }
            return annotationXml;
        }
        catch (Exception ex) {
            return annotationXml;
        }
        finally {
            if (query != null) {
                query.close();
            }
            SQLiteDatabase.releaseMemory();
        }
    }
    
    /**
     * Builds one PageLayoutMap per stored item as (itemId, XML). Returns an empty list when there
     * are no rows or the query fails.
     */
    public final ArrayList getAnnotationList(final String bookSerialId) {
        final ArrayList<PageLayoutMap> list = new ArrayList<PageLayoutMap>();
        Cursor query = null;
        try {
            query = this.database.query(this.tableName, new String[] { "annotationXml", "itemId" }, "bookSerialId=?", new String[] { bookSerialId }, (String)null, (String)null, (String)null);
            if (query.moveToFirst()) {
                for (int i = 0; i < query.getCount(); ++i, query.moveToNext()) {
                    list.add(new PageLayoutMap(query.getString(query.getColumnIndex("itemId")), query.getString(query.getColumnIndex("annotationXml"))));
                }
            }
            return list;
        }
        catch (Exception ex) {
            return list;
        }
        finally {
            if (query != null) {
                query.close();
            }
            SQLiteDatabase.releaseMemory();
        }
    }
    
    /**
     * Returns null when the book has no rows; otherwise it returns every row's parsed annotations
     * in one flat list. If a row's XML cannot be parsed or a node lacks annID, the resulting
     * exception ends the loop, and only the earlier rows' entries are returned.
     */
    public final ArrayList getParsedAnnotations(final String bookSerialId) {
        ArrayList<TruncatedText> list = null;
        Cursor query = null;
        try {
            query = this.database.query(this.tableName, new String[] { "annotationXml", "itemId" }, "bookSerialId=?", new String[] { bookSerialId }, (String)null, (String)null, (String)null);
            if (query.moveToFirst()) {
                list = new ArrayList<TruncatedText>();
                for (int i = 0; i < query.getCount(); ++i, query.moveToNext()) {
                    list.addAll(parseAnnotationXml(query.getString(query.getColumnIndex("itemId")), query.getString(query.getColumnIndex("annotationXml"))));
                }
            }
            return list;
        }
        catch (Exception ex) {
            return list;
        }
        finally {
            if (query != null) {
                query.close();
            }
            SQLiteDatabase.releaseMemory();
        }
    }
    
    /**
     * Returns null for a null argument or for XML that fails to parse, and an empty list when
     * there is no NodeAnnotation element. Each element child of a NodeAnnotation must carry an
     * annID attribute, and its first HighlightedText or AttachedText child with content supplies
     * the text. Example: a child with annID a1 holding AttachedText hi gives TruncatedText(itemId,
     * a1, hi, 2).
     */
    private static ArrayList parseAnnotationXml(final String itemId, final String annotationXml) {
        final ArrayList<TruncatedText> list = new ArrayList<TruncatedText>();
        if (itemId == null || annotationXml == null) {
            return null;
        }
        Document document = null;
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Keep the parser from loading external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (Exception ignored) {}
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(annotationXml.getBytes("UTF-8")));
            // Merges adjacent text nodes so that getFirstChild returns the full text of a
            // HighlightedText or AttachedText element.
            document.getDocumentElement().normalize();
        }
        catch (Exception ex) {}
        if (document == null) {
            return null;
        }
        final NodeList elementsByTagName = document.getElementsByTagName("NodeAnnotation");
        for (int i = 0; i < elementsByTagName.getLength(); ++i) {
            final NodeList childNodes = elementsByTagName.item(i).getChildNodes();
            for (int j = 0; j < childNodes.getLength(); ++j) {
                final Node node = childNodes.item(j);
                // Whitespace between elements appears as #text nodes, and those nodes are skipped
                // here.
                if (!node.getNodeName().equals("#text") && node.getNodeName() != null) {
                    final String annotationId = node.getAttributes().getNamedItem("annID").getNodeValue();
                    String text = null;
                    // 1 for highlighted text, 2 for attached text
                    int type = 1;
                    final NodeList annotationChildren = node.getChildNodes();
                    // The loop stops at the first matching child, so whichever of the two tags
                    // comes first sets both text and type.
                    for (int k = 0; k < annotationChildren.getLength(); ++k) {
                        final Node child = annotationChildren.item(k);
                        if (!child.getNodeName().equals("#text") && child.getNodeName() != null) {
                            if (child.getNodeName().equals("HighlightedText") && child.getFirstChild() != null) {
                                text = child.getFirstChild().getNodeValue();
                                break;
                            }
                            if (child.getNodeName().equals("AttachedText") && child.getFirstChild() != null) {
                                text = child.getFirstChild().getNodeValue();
                                type = 2;
                                break;
                            }
                        }
                    }
                    // Annotations that have neither tag, or whose tag has no content, are left
                    // out.
                    if (text != null && annotationId != null) {
                        list.add(new TruncatedText(itemId, annotationId, text, type));
                    }
                }
            }
        }
        return list;
    }
}
