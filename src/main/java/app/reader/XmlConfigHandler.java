/*
 * SAX handler that captures the text of one of three elements, whose local names are rebuilt by
 * decode, into boolValue, intValue or stringValue. startElement sets the flag for a matching name
 * and starts a fresh buffer, characters appends to it, and endElement parses by the flag and
 * clears all flags.
 */
package app.reader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class XmlConfigHandler extends DefaultHandler {
    public boolean boolValue = false;
    private boolean inBoolean = false;
    public int intValue;
    private boolean inInt = false;
    public String stringValue;
    private boolean inString = false;
    private StringBuilder textBuffer;
    private static int seed = 111;
    private static final byte[] payload =
            {92, -17, -15, 117, -12, 15, 3, -8, 9, -7, 15, 1, -17, 7, -1, 14, 1, -2, 4, -46, 45, -10, 2};

    // Rebuilds an obfuscated element name from the payload.
    private static String decode(int n, byte by, byte by2) {
        // Output holds by+6 bytes starting at 114-n; each later byte adds the next payload byte,
        // reading from index 15-by2, minus 1.
        int value = 114 - n;
        int length = by + 6;
        int index = 15 - by2;
        int pos = 0;
        byte[] byArray = new byte[length];
        int last = length - 1;
        while (true) {
            byArray[pos] = (byte) value;
            if (pos++ == last) {
                return new String(byArray, 0);
            }
            value = payload[index] + value - 1;
            index++;
        }
    }

    @Override
    public final void characters(char[] cArray, int n, int n2) {
        // Text can arrive in several chunks, so it is appended rather than assigned.
        this.textBuffer.append(cArray, n, n2);
    }

    @Override
    public final void endElement(String string, String string2, String string3) throws SAXException {
        // For unmatched elements the text is discarded; a parse failure such as non-numeric int
        // text is printed and the previous value kept.
        String text = textBuffer.toString();
        try {
            if (inBoolean) {
                boolValue = Boolean.parseBoolean(text);
            } else if (inInt) {
                intValue = Integer.parseInt(text);
            } else if (inString) {
                stringValue = text;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Flags clear on every end tag, so only the next start tag can enable a new capture.
        inBoolean = false;
        inInt = false;
        inString = false;
    }

    @Override
    public final void startDocument() throws SAXException {
    }

    @Override
    public final void startElement(String string, String string2, String string3, Attributes attributes) throws SAXException {
        byte booleanKey = (byte) (payload[11] - 1);
        if (decode(booleanKey, booleanKey, (byte) (booleanKey | 0xb)).intern().equals(string2)) {
            inBoolean = true;
        } else {
            byte intKey = (byte) payload[6];
            if (decode((byte) (seed & 0x1d), intKey, (byte) (intKey - 3)).intern().equals(string2)) {
                inInt = true;
            } else {
                byte stringKey = (byte) payload[11];
                if (decode((byte) (seed & 0x15), stringKey, (byte) (stringKey + 5)).intern().equals(string2)) {
                    inString = true;
                }
            }
        }
        // The buffer restarts at every start tag, so a value holds only text after the innermost
        // opening tag.
        textBuffer = new StringBuilder();
    }
}
