/*
 * Collects text from an XML document through SAX callbacks into three string lists (items, page
 * items and names), plus the titles list and a parsed count. startElement compares each local name
 * against names built by decodeString and raises a flag. characters gathers text into a buffer.
 * endElement adds the buffered text to every list whose flag is set, then clears that flag.
 * startDocument creates the lists, and the caller's expectedCount limits how much is collected.
 * getItems returns the page-item list, not the public items field.
 */
package core;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class ListXmlHandler extends DefaultHandler {
    public ArrayList items;
    public int expectedCount;
    public ArrayList titles;
    public int parsedCount;
    private ArrayList pageItems;
    private boolean inItemFlag = false;
    private boolean inPageFlag = false;
    private boolean inNameFlag = false;
    private boolean inTitleFlag = false;
    private boolean inCountFlag = false;
    private static final byte[] encodedTable = { 62, -19, 90, -30, -15,
            -10, 14, -16, -16, -3, 1, 31, -30, -15, -9, 4, -9, 8, -14, 5,
            4, -23, -2, 9, -10, -6 };
    private static int counterA = 0;
    private static int counterB = 1;
    private ArrayList namesList;
    private StringBuilder textBuffer;

    @Override
    public final void startDocument() throws SAXException {
        items = new ArrayList();
        pageItems = new ArrayList();
        namesList = new ArrayList();
        titles = new ArrayList();
    }

    @Override
    public final void startElement(String uri, String localName,
            String qName, Attributes attributes)
            throws SAXException {
        // Each check is a separate if, so a name matching more than one built string sets more
        // than one flag.
        if (decodeString((byte) (encodedTable[10] - 1),
                (byte) (-encodedTable[9]), (byte) encodedTable[10]).equals(
                localName)) {
            counterA = (counterB + 65) % 128;
            inItemFlag = true;
        }
        if (decodeString((byte) encodedTable[10], (short) 12,
                (byte) (-encodedTable[1])).equals(localName)) {
            counterB = (counterA + 43) % 128;
            inPageFlag = true;
        }
        if (decodeString((byte) (encodedTable[10] - 1),
                (byte) (-encodedTable[7]), (byte) (encodedTable[10] - 1))
                .equals(localName)) {
            counterB = (counterA + 91) % 128;
            inNameFlag = true;
        }
        if (decodeString((byte) encodedTable[10], (byte) -encodedTable[10],
                (byte) (-encodedTable[22])).equals(localName)) {
            counterB = (counterA + 5) % 128;
            inTitleFlag = true;
        }
        if (decodeString((byte) encodedTable[10], (byte) encodedTable[17],
                (byte) (-encodedTable[22])).equals(localName)) {
            counterB = (counterA + 25) % 128;
            inCountFlag = true;
        }

        // The buffer is reset on every start tag. An element's text is therefore only what arrived
        // after the most recent start tag, including one from a child element.
        textBuffer = new StringBuilder();
    }

    @Override
    public final void endElement(String uri, String localName,
            String qName) throws SAXException {
        // Nothing more is collected once every list holds the expected count
        if (items.size() >= expectedCount
                && pageItems.size() >= expectedCount
                && namesList.size() >= expectedCount
                && titles.size() >= expectedCount) {
            // When expectedCount is left at 0, this check passes on the first end tag, so nothing
            // is collected, parsedCount is never set and the flags stay raised.
            return;
        }
        String text = textBuffer.toString();
        // A flag is used by the next end tag of any element. If a flagged element contains
        // children, the first child's end tag takes the flag and its text.
        if (inItemFlag) {
            items.add(text);
            inItemFlag = false;
        }
        if (inPageFlag) {
            counterA = (counterB + 41) % 128;
            pageItems.add(text);
            inPageFlag = false;
        }
        if (inNameFlag) {
            counterA = (counterB + 115) % 128;
            namesList.add(text);
            inNameFlag = false;
        }
        if (inTitleFlag) {
            counterB = (counterA + 45) % 128;
            titles.add(text);
            inTitleFlag = false;
        }
        if (!inCountFlag) {
            return;
        }
        // A non-numeric count text makes parseInt throw NumberFormatException, which propagates
        // out of the parse.
        parsedCount = Integer.parseInt(text);
        inCountFlag = false;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // SAX may deliver one text node in several chunks, so chunks are appended rather than
        // assigned.
        textBuffer.append(ch, start, length);
    }

    // Builds an element name from a seed and the offsets into encodedTable
    private static String decodeString(short lengthOffset, short tableOffset, byte seed) {
        int index = 0;
        // The result has 6 - lengthOffset characters, so lengthOffset must be at most 5 for the
        // array to be non-empty.
        byte[] data = new byte[6 - lengthOffset];
        int limit = data.length - 1;
        seed = (byte) (seed + 97);

        while (true) {
            data[index] = seed;

            if (index == limit) {
                // The hibyte constructor turns each byte into a char with high byte 0. Negative
                // bytes become chars 0x80 to 0xFF.
                return new String(data, 0).intern();
            }

            // Each next byte is the previous byte minus the table entry at tableOffset + 5 +
            // index, minus 3, wrapped to a byte.
            seed = (byte) (seed - encodedTable[tableOffset + 4 + index + 1] - 3);
            index++;
            counterB = (counterA + 3) % 128;
            counterB = (counterA + 19) % 128;
            data[index] = seed;
        }
    }

    public final ArrayList getItems() {
        return pageItems;
    }

    public final ArrayList getNames() {
        return namesList;
    }
}
