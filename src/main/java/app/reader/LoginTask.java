package app.reader;

import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Fetches book details off the main thread, records the outcome in success, writes the request
 * record back, then notifies listeners on the main thread.
 */
public final class LoginTask extends AsyncTask {
    private static int streamState;
    private static int branchState;
    private static final byte[] rotState;
    private static int interceptIdx;
    public boolean success;
    private int statusCode;
    private String token;
    private BookRecord request;
    public ArrayList listeners;

    static {
        streamState = 0;
        branchState = 1;
        rotState = new byte[]{74, 51, -83, -25, 3, 1, -53, 15, 5, 80, -82, 21, -9, 3, 14, -2, 5, 53, 31, -11, 7, 2, 18, 6,
                -65, -5, 15, -8, 15, -1, -1, 11, 46, 31, -79, 5, 18, 61, -7, 26, -25, 5, 6, -34, -9, 15, -17, 63, 6,
                -33, 2, 4, -8, -2, 11, -2, 58, 6, 31, -54, 28, 3, 7, -15, 23, -22, -66, 6, 18, -9, 71, -63, 17, -5,
                13, -14, 40, -14, -9, 13, 12, -7, 39, -23, 4, 4, 5, -61, -16, 5, 16, 7, -5, -2, 15, 10, 6, -15, 15,
                -2, 5, 82, -65, -15, 25, 2, -7, 0, 15, -2, 5, 68, 4, 4, 17, -47, -9, 15, -17, 63, -9, 15, -17, 4,
                35, 6, 17, -46, 2, 4, -8, -2, 11, -2, 58, 6, -48, 19, -14, 4, 0, 12, 1, 18, 42, 6, 31, -54, 28, 3,
                7, -15, 23, -22, 6, 1, 20, 17, -10, 2, 13, -4, 17, -53, -13, 11, 17, 8, 1, 20, -33, 13, 15, 43, 6,
                -35, -8, 7, 7, 11, 29, -23, 42, 18, -9, 13, 12, -7, 39, -23, 4, 35, 6, 17, -61, 19, -14, 4, 0, 12,
                1, 18, 42, -40, -13, 11, 17, 8, 1, 20, -33, 13, 15, 43, 12, -10, 4, 22, -2, 6, 6, 18, -9, 45, -23,
                19, -14, 4, 0, 12, 1, 18, 29, -22, -16, 17, -48, -8, 7, 7, 11, 29, -23, 42};
        interceptIdx = 151;
    }

    /**
     * Posts the request's vendor id, id list and optional file-type clause to the reader URL.
     * Fills title, downloadUrl and bookId on the request only when the first parsed entry reports
     * success; returns false on a stream error, an empty result or a non-success status.
     */
    private boolean fetchData() {
        String fileType = "";
        // fileType stays empty unless sku matches the decoded value and request.fileType is
        // non-null; the post body then carries an empty segment.
        if (request.sku != null) {
            int counter = streamState + 41;
            branchState = counter % 128;
            if (request.sku.equals(decodeString((short) (rotState[101] - 1), (byte) rotState[22], (byte) rotState[107])) && request.fileType != null) {
                fileType = decodeString((short) (rotState[18] + 1), (byte) (rotState[18] - 4), (byte) rotState[31]) + request.sku + decodeString((short) (rotState[0] - 1), (byte) (rotState[60] - 1), (byte) rotState[11]) + request.fileType + decodeString((short) rotState[107], (byte) (rotState[107] | 27), (byte) (-rotState[12]));
            }
        }
        EpubBook detail = request.detail;
        // title wins when present; rootDir, with its host rewritten to the secure one, is used
        // only when title is null and rootDir is not.
        String readerURL = new StringBuilder().append((detail.title != null || detail.rootDir == null) ? detail.title : detail.rootDir.replaceFirst("http://books.example", "https://secure.books.example")).append(decodeString((short) 169, (byte) rotState[14], (byte) rotState[22])).toString();
        String postData = decodeString((short) 230, (byte) (rotState[60] - 1), (byte) rotState[37]) + request.vendorId + decodeString((short) 112, (byte) (rotState[37] - 1), (byte) rotState[18]) + request.idList + decodeString((short) rotState[223], (byte) (rotState[37] - 1), (byte) rotState[74]) + fileType + decodeString((short) 121, (byte) (rotState[60] - 1), (byte) rotState[23]);
        XmlChildMapReader p;
        try {
            NetworkConfig reader = ReaderFactory.createReader(AppConfig.readerType);
            InputStream stream = reader.openFallbackStream(readerURL, postData);
            // statusCode takes the reader's port value on success; -1 marks a failed open.
            this.statusCode = reader.getPort();
            p = new XmlChildMapReader(stream);
        } catch (Exception e) {
            this.statusCode = -1;
            decodeString((short) 231, (byte) 67, (byte) rotState[5]);
            decodeString((short) interceptIdx, (byte) rotState[107], (byte) (rotState[107] | 30));
            return false;
        }
        List result = p.readTagMaps(decodeString((short) 115, (byte) (-rotState[24]), (byte) rotState[4]));
        if (result == null || result.size() <= 0) {
            return false;
        }
        int counter = branchState + 97;
        streamState = counter % 128;
        boolean isSuccess = ((String) ((HashMap) result.get(0)).get(decodeString((short) 78, (byte) 81, (byte) rotState[8]))).equals(decodeString((short) (rotState[101] - 1), (byte) (-rotState[2]), (byte) rotState[4]));
        // token is stored before the status check, so it is kept even when the call fails.
        this.token = (String) ((HashMap) result.get(0)).get(decodeString((short) rotState[11], (byte) 76, (byte) rotState[23]));
        if (!isSuccess) {
            return false;
        }
        this.request.title = (String) ((HashMap) result.get(0)).get(decodeString((short) (rotState[17] - 1), (byte) rotState[101], (byte) rotState[20]));
        this.request.downloadUrl = (String) ((HashMap) result.get(0)).get(decodeString((short) rotState[7], (byte) 84, (byte) rotState[8]));
        this.request.bookId = (String) ((HashMap) result.get(0)).get(decodeString((short) rotState[95], (byte) (-rotState[34]), (byte) rotState[95]));
        return true;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            int counter = branchState + 99;
            streamState = counter % 128;
            ((Callback) it.next()).onComplete();
        }
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // The record is written back whether or not fetchData succeeded, so on failure it keeps
        // its earlier title, downloadUrl and bookId.
        this.success = fetchData();
        new Session();
        new SecureRecordStore(new SqlRecordStore()).updateRecord(this.request);
        return null;
    }

    public LoginTask(BookRecord bookRecord) {
        this.request = bookRecord;
        this.listeners = new ArrayList<>();
    }

    // Decodes a string from the encoded table, starting at index 235 - s.
    private static String decodeString(short s, byte b, int i) {
        // Produces i + 1 bytes. The first is b + 33 and each next one is the previous minus
        // table[index] plus 4; with b = 0 and a table byte of 5, the bytes run 33, then 33 - 5 + 4
        // = 32.
        int length = i + 1;
        byte[] table = rotState;
        int value = b + 33;
        // Reads table[235 - s] through table[235 - s + i - 1], so s and i must keep that range
        // inside rotState or an ArrayIndexOutOfBoundsException is thrown.
        int index = 235 - s;
        int pos = 0;
        byte[] out = new byte[length];
        while (true) {
            out[pos++] = (byte) value;
            if (pos == length) {
                break;
            }
            value = value - table[index] + 4;
            index++;
            int counter = branchState + 21;
            streamState = counter % 128;
        }
        // With a high byte of 0 each byte becomes char (b & 0xFF), so negative bytes map to chars
        // 128 to 255.
        return new String(out, 0).intern();
    }

    @Override
    protected final void onPreExecute() {
    }
}
