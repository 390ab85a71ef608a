/*
 * Parses one XML document with SAX into the LibraryBook in the public item field, plus LoginResult
 * objects appended to its links. startElement compares each tag's local name with strings rebuilt
 * by decodeString, sets at most one boolean flag and starts a fresh text buffer. characters
 * accumulates text, and endElement stores it into the field picked by the first flag that is set,
 * then clears most flags. Two flags, inNestedRss and inLoginInfo, survive across tags and change
 * how later tags are routed. endDocument uses the attribute pairs collected during the parse to
 * set priority and download states.
 */
package app.reader;

import android.text.Html;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class FeedXmlHandler extends DefaultHandler {
    /**
     * Difference table read by decodeString: each string comes from a consecutive run of entries,
     * and some entries are also read directly as small numbers for decodeString arguments.
     */
    private static final byte[] encodedTable = {113, 95, 82, -56, 0, 24, -5, 8, -5, 16, 41, -24, -14, 20, -14, 9, 13, -10, 24,
            -6, 0, 24, 60, -74, 22, -2, 18, -9, 19, -8, 1, 22, 39, -39, -1, 12, -1, -3, 14, 14, -8, 52, -39, 16, 4, -52,
            8, 0, -8, 5, 9, 39, -22, -12, 12, 18, 9, 2, 21, -32, 14, 16, 4, 13, 8, 0, 18, 7, -7, 7, 5, 13, -4, 15, 38,
            -39, -1, 12, -1, 18, -7, 13, -8, 5, 9, 28, -32, 14, 16, 4, -9, 21, -10, 14, -2, 1, 16, -1, 6, 18, 10, 4, -5,
            16, -6, 13, 12, -7, 6, -1, 20, -4, -1, -15, 6, 17, 36, -22, -5, 38, -14, -9, 19, -8, 1, 22, 3, 14, 11, 3,
            -56, 8, 0, 3, 18, -12, 18, 9, -13, 46, -34, 13, 7, 22, -3, 2, 12, -8, 8, 12, -11, 22, -12, -2, 13, 6, 0, 13,
            33, -46, 20, -5, 4, 6, -7, 4, -4, 4, 24, -12, 3, 54, -39, -1, 12, -1, 20, -12, 4, 19, 74, 7, 14, 13, -6, 33,
            -12, -1, 7, -15, 6, 17, -2, 2, -64, -14, 26, 3, -6, 1, 16, -1, 6, 54, 0, 24, -5, 8, -5, 16, 8, -8, -16, 26,
            -3, 2, 16, 4, -5, 12, 39, -39, -1, 12, -1};

    /**
     * Combined with hex constants to form many decodeString arguments, so changing it changes
     * every string derived from it and the tag comparisons stop matching.
     */
    private static int keyMask = 243;

    // Rebuilds a string from the running differences stored in encodedTable
    private static String decodeString(int offset, short start, short lastIndex) {
        // The first character code is start plus 32, and lastIndex is the index of the final
        // character, so lastIndex 3 yields four characters.
        int value = start + 32;
        int position = 0;
        int length = lastIndex + 1;
        // tableIndex is incremented before its first use, so differences are read from index 212
        // minus offset onward; offset 10 starts at entry 202.
        int tableIndex = 211 - offset;
        byte[] table = encodedTable;
        byte[] chars = new byte[length];
        int last = length - 1;
        while (true) {
            tableIndex++;
            chars[position] = (byte) value;
            if (position == last) {
                // The two-argument String constructor puts each byte in the low half of a char
                // with a zero high half, so bytes map to codes 0 to 255 without charset decoding;
                // intern makes equal results share one instance.
                return new String(chars, 0).intern();
            }
            position++;
            // Each next code is the previous one minus the table entry plus 5, truncated to a byte
            // when stored; an entry of 3 raises the code by 2, an entry of 8 lowers it by 3.
            value = value - table[tableIndex] + 5;
        }
    }

    /**
     * The single record being built; it is replaced by a new LibraryBook when the first tag tested
     * in startElement opens, and endElement and endDocument write into it.
     */
    public LibraryBook item;

    /**
     * Holds only the text received since the most recent start tag, because startElement replaces
     * it each time; characters needs a start tag to have created it.
     */
    private StringBuilder textBuffer;
    /**
     * Parallel lists filled from one kind of tag: a name is appended on every such tag, but a
     * value only when the second attribute is present, and endDocument reads values by the index
     * of the name.
     */
    private ArrayList attributeNames;
    private ArrayList attributeValues;
    /**
     * The LoginResult being filled between the login-info start and end tags.
     */
    private LoginResult currentExtra;

    /**
     * Short-lived flags: each is set by one start tag and cleared at the end of every element, so
     * it routes only the text of the element that set it.
     */
    private boolean inRssItem = false;
    private boolean inRssChannel = false;
    private boolean inAtomFeed = false;
    private boolean inAtomEntry = false;

    private boolean inMediaGroup = false;
    private boolean inMediaContent = false;
    private boolean inMediaThumbnail = false;
    private boolean inContentEncoded = false;
    private boolean inEnclosure = false;
    private boolean inInternalSync = false;
    /**
     * Unlike the flags above, inNestedRss and inLoginInfo persist until their own closing tags, so
     * they scope how child elements are handled.
     */
    private boolean inNestedRss = false;
    private boolean inLoginInfo = false;
    private boolean inLoginInfo2 = false;

    @Override
    public final void characters(char[] ch, int start, int length) {
        // SAX may split one text node over several calls, so the pieces are appended rather than
        // assigned.
        textBuffer.append(ch, start, length);
    }

    @Override
    public final void startDocument() throws SAXException {
    }

    @Override
    public final void endDocument() throws SAXException {
        String lastKey = null;
        String lastQuery = null;
        int querySubPriority = -1;

        // With no collected attribute tags the loop is skipped, lastKey and lastQuery stay null,
        // and the method returns below without touching item.
        if (attributeNames != null) {
            for (int index = 0; index < attributeNames.size(); index++) {
                String attrOne = (String) attributeNames.get(index);
                // Matching is by substring and this test runs first, so a name that passes both
                // this and the next test counts here; in this branch the latest match replaces
                // lastQuery.
                if (attrOne.contains(decodeString(149, (byte) (keyMask & 0x15c), (byte) encodedTable[126]))) {
                    lastQuery = attrOne;
                    querySubPriority = index;
                } else if (attrOne.contains(decodeString((short) encodedTable[2], (byte) encodedTable[128],
                        (byte) encodedTable[126]))
                        || attrOne.contains(decodeString(167, (byte) encodedTable[73], (byte) encodedTable[126]))) {
                    // only the first such value is kept, but the index always follows the latest one
                    if (lastQuery == null) {
                        lastQuery = attrOne;
                    }
                    querySubPriority = index;
                } else if (attrOne.contains(decodeString((short) (keyMask & 0x3c5), (short) 69,
                        (byte) encodedTable[67]))) {
                    // Every matching branch moves querySubPriority, so it ends at the last matched
                    // name of any kind; with a query match at 0 and a key match at 1, priority
                    // comes from attributeValues index 1.
                    lastKey = attrOne;
                    querySubPriority = index;
                }
            }
        }

        if (lastKey == null && lastQuery == null) {
            return;
        }

        try {
            if (querySubPriority == -1) {
                item.priority = 10;
            } else {
                // A non-numeric value, an index beyond attributeValues or any other exception
                // falls back to priority 10.
                item.priority = Integer.parseInt((String) attributeValues.get(querySubPriority));
            }
        } catch (Exception e) {
            item.priority = 10;
        }

        // Each found name is stored and its own download state set to UN_DOWNLOAD, independently
        // of the other.
        if (lastQuery != null) {
            item.lastQuery = lastQuery;
            item.prevDownloadState = LibraryBook.DownloadState.UN_DOWNLOAD;
        }
        if (lastKey != null) {
            item.lastKey = lastKey;
            item.downloadState = LibraryBook.DownloadState.UN_DOWNLOAD;
        }
    }

    @Override
    public final void startElement(String nameSpace, String localName, String name, Attributes atts) throws SAXException {
        // The chain is else-if, so each start tag sets at most one flag; this first tag also
        // starts a new item and discards any earlier one.
        if (decodeString(164, (byte) (keyMask & 0x14e), (byte) encodedTable[49]).equals(localName)) {
            item = new LibraryBook();
            inRssItem = true;
        } else if (decodeString(109, (short) 84, (byte) encodedTable[44]).equals(localName)) {
            inRssChannel = true;
        } else if (decodeString((short) (encodedTable[5] - 1), (byte) (keyMask & 0x145), (byte) encodedTable[49])
                .equals(localName)) {
            inAtomFeed = true;
        } else if (decodeString((short) encodedTable[7], (byte) (keyMask & 0x15c), (byte) encodedTable[7])
                .equals(localName)) {
            inAtomEntry = true;
        } else {
            // subKey serves as the offset and, masked again, as the start value for this lookup.
            short subKey = (short) (keyMask & 0x3dc);
            if (decodeString(subKey, (byte) (subKey & 0x17c), (byte) encodedTable[100]).equals(localName)) {
                inMediaGroup = true;
            } else if (!inNestedRss
                    && decodeString(186, (byte) encodedTable[2], (byte) encodedTable[128]).equals(localName)) {
                // Decoded with the same arguments as the errorMessage tag in endElement; the
                // !inNestedRss guard leaves this tag unflagged inside the nested block, so
                // endElement routes its text to currentExtra instead.
                inMediaContent = true;
            } else if (!inNestedRss
                    && decodeString((short) encodedTable[4], (byte) (encodedTable[4] | 0x41), (byte) encodedTable[16])
                    .equals(localName)) {
                // Same arguments as the sessionId tag in endElement, guarded the same way so that
                // inside the nested block the text goes to currentExtra.
                inMediaThumbnail = true;
            } else if (decodeString((short) (keyMask & 0x39e), (byte) encodedTable[2], (byte) encodedTable[16])
                    .equals(localName)) {
                inContentEncoded = true;
            } else if (decodeString((short) (encodedTable[139] - 1), (byte) (keyMask & 0x15f), (byte) encodedTable[15])
                    .equals(localName)) {
                inEnclosure = true;
            } else if (decodeString(123, (short) 68, (byte) encodedTable[100]).equals(localName)) {
                inInternalSync = true;
            } else if (decodeString(196, (short) 77, (byte) encodedTable[126]).equals(localName)) {
                // Both lists are created together on the first such tag, so a non-null
                // attributeNames means attributeValues exists too.
                if (attributeNames == null) {
                    attributeNames = new ArrayList();
                    attributeValues = new ArrayList();
                }
                // Lookup uses the empty namespace URI, so only attributes without a namespace are
                // found; otherwise getValue yields null.
                attributeNames.add(atts.getValue("", decodeString(105, (byte) (keyMask & 0x14f),
                        (byte) encodedTable[98])));
                // The value attribute is read twice: once to test for null and once to append it.
                if (atts.getValue("", decodeString(31, (short) 84, (byte) encodedTable[7])) != null) {
                    attributeValues.add(atts.getValue("", decodeString(31, (short) 84, (byte) encodedTable[7])));
                }
            } else if (decodeString(198, (short) 69, (byte) encodedTable[57]).equals(localName)) {
                // Opening this block enables the login-info branch below and disables the two
                // numeric branches guarded by !inNestedRss until its closing tag.
                inNestedRss = true;
            } else if (inNestedRss
                    && decodeString((short) -encodedTable[194], (byte) (-encodedTable[194] | 0xc),
                    (byte) encodedTable[98]).equals(localName)) {
                inLoginInfo = true;
                // Each login-info tag gets a fresh LoginResult, so each closing tag appends a
                // separate object.
                currentExtra = new LoginResult();
            } else if (decodeString(58, (short) 77, (byte) encodedTable[100]).equals(localName)) {
                inLoginInfo2 = true;
            }
        }

        // Reset after every start tag, so a parent's closing tag sees only the text from its last
        // child's start onward, including that child's text.
        textBuffer = new StringBuilder();
    }

    @Override
    public final void endElement(String nameSpace, String localName, String name) throws SAXException {
        // Flags are tested in order and the first one set takes the text; because they are cleared
        // at every end tag, a parent closing after a child finds no flag set.
        String text = textBuffer.toString();
        try {
            if (inRssItem) {
                item.serverKey = text;
            } else if (inRssChannel) {
                item.author = text;
            } else if (inAtomFeed) {
                item.title = text;
            } else if (inAtomEntry) {
                item.publisher = text;
            } else if (inMediaGroup) {
                item.category = text;
                item.description = text;
            } else if (inMediaContent) {
                if (text.length() == 0) {
                    // Empty text is replaced by a fixed decoded string before parsing, the same
                    // substitution made for every integer field here; any other non-numeric text
                    // makes parseInt throw.
                    text = decodeString(196, (byte) encodedTable[9], (byte) encodedTable[4]);
                }
                item.year = Integer.parseInt(text);
            } else if (inMediaThumbnail) {
                if (text.length() == 0) {
                    text = decodeString(196, (byte) encodedTable[9], (byte) encodedTable[4]);
                }
                item.pageCount = Integer.parseInt(text);
            } else if (inContentEncoded) {
                if (text.length() == 0) {
                    text = decodeString(196, (byte) encodedTable[9], (byte) encodedTable[4]);
                }
                item.sizeBytes = Integer.parseInt(text);
            } else if (inEnclosure) {
                if (text.length() == 0) {
                    text = decodeString(196, (byte) encodedTable[9], (byte) encodedTable[4]);
                }
                item.rating = Integer.parseInt(text);
            } else if (inInternalSync) {
                // Html.fromHtml turns markup and character entities into plain characters before
                // the text is stored.
                item.folder = Html.fromHtml(text).toString();
            } else if (inLoginInfo2) {
                // trial and success below are compared against the same string, decoded with
                // identical arguments.
                item.trial = text.equals(decodeString(196, (byte) encodedTable[115], (byte) encodedTable[4]));
            } else if (inNestedRss && decodeString(198, (short) 69, (byte) encodedTable[57]).equals(localName)) {
                // The closing name matches the one that opened the block, and clearing the flag
                // re-enables the numeric media branches.
                inNestedRss = false;
            } else if (inLoginInfo && decodeString(133, (short) 78, (byte) encodedTable[126]).equals(localName)) {
                currentExtra.accessToken = text;
            } else if (inLoginInfo && decodeString((short) (keyMask & 0x16f), (byte) (keyMask & 0x16f & 0x1d5),
                    (byte) encodedTable[49]).equals(localName)) {
                currentExtra.accountName = text;
            } else if (inLoginInfo && decodeString((short) encodedTable[4], (byte) (encodedTable[4] | 0x41),
                    (byte) encodedTable[16]).equals(localName)) {
                // Reached only inside the nested block, where startElement left the thumbnail flag
                // unset for this same name.
                currentExtra.sessionId = text;
            } else if (inLoginInfo && decodeString(186, (byte) encodedTable[2], (byte) encodedTable[128])
                    .equals(localName)) {
                currentExtra.errorMessage = text;
            } else if (inLoginInfo && decodeString(159, (short) 72, (byte) encodedTable[15]).equals(localName)) {
                currentExtra.redirectUrl = text;
            } else if (inLoginInfo && decodeString(175, (short) 79, (byte) encodedTable[7]).equals(localName)) {
                currentExtra.displayName = text;
            } else if (inLoginInfo && decodeString((short) (encodedTable[1] - 1), (byte) (encodedTable[180] - 1),
                    (byte) encodedTable[7]).equals(localName)) {
                currentExtra.success = text.equals(decodeString(196, (byte) encodedTable[115],
                        (byte) encodedTable[4]));
            } else if (decodeString((short) -encodedTable[194], (byte) (-encodedTable[194] | 0xc),
                    (byte) encodedTable[98]).equals(localName)) {
                // The login-info close appends currentExtra to item.links, creating the list on
                // first use.
                inLoginInfo = false;
                if (currentExtra != null) {
                    if (item.links == null) {
                        item.links = new ArrayList<>();
                    }
                    item.links.add(currentExtra);
                }
            } else if (decodeString(86, (short) 80, (byte) encodedTable[44]).equals(localName)) {
                item.coverUrl = text;
            } else if (decodeString((short) (keyMask & 0x3c), (byte) (keyMask & 0x14f), (byte) encodedTable[126])
                    .equals(localName)) {
                if (text.length() == 0) {
                    text = decodeString(196, (byte) encodedTable[9], (byte) encodedTable[4]);
                }
                // Unlike the other integers, duration is passed through setDuration instead of
                // being assigned to a field.
                item.setDuration(Integer.parseInt(text));
            } else if (decodeString(79, (short) 80, (byte) encodedTable[15]).equals(localName)) {
                if (text.length() == 0) {
                    text = decodeString(196, (byte) encodedTable[9], (byte) encodedTable[4]);
                }
                item.volume = Integer.parseInt(text);
            } else if (decodeString(70, (short) 84, (byte) encodedTable[98]).equals(localName)) {
                item.language = text;
            } else if (decodeString((short) (keyMask & 0x38e), (byte) (keyMask & 0x14e), (byte) encodedTable[67])
                    .equals(localName)
                    && text.equalsIgnoreCase(decodeString((short) encodedTable[0], (short) 86,
                    (byte) encodedTable[44]))) {
                // Needs both the tag name and a case-insensitive text match; any other text leaves
                // mediaType unchanged.
                item.mediaType = LibraryBook.MediaType2.Video;
            }
        } catch (Exception e) {
            // The three decoded results are discarded before a SAXException with no message ends
            // the parse; the flag clearing below is skipped on this path.
            decodeString(150, (short) 68, (byte) encodedTable[30]);
            decodeString((short) encodedTable[116], (byte) (keyMask & 0x15c), (byte) encodedTable[49]);
            decodeString((short) encodedTable[26], (byte) encodedTable[4], (byte) encodedTable[100]);
            throw new SAXException();
        }

        // Runs after every end tag that did not throw, including tags that matched no branch.
        inRssItem = false;
        inRssChannel = false;
        inAtomFeed = false;
        inAtomEntry = false;
        inMediaGroup = false;
        inMediaContent = false;
        inMediaThumbnail = false;
        inContentEncoded = false;
        inEnclosure = false;
        inInternalSync = false;
        inLoginInfo2 = false;
    }
}
