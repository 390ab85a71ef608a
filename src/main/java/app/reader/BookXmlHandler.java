/*
 * Reads a book-record XML stream with SAX and writes one table row per record element into SQLite.
 * startDocument sets up the shared maps and connection. startElement collects attribute pairs from
 * one element type into a name list, a default text and four integers. endElement copies matching
 * element text into a ContentValues. When the record element closes, endElement derives a chosen
 * value and download-state columns, rewrites media-type rows through BookMediaTypeDao and updates
 * the row matched by bookId, ownerId and one collected field. The public changed flag reports
 * whether any record's stored date differed from the parsed one.
 */
package app.reader;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import android.database.sqlite.SQLiteDatabase;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler state lives in instance fields filled across callbacks, so one instance serves one parse
 * at a time and the callbacks must arrive in SAX order.
 */
public final class BookXmlHandler extends DefaultHandler {
    // Encoded string table read by decodeString
    private static final byte[] DATA = {32, -77, -13, 88, 3, -21, 8, -5, 8, -13, -38, 27, 17, -17, 11, -2, -6, -63, 55,
            -4, 13, -49, 29, 3, 9, -50, 27, 17, -17, -45, -28, -10, 13, -21, 9, 3, -21, -57, 77, -19, 5, -1, 3, -86, 81,
            -1, -21, 15, 0, -86, 66, 9, 6, -11, -4, 1, -16, 1, 3, 3, -9, -73, 87, -22, 13, 55, -5, 3, 11, -2, -6, -36,
            25, -1, 15, -9, -15, -6, 1, -3, 10, 5, -19, 11, 9, 6, -11, -4, 1, -16, 1, -33, 41, 3, -21, -17, 31, -21, 17,
            -1, -4, -10, -5, 3, -38, 33, 1, -9, -20, 20, 15, -23, -10, -5, 3, -10, -3, 3, -10, -15, 35, -11, -13, 11,
            -2, -6, -42, 39, -13, 16, -2, -12, -5, 1, -8, -4, 17, -13, 4, -3, -9, -5, 7, -10, -10, -15, 10, -10, 11, -2,
            -6, -25, 35, -11, -13, -13, 9, -10, -9, 10, -3, 4, -17, 7, 4, 9, 3, -21, -30, 33, 1, -9, -20, 20, 15, -23,
            52, 9, 3, -21, -57, 77, -19, 5, 43, -2, -6, -4, -16, 11, -43, 25, -41, 0, -33, 63, 11, -12, -70, 74, -5, -9,
            14, -19, 15, 5, -37, 13, 7, -12, 9, 1, -43, 25, -41, 0, -33, 63, 11, -12, -70, 64, 11, -2, -6, -36, 25, -41,
            0, -10, -3, 3, -10, -30, 49, -17, 8, -1, -3, 13, -15, -6, 17, -17, -35, 27, 17, -17, 18, -3, -14, 5, 1, -67,
            10, 5, -19, 11, -36, 15, 17, -14, 4, 9, -17, -58, 62, 0, -3, 4, -14, 2, 11, 11, -13, 19, 9, 6, -11, -4, 1,
            -16, 1, -30, 27, 3, -25, 31, -21, 17, -1, -4, 18, -3, -14, 5, 1, 1, 6, -17, -5, 3, -3, 3, 9, -50, 27, 17,
            -17, 1, 1, -9, -20, 20, 15, -23, 3, -21, 8, -5, 8, -13, -5, 11, -17, 17, -6, -50, 35, 7, -15, -4, 15, -13,
            4, -3, 8, -39, 21, 16, -51, 33, 1, -9, 1, 6, -17, -5, 3, -38, 33, 1, -9, -20, 20, 15, -23, 1, -11, -6, 7, 4,
            -21, 17, -13, 4, -3, 59, -5, 3, -65, -5, 3, -38, 33, 1, -9, -20, 20, 15, -23, -8, 18, -55, 27, 17, -17, -7,
            3, -21, 9, -30, 15, 4, -4, 12, 10, 5, -19, 11, -21, 3, 3, 8, -5, -6, -13, 22};
    /**
     * Mutable static shared by every instance. It is read only in startElement, as stringOffset +
     * 3.
     */
    private static int stringOffset = 228;
    /**
     * Obtained in startDocument and used only for the final row update.
     */
    private SQLiteDatabase database;
    /**
     * Replaced on every startElement and appended to by characters, so characters relies on a
     * start tag having been seen first.
     */
    private StringBuilder textBuffer;
    /**
     * The four integers are set from attributes in startElement. In endElement, parsedIntB to
     * parsedIntD treat zero as unset and fall back to parsing currentText.
     */
    private int parsedIntA;
    private int parsedIntB;
    private int parsedIntC;
    private int parsedIntD;
    /**
     * Maps each collected name to the integer picked for its category. It is cleared after every
     * row update.
     */
    private HashMap<String, Integer> valueMap;
    private LibraryBook currentBook;
    /**
     * Column values for the row being built. Entries accumulate across elements until the record
     * element closes, then it is cleared.
     */
    private ContentValues values;
    /**
     * Raw list of the second attribute values gathered in startElement.
     */
    private ArrayList names;
    private String currentText;
    /**
     * Decoded once per instance and used as the update target table.
     */
    private final String tableName = decodeString((byte) BookXmlHandler.DATA[176], (byte) BookXmlHandler.DATA[127],
            (short) 212);
    public boolean changed = false;
    private String bookId;
    private String ownerId;

    /**
     * Both ids become selection arguments for the row lookup and the update, and ownerId also
     * gates one boolean column.
     */
    public BookXmlHandler(String bookId, String ownerId) {
        this.bookId = bookId;
        this.ownerId = ownerId;
    }

    /**
     * Called only from endElement, when the single-entry selected map exists and values holds the
     * compared key. Parsing that value with Long.parseLong needs it to be numeric, or
     * NumberFormatException propagates.
     */
    private void syncDownloads(LibraryBook libraryBook, HashMap map) {
        HashMap<String, Float> scores = libraryBook.getScores();
        BookMediaTypeDao dao = new BookMediaTypeDao();

        // With a non-empty createdAt, the decision rests only on the numeric comparison, and
        // scores are ignored.
        if (libraryBook.getCreatedAt() != null && libraryBook.getCreatedAt().length() != 0) {
            // Example: if values holds "5" and createdAt is "7", then 5 <= 7, so the key is
            // removed from values and nothing is written to the database.
            if (Long.parseLong(String.valueOf(values.get(decodeString((byte) DATA[14], (byte) -DATA[71],
                    (short) DATA[47])))) <= Long.parseLong(libraryBook.getCreatedAt())) {
                values.remove(decodeString((byte) DATA[14], (byte) -DATA[71], (short) DATA[47]));
                return;
            }
            String title = libraryBook.title;
            // Removes the title's rows flagged as new before inserting a single done record, so
            // only one such row remains for this title.
            dao.database.delete("BookMediaType", "bookSerialId=? and isNewFile=?", new String[]{title, "1"});
            // The map passed in has exactly one entry, so next() returns its only key.
            ProgressRecord record = new ProgressRecord(libraryBook.title, (String) map.keySet().iterator().next(), 0L, 0L);
            record.done = true;
            dao.insertMediaType(record);
            values.put(decodeString((byte) DATA[20], (byte) (DATA[120] - 1), (short) (DATA[367] + 1)),
                    decodeString((short) 69, (byte) -DATA[126], (short) 365));
            return;
        }

        boolean isTrial = false;
        double total = 0.0D;

        // Sums the scores but stops at the first score of exactly 100. For example, {a: 40, b:
        // 100} sets isTrial, while {a: 40, b: 0} gives a total of 40.
        for (String key : scores.keySet()) {
            Float score = libraryBook.getScore(key);
            total += score;
            if (score.floatValue() == 100.0F) {
                isTrial = true;
                break;
            }
        }

        if (isTrial) {
            values.remove(decodeString((byte) DATA[14], (byte) -DATA[71], (short) DATA[47]));
            return;
        }
        // Written as a negation so a NaN total also returns here, along with zero and negative
        // totals.
        if (!(total > 0.0D)) {
            return;
        }
        String title = libraryBook.title;
        dao.database.delete("BookMediaType", "bookSerialId=? and isNewFile=?", new String[]{title, "1"});
        ProgressRecord record = new ProgressRecord(libraryBook.title, (String) map.keySet().iterator().next(), 0L, 0L);
        record.done = true;
        dao.insertMediaType(record);
        values.put(decodeString((byte) DATA[20], (byte) (DATA[120] - 1), (short) (DATA[367] + 1)),
                decodeString((short) 69, (byte) -DATA[126], (short) 365));
    }

    // Decodes an obfuscated string from the DATA table.
    private static String decodeString(short s, byte b, short s1) {
        byte[] data = DATA;
        int length = 43 - b;
        int index = 0;
        int value = 118 - s;
        int position = 395 - s1;
        byte[] out = new byte[length];
        int last = length - 1;
        while (true) {
            position++;
            out[index] = (byte) value;
            if (index++ == last) {
                // Checking the index before reading DATA means the last byte never reads past the
                // entries it needs.
                return new String(out, 0).intern();
            }
            value = data[position] + value + 2;
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // SAX may deliver one text node over several calls, so the chunks are appended rather than
        // assigned.
        textBuffer.append(ch, start, length);
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException {
        // Because textBuffer is reset on each start tag, an element with children yields only the
        // text after its last child's start tag.
        String text = textBuffer.toString();
        if (decodeString((byte) DATA[109], (byte) -DATA[206], (short) 328).equals(localName)) {
            values.put(decodeString((byte) DATA[109], (byte) -DATA[206], (short) 328), text);
        } else if (decodeString((byte) DATA[271], (byte) -DATA[10], (short) 241).equals(localName)) {
            values.put(decodeString((byte) DATA[271], (byte) -DATA[10], (short) 241), text);
        } else if (decodeString((byte) DATA[338], (byte) -DATA[206], (short) 104).equals(localName)) {
            // This branch stores under a key decoded with different arguments from the matched
            // name, as do the branches at 160, 162 and 164. The two branches at 160 and 162 map
            // different element names to the same column.
            values.put(decodeString((byte) DATA[338], (byte) -DATA[71], (short) 148), text);
        } else if (decodeString((byte) DATA[52], (byte) (DATA[120] - 1), (short) (DATA[44] - 1)).equals(localName)) {
            values.put(decodeString((byte) DATA[52], (byte) (DATA[120] - 1), (short) (DATA[44] - 1)), text);
        } else if (decodeString((byte) DATA[52], (byte) DATA[0], (short) 392).equals(localName)) {
            values.put(decodeString((byte) DATA[52], (byte) DATA[0], (short) 392), text);
        } else if (decodeString((byte) DATA[271], (byte) DATA[105], (short) DATA[24]).equals(localName)) {
            values.put(decodeString((byte) DATA[271], (byte) DATA[105], (short) DATA[24]), text);
        } else if (decodeString((byte) DATA[271], (byte) -DATA[168], (short) 72).equals(localName)) {
            values.put(decodeString((byte) DATA[271], (byte) -DATA[168], (short) 72), text);
        } else if (decodeString((byte) DATA[142], (byte) DATA[0], (short) DATA[127]).equals(localName)) {
            values.put(decodeString((byte) DATA[142], (byte) DATA[0], (short) DATA[127]), text);
        } else if (decodeString((byte) DATA[48], (byte) -DATA[206], (short) 256).equals(localName)) {
            values.put(decodeString((byte) DATA[48], (byte) -DATA[206], (short) 256), text);
        } else if (decodeString((byte) DATA[275], (byte) DATA[105], (short) 157).equals(localName)) {
            values.put(decodeString((byte) DATA[275], (byte) DATA[105], (short) 157), text);
        } else if (decodeString((byte) DATA[12], (byte) DATA[120], (short) 94).equals(localName)) {
            values.put(decodeString((byte) DATA[12], (byte) DATA[120], (short) 94), text);
        } else if (decodeString((byte) DATA[24], (byte) DATA[0], (short) ((byte) DATA[0] | 0x87)).equals(localName)
                && !ownerId.equals(decodeString((byte) DATA[275], (byte) DATA[96], (short) 134))) {
            values.put(decodeString((byte) DATA[24], (byte) DATA[0], (short) ((byte) DATA[0] | 0x87)),
                    Boolean.valueOf(text.equals(decodeString((short) 69, (byte) -DATA[126], (short) 365))));
        } else if (decodeString((byte) DATA[14], (byte) -DATA[71], (short) DATA[47]).equals(localName)) {
            values.put(decodeString((byte) DATA[14], (byte) -DATA[71], (short) DATA[47]), text);
        } else if (localName.equals(decodeString((byte) DATA[202], (byte) DATA[0], (short) 322))) {
            values.put(decodeString((byte) DATA[275], (byte) (DATA[120] - 1), (short) 142), text);
        } else if (localName.equals(decodeString((byte) DATA[275], (byte) -DATA[168], (short) DATA[48]))) {
            values.put(decodeString((byte) DATA[275], (byte) (DATA[120] - 1), (short) 142), text);
        } else if (decodeString((byte) DATA[109], (byte) DATA[120], (short) 248).equals(localName)) {
            values.put(decodeString((byte) DATA[109], (byte) DATA[72], (short) 273), text);
        } else if (decodeString((byte) DATA[109], (byte) DATA[127], (short) 123).equals(localName)) {
            if (currentText == null || currentText.length() == 0) {
                currentText = decodeString((byte) -DATA[198], (byte) -DATA[126], (short) 365);
            }

            // Each name falls into the first category whose substring it contains, so a name that
            // matches two substrings takes the earlier one.
            for (int index = 0; index < names.size(); ++index) {
                String name = (String) names.get(index);
                if (name.contains(decodeString((byte) DATA[12], (byte) DATA[120], (short) 362))) {
                    valueMap.put(name, parsedIntA);
                } else if (name.contains(decodeString((byte) (DATA[199] + 1), (byte) -DATA[10], (short) DATA[22]))
                        || name.contains(decodeString((short) 71, (byte) DATA[127], (short) 331))) {
                    if (parsedIntB == 0) {
                        // Integer.parseInt throws NumberFormatException if currentText is not
                        // numeric. The parsed value is then kept for all later names in the
                        // category.
                        parsedIntB = Integer.parseInt(currentText);
                    }
                    valueMap.put(name, parsedIntB);
                } else if (name.contains(decodeString((byte) DATA[52], (byte) DATA[127], (short) 284))) {
                    if (parsedIntC == 0) {
                        parsedIntC = Integer.parseInt(currentText);
                    }
                    valueMap.put(name, parsedIntC);
                } else if (name.contains(decodeString((byte) DATA[80], (byte) -DATA[206], (short) 99))) {
                    if (parsedIntD == 0) {
                        parsedIntD = Integer.parseInt(currentText);
                    }
                    valueMap.put(name, parsedIntD);
                }
            }

            String newFileFlag = decodeString((byte) -DATA[198], (byte) -DATA[126], (short) 365);
            currentBook = new RecordStore().getBookByKey(bookId, ownerId,
                    String.valueOf(values.get(decodeString((byte) DATA[109], (byte) -DATA[206], (short) 328))));
            HashMap selected = KeySelector.filterKeys(valueMap, null);
            String bestKey = KeySelector.selectKey(valueMap);

            // If the selected key is outside the second category, its own integer is stored.
            // Otherwise the integer of the first name in that category is used.
            if (!bestKey.contains(decodeString((byte) (DATA[199] + 1), (byte) -DATA[10], (short) DATA[22]))
                    && !bestKey.contains(decodeString((short) 71, (byte) DATA[127], (short) 331))) {
                values.put(decodeString((byte) DATA[129], (byte) DATA[120], (short) DATA[62]), valueMap.get(bestKey));
            } else {
                String match = "";
                for (Object item : names) {
                    String name = (String) item;
                    if (name.contains(decodeString((byte) (DATA[199] + 1), (byte) -DATA[10], (short) DATA[22]))
                            || name.contains(decodeString((short) 71, (byte) DATA[127], (short) 331))) {
                        match = name;
                        break;
                    }
                }
                values.put(decodeString((byte) DATA[129], (byte) DATA[120], (short) DATA[62]), valueMap.get(match));
            }

            // Syncing needs both the compared key in values and exactly one selected entry, which
            // is the entry syncDownloads reads.
            if (values.get(decodeString((byte) DATA[14], (byte) -DATA[71], (short) DATA[47])) != null
                    && selected.size() == 1) {
                syncDownloads(currentBook, selected);
            }

            // String.valueOf turns a missing value into "null", and new Date(String) throws
            // IllegalArgumentException on text it cannot parse.
            String serverDate = String.valueOf(values.get(decodeString((byte) DATA[12], (byte) DATA[120], (short) 94)));
            String updatedAt = currentBook.getUpdatedAt();
            Date date;
            if (updatedAt != null) {
                date = new Date(updatedAt);
            } else {
                date = null;
            }

            // Only a stored date that differs from the parsed one triggers rebuilding the media
            // types and download states and sets changed.
            if (currentBook != null && date != null && date.compareTo(new Date(serverDate)) != 0) {
                changed = true;
                HashMap<String, Float> scores = currentBook.getScores();
                BookMediaTypeDao dao = new BookMediaTypeDao();
                dao.deleteNewMediaTypes(currentBook.getSerialId());
                // Both state columns start at NOUSE, so a column no name writes to keeps that
                // value.
                values.put(decodeString((byte) DATA[248], (byte) DATA[72], (short) 312),
                        Integer.valueOf(LibraryBook.DownloadState.NOUSE.code));
                values.put(decodeString((byte) DATA[248], (byte) ((byte) DATA[248] | 8), (short) 120),
                        Integer.valueOf(LibraryBook.DownloadState.NOUSE.code));
                // The total starts from the parsed default string and adds every score for the
                // book.
                Float total = Float.parseFloat(decodeString((byte) -DATA[198], (byte) -DATA[126], (short) 365));
                for (String key : scores.keySet()) {
                    total = total + currentBook.getScore(key);
                }

                if (total > 0.0F) {
                    for (Object item : names) {
                        String name = (String) item;
                        ProgressRecord record = new ProgressRecord(currentBook.getSerialId(), name, 0L, 0L);
                        // Example: a score of 40 gives PAUSE_DOWNLOAD, 100 gives COMPLETED, and 0
                        // or an absent name gives UN_DOWNLOAD. The substring test picks the
                        // column, and since put overwrites, the last name written to a column
                        // decides its value.
                        if (scores.containsKey(name) && currentBook.getScore(name) > 0.0F) {
                            int state;
                            if (currentBook.getScore(name) < 100.0F) {
                                state = LibraryBook.DownloadState.PAUSE_DOWNLOAD.code;
                            } else {
                                state = LibraryBook.DownloadState.COMPLETED.code;
                            }
                            if (name.contains(decodeString((short) 71, (byte) (DATA[120] - 1), (short) 220))) {
                                values.put(decodeString((byte) DATA[248], (byte) DATA[72], (short) 312),
                                        Integer.valueOf(state));
                            } else {
                                values.put(decodeString((byte) DATA[248], (byte) ((byte) DATA[248] | 8), (short) 120),
                                        Integer.valueOf(state));
                            }
                            record.markDone();
                            dao.insertMediaType(record);
                        } else if (name.contains(decodeString((short) 71, (byte) (DATA[120] - 1), (short) 220))) {
                            values.put(decodeString((byte) DATA[248], (byte) DATA[72], (short) 312),
                                    Integer.valueOf(LibraryBook.DownloadState.UN_DOWNLOAD.code));
                        } else {
                            values.put(decodeString((byte) DATA[248], (byte) ((byte) DATA[248] | 8), (short) 120),
                                    Integer.valueOf(LibraryBook.DownloadState.UN_DOWNLOAD.code));
                        }
                        // Names without a positive score are also marked done and inserted, so
                        // every listed name has a record after the loop.
                        record.markDone();
                        dao.insertMediaType(record);
                    }
                    newFileFlag = decodeString((short) 69, (byte) -DATA[126], (short) 365);
                } else {
                    // With no progress at all, every media-type row for the serial is dropped, and
                    // each name is reinserted as a fresh, not-done record in the UN_DOWNLOAD
                    // state.
                    dao.deleteMediaTypes(Integer.parseInt(currentBook.getSerialId()));
                    for (Object item : names) {
                        String name = (String) item;
                        dao.insertMediaType(new ProgressRecord(currentBook.getSerialId(), name, 0L, 0L));
                        if (name.contains(decodeString((short) 71, (byte) (DATA[120] - 1), (short) 220))) {
                            values.put(decodeString((byte) DATA[248], (byte) DATA[72], (short) 312),
                                    Integer.valueOf(LibraryBook.DownloadState.UN_DOWNLOAD.code));
                        } else {
                            values.put(decodeString((byte) DATA[248], (byte) ((byte) DATA[248] | 8), (short) 120),
                                    Integer.valueOf(LibraryBook.DownloadState.UN_DOWNLOAD.code));
                        }
                    }
                }

                // A book marked new forces the flag regardless of which branch ran above.
                if (currentBook.isNew) {
                    newFileFlag = decodeString((short) 69, (byte) -DATA[126], (short) 365);
                }
                values.put(decodeString((byte) DATA[20], (byte) (DATA[120] - 1), (short) (DATA[367] + 1)), newFileFlag);
            }

            // Selects the row by bookId, ownerId and the first collected field. Clearing valueMap
            // and values afterwards stops one record's columns from leaking into the next.
            database.update(tableName, values, decodeString((byte) DATA[55], (byte) DATA[48],
                    (short) ((byte) DATA[48] | 0xd1)), new String[]{bookId, ownerId,
                    String.valueOf(values.get(decodeString((byte) DATA[109], (byte) -DATA[206], (short) 328)))});
            valueMap.clear();
            values.clear();
        }
    }

    @Override
    public final void startDocument() throws SAXException {
        // The SAX parser calls this before any element, so every collection and the connection
        // exist before the other callbacks use them.
        valueMap = new HashMap<>();
        names = new ArrayList<>();
        database = DatabaseHolder.getDatabase();
        values = new ContentValues();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Only this element carries data in its attributes. The first attribute names a category,
        // and the second supplies the value stored for it.
        if (decodeString((byte) DATA[24], (byte) DATA[127], (short) 365).equals(localName)) {
            String quality = attributes.getValue("", decodeString((byte) DATA[6], (byte) DATA[127], (short) 251));
            String score = attributes.getValue("", decodeString((byte) DATA[275], (byte) -DATA[71],
                    (short) ((byte) -DATA[71] | 0xc9)));
            if (decodeString((byte) DATA[24], (byte) (DATA[120] - 1), (short) 281).equals(quality)) {
                names.add(score);
            } else if (decodeString((byte) DATA[129], (byte) DATA[120], (short) DATA[62]).equals(quality)) {
                currentText = score;
            } else if (decodeString((byte) DATA[12], (byte) DATA[96], (short) (stringOffset + 3)).equals(quality)) {
                // An absent or empty value falls back to a default string before parsing, so only
                // non-numeric text can make Integer.parseInt throw.
                if (score == null || score.length() == 0) {
                    score = decodeString((byte) -DATA[198], (byte) -DATA[126], (short) 365);
                }
                parsedIntA = Integer.parseInt(score);
            } else if (decodeString((byte) DATA[202], (byte) DATA[0], (short) DATA[72]).equals(quality)) {
                if (score == null || score.length() == 0) {
                    score = decodeString((byte) -DATA[198], (byte) -DATA[126], (short) 365);
                }
                parsedIntB = Integer.parseInt(score);
            } else if (decodeString((byte) DATA[52], (byte) DATA[96], (short) 295).equals(quality)) {
                if (score == null || score.length() == 0) {
                    score = decodeString((byte) -DATA[198], (byte) -DATA[126], (short) 365);
                }
                parsedIntC = Integer.parseInt(score);
            } else if (decodeString((byte) DATA[80], (byte) DATA[22], (short) DATA[176]).equals(quality)) {
                if (score == null || score.length() == 0) {
                    score = decodeString((byte) -DATA[198], (byte) -DATA[126], (short) 365);
                }
                parsedIntD = Integer.parseInt(score);
            }
        }
        // Reset after handling attributes so each element's text starts empty.
        textBuffer = new StringBuilder();
    }
}
