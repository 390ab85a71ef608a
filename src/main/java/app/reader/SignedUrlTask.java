/*
 * Builds a signed URL for a cached book on a background thread, then notifies registered
 * callbacks. doInBackground runs buildSignedUrl. That method finds the book record in
 * CacheManager, reads a value from an XML response fetched under the record's base directory, and
 * joins it with record fields, the key and the local IP, using separators from decodeString. It
 * encrypts the text, Base64- and URL-encodes it, and appends it with the trailer to the base
 * directory in signedUrl. onPostExecute then calls onComplete on each listener.
 */
package app.reader;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SignedUrlTask extends AsyncTask {
    /**
     * decodeString reads this table as a run of deltas, and many of its entries also supply
     * decodeString arguments, so changing any entry alters every string derived from it.
     */
    private static final byte[] encodedTable = new byte[]{71, -35, 64, -112, -3, 72, -18, 13, -7, -10, -51, -18, 47, 9, -4, -8, -43, 29, 11, -23, 4, -1, -66, 56, 5, -7, -53, 38, -9, -43, 48, -19, 14, -4, 0, -23, -42, -6, -31, 54, -28, -3, -7, 15, -23, 22, -17, 53, 13, -11, -17, -8, -1, 12, 1, -13, -15, -43, 39, 10, -20, 10, -3, -47, 3, -22, -17, 66, -11, -9, 7, -58, -6, 35, 8, -7, -7, -11, 3, -9, -42, -4, -35, -6, -17, 46, -2, -4, 8, 2, -11, 2, -58, 0, 10, 13, -6, -22, -7, -53, -5, -3, 30, -39, -4, 49, -7, 9, -4, -8, -5, -18, -61, 7, -4, -35, -6, -17, 61, -19, 14, -4, 0, -23, -42, 2, -10, -3, -19, 4, -29, 17, 0, -12, -17, 48, 8, -7, -7, -11, 3, -9, -42, -18, 9, 0, -17, -10, -2, -58, 46, 16, -5, -16, -41, 30, 5, 2, -19, 9, -72, 56, 5, -7, -53, 33, -7, 15, -23, -40, -17, 63, -17, 8, 0, -20, 10, -3, -58, 0, 10, -40, 18, -6, -5, -23, 29, -9, -12, 12, -34, 23, 13, -1, -4, 1, 1, -11, 33, -2, -4, 8, 2, -11, 2, -58, -6, -31, 54, -28, -3, -7, 15, -23, 22, -17, 52, 10, -20, 10, -3, -47, 3, -22, 13, -11, -17, -8, -1, -4, -35, -6, -17, 65, -15, 0, -12, -43, -6, 40, 13, -11, -17, -8, -1, 12, 1, -13, -15, -43, 53, -11, -9, 7, -58, 50, -17, 8, 0, -20, 10, -3, -58, -6, 33, -2, 13, -15, 2, -5, -52, 42, -1, -12, -2, 1, -54, -17, 46, -2, 13, -15, 2, -5, -52, -6, 52, -15, 0, -12, -43, -6, -31, 54, -28, -3, -7, 15, -23, 22};
    /**
     * Feeds several decodeString arguments through bit operations, so changing it changes those
     * strings.
     */
    private static int seed = 91;
    /**
     * roundCounter and roundState are static, so all instances share them. They are kept modulo
     * 128 and only pick between switch arms that run identical code.
     */
    private static int roundCounter = 0;
    private static int roundState = 1;
    private String key;
    private String trailer;
    /**
     * onPostExecute casts every element to Callback, so adding any other type throws
     * ClassCastException there.
     */
    public ArrayList listeners;
    /**
     * Set to the base directory before the request, so if a later step fails it holds just that
     * prefix instead of null.
     */
    public String signedUrl;

    public SignedUrlTask(String key, String trailer) {
        this.key = key;
        this.trailer = trailer;
        this.listeners = new ArrayList();
    }

    private Void buildSignedUrl() {
        // The stored key is looked up by prefix to get the full cache key used to index entries.
        String bookId = CacheManager.findKeyByPrefix(this.key);
        if (CacheManager.instance == null) {
            CacheManager.instance = new CacheManager();
        }
        BookRecord record = CacheManager.instance.entries.get(bookId);
        this.signedUrl = record.detail.getBaseDirectory();
        String url = (record.detail.getBaseDirectory()) + "service/getServerTime.jsp";
        try {
            InputStream stream = ReaderFactory.createReader(CodeKind.MODE_ONE).get(url, new String[0]);
            // Parses the response into per-tag maps, takes the first map and reads one entry from
            // it. An empty list throws IndexOutOfBoundsException, which the catch below absorbs.
            String serverTime = ((String) ((HashMap) new XmlChildMapReader(stream).readTagMaps((decodeString((byte) SignedUrlTask.encodedTable[67], 220, ((byte) SignedUrlTask.encodedTable[24])))).get(0)).get(decodeString(77, 121, ((byte) SignedUrlTask.encodedTable[13]))));
            String organizationId = record.vendorId;
            String productId = record.idList;
            String format = record.fileType;
            String asid = this.key;
            String sku = record.sku;
            // Each decoded separator is followed by a value, in this order: the time, sku, asid,
            // the optional format, the organization id, the product id and the local IP.
            StringBuffer plainText = new StringBuffer();
            plainText.append(decodeString((byte) SignedUrlTask.encodedTable[45], (short) (SignedUrlTask.seed | 160), (((byte) (SignedUrlTask.seed >>> 1)))));
            plainText.append(serverTime);
            plainText.append(decodeString(((byte) ((SignedUrlTask.encodedTable[23]) - 1)), 225, ((byte) ((SignedUrlTask.encodedTable[45]) - 1))));
            plainText.append(sku);
            plainText.append(decodeString((byte) SignedUrlTask.encodedTable[45], SignedUrlTask.encodedTable[271], ((byte) SignedUrlTask.encodedTable[53])));
            plainText.append(decodeString(((byte) SignedUrlTask.encodedTable[45]), ((short) ((SignedUrlTask.encodedTable[45]) | 224)), ((byte) SignedUrlTask.encodedTable[24])));
            plainText.append(asid);
            plainText.append(decodeString(((byte) SignedUrlTask.encodedTable[45]), ((short) ((SignedUrlTask.encodedTable[45]) | 40)), ((byte) SignedUrlTask.encodedTable[43])));
            // The format is only added when the SKU matches and a format is present.
            if (sku != null) {
                // These counter updates only touch the shared statics; both arms of the switch do
                // the same comparison, so the sku check does not depend on them.
                int i = roundCounter + 59;
                roundState = i % 128;
                boolean skuMatches;
                switch (i % 2 != 0 ? 50 : 60) {
                    case 50:
                        skuMatches = decodeString(((byte) SignedUrlTask.encodedTable[7]), 106, ((byte) SignedUrlTask.encodedTable[34])).equals(sku);
                        break;
                    default:
                        skuMatches = decodeString(((byte) SignedUrlTask.encodedTable[7]), 106, ((byte) SignedUrlTask.encodedTable[34])).equals(sku);
                        break;
                }
                // A null format leaves the separators on either side adjacent, with no value
                // between them.
                if (skuMatches && format != null) {
                    int i2 = roundState + 19;
                    roundCounter = i2 % 128;
                    switch (i2 % 2 == 0 ? 1 : 0) {
                        case 1:
                            plainText.append(format);
                            break;
                        default:
                            plainText.append(format);
                            break;
                    }
                }
            }
            plainText.append(decodeString((byte) SignedUrlTask.encodedTable[45], 130, (byte) SignedUrlTask.encodedTable[13]));
            plainText.append(decodeString((byte) SignedUrlTask.encodedTable[45], 194, (byte) SignedUrlTask.encodedTable[131]));
            plainText.append(organizationId);
            plainText.append(decodeString(((byte) ((SignedUrlTask.encodedTable[23]) - 1)), 77, ((byte) SignedUrlTask.encodedTable[53])));
            plainText.append(decodeString(((byte) SignedUrlTask.encodedTable[45]), ((short) ((SignedUrlTask.encodedTable[45]) + 4)), ((byte) SignedUrlTask.encodedTable[151])));
            plainText.append(productId);
            plainText.append(decodeString(((byte) ((SignedUrlTask.encodedTable[23]) - 1)), ((short) (((byte) ((SignedUrlTask.encodedTable[23]) - 1)) << 1)), ((byte) SignedUrlTask.encodedTable[18])));
            plainText.append(decodeString((byte) SignedUrlTask.encodedTable[45], (short) SignedUrlTask.encodedTable[39], ((byte) SignedUrlTask.encodedTable[74])));
            plainText.append(DeviceInfo.getLocalIpAddress());
            plainText.append(decodeString((byte) SignedUrlTask.encodedTable[45], 211, (byte) SignedUrlTask.encodedTable[13]));
            plainText.append(decodeString((byte) SignedUrlTask.encodedTable[45], 166, (byte) SignedUrlTask.encodedTable[13]));
            String gbUrl = plainText.toString();
            String baseUrl = decodeString((byte) SignedUrlTask.encodedTable[67], (short) SignedUrlTask.seed, (byte) SignedUrlTask.encodedTable[43]);
            // The transformation name and the key algorithm come from decodeString. The key bytes
            // are baseUrl's bytes in the platform default charset. Mode 1 is Cipher.ENCRYPT_MODE.
            Cipher cipher = Cipher.getInstance((decodeString((byte) (seed & 63), 175, ((byte) -SignedUrlTask.encodedTable[31]))));
            cipher.init(1, new SecretKeySpec(baseUrl.getBytes(), (decodeString((byte) (seed & 63), (short) (seed - 2), (byte) SignedUrlTask.encodedTable[89]))));
            // Flag 2 is Base64.NO_WRAP, so no line breaks enter the value. URL-encoding then
            // escapes '+', '/' and '=', which Base64 output can contain.
            String dataUrl = URLEncoder.encode(Base64.encodeToString(cipher.doFinal(gbUrl.getBytes()), 2), (decodeString(79, 106, (byte) SignedUrlTask.encodedTable[20])));
            // The base directory gets a decoded path segment, then the encoded ciphertext, a
            // decoded separator and the trailer.
            this.signedUrl += decodeString(77, 139, ((byte) (seed & 63)));
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(dataUrl);
            stringBuilder.append(decodeString((byte) SignedUrlTask.encodedTable[34], (short) SignedUrlTask.encodedTable[54], ((byte) (SignedUrlTask.encodedTable[54] | 24))));
            stringBuilder.append(this.trailer);
            this.signedUrl += stringBuilder.toString();
        } catch (Exception exception) {
            return null;
        }
        int i3 = roundCounter + 121;
        roundState = i3 % 128;
        return null;
    }

    /**
     * Builds srcOffset + 1 bytes. The first byte is targetLength + 38; each next byte adds
     * encodedTable[keyOffset + 4 + k] + 4 to the previous value, truncated to a byte. For
     * srcOffset 2 that gives three characters from two table reads. The high-byte String
     * constructor with 0 maps each byte to a char from 0 to 255, and the result is interned.
     */
    private static String decodeString(int targetLength, int keyOffset, short srcOffset) {
        int length;
        int index;
        byte[] data;
        length = srcOffset + 1;
        int i = keyOffset + 4;
        int i2 = targetLength + 38;
        index = 0;
        data = new byte[length];
        keyOffset = length - 1;
        while (true) {
            data[index] = ((byte) i2);
            if (index == keyOffset) {
                break;
            }
            int i3 = index + 1;
            i2 = (i2 + SignedUrlTask.encodedTable[i]) + 4;
            i++;
            index = i3;
        }
        try {
            return new String(data, 0).intern();
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the UI thread in list order. The odd branch only takes the first call out of the
        // loop, so each listener gets exactly one onComplete either way, and an empty list does
        // nothing.
        Iterator iterator = this.listeners.iterator();
        int i = roundState + 121;
        roundCounter = i % 128;
        if (i % 2 != 0) {
            if (!iterator.hasNext()) {
                return;
            }
            ((Callback) iterator.next()).onComplete();
        }
        while (iterator.hasNext()) {
            ((Callback) iterator.next()).onComplete();
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The parameters are ignored, and buildSignedUrl returns null on every path, so
        // onPostExecute always receives null.
        return SignedUrlTask.this.buildSignedUrl();
    }
}
