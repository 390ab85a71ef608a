/*
 * Collects records from XML with SAX. One element type opens a Record holding one attribute value,
 * two others fill its code/label and altCode/altLabel from attributes, and closing the first type
 * appends the Record to items. Element and attribute names are not literals; decodeString rebuilds
 * them from the encodedBytes table at each call.
 */
package app.reader;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class EntryXmlHandler extends DefaultHandler {
    public ArrayList items;
    /**
     * Record being filled; it is null outside a record, so code or alt elements must nest inside a
     * record element.
     */
    private Record current;

    private static final byte[] encodedBytes = {92, 12, -49, 78, -3, -7, -20, 39, -8, -7, -5, 11, -38, 19, 12, -8, 13, 0, -4, -12,
            6, -6, 25, -17, 5, -9, 11, -15, 8, -7, 9, -10, -22, 39, -8};

    public EntryXmlHandler() {
        this.items = new java.util.ArrayList();
    }

    @Override
    public final void startDocument() throws SAXException {
    }

    @Override
    public final void startElement(String namespaceURL, String localName, String qName, Attributes attrs) throws SAXException {
        if (localName.equals(decodeString(encodedBytes[17], (byte) -encodedBytes[32], (byte) -encodedBytes[5]))) {
            String value;
            value = attrs.getValue(decodeString((byte) -encodedBytes[18], encodedBytes[24], encodedBytes[13]));
            this.current = (new Record(value));
            return;
        }
        // Each switch maps not-equal to case 1 and returns, so only matching names fall through to
        // the assignments.
        switch (!localName.equals(decodeString(encodedBytes[17], encodedBytes[1], encodedBytes[17])) ? 1 : 0) {
            case 1:
                switch (!localName.equals(decodeString((byte) -encodedBytes[18], (byte) -encodedBytes[27], encodedBytes[11])) ? 1 : 0) {
                    case 1:
                        return;
                    default:
                        break;
                }

                // Reads the same two attribute names as the branch below, since the decodeString
                // arguments are identical, but stores them as altCode and altLabel.
                this.current.altCode = attrs.getValue(decodeString((byte) 2, encodedBytes[17], (byte) -encodedBytes[31]));
                this.current.altLabel = attrs.getValue(decodeString((byte) -encodedBytes[4], encodedBytes[22], (byte) -encodedBytes[31]));
                return;
            default:
                break;
        }

        this.current.code = attrs.getValue(decodeString((byte) 2, encodedBytes[17], (byte) -encodedBytes[31]));
        this.current.label = attrs.getValue(decodeString((byte) -encodedBytes[4], encodedBytes[22], (byte) -encodedBytes[31]));
    }

    @Override
    public final void endElement(String namespaceURL, String localName, String qName) throws SAXException {
        // Tests the same element name as the Record-opening check in startElement, because the
        // arguments are identical.
        switch (!localName.equals(decodeString(encodedBytes[17], (byte) -encodedBytes[32], (byte) -encodedBytes[5])) ? 1 : 0) {
            case 1:
                return;
            default:
                break;
        }

        this.items.add(this.current);
        this.current = null;
    }

    // Rebuilds a string from encodedBytes: each character is the previous one plus the next byte delta.
    private static String decodeString(byte length, int offset, short seed) {
        // A length argument n gives n+4 characters: the first is seed+98, and each later one adds
        // encodedBytes at offset+4, offset+5 and so on, n+3 deltas in all.
        int o = 0;
        int _key = seed + 98;
        int len = length + 4;
        byte[] myBytes = encodedBytes;
        int _offset = offset + 4;
        byte bytes[] = new byte[len];
        int last = len - 1;
        while (true) {
            bytes[o] = (byte) _key;
            if (o++ == last) {
                // String(byte[], int) with a high byte of 0 maps each byte b to the char (b &
                // 0xff); intern makes repeated calls return the same instance.
                return new String(bytes, 0).intern();
            }
            _key += myBytes[_offset];
            _offset++;
        }
    }

    public final class Record {
        public String code;
        public String altCode;
        public String label;
        public String altLabel;
        public String value;
        private EntryXmlHandler owner = EntryXmlHandler.this;

        public Record(String value) {
            this.value = value;
        }
    }
}
