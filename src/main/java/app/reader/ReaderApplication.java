/*
 * Application subclass whose onCreate builds four strings from a static byte table and stores them
 * in inherited parameter fields.
 */
package app.reader;

/**
 * 記錄程式自定義參數
 * */
public class ReaderApplication extends AppConfig {
	private static final byte[] encodedBytes = new byte[] { 41, 123, 0, -1,
			-1, 11, -9, 11, -47, 0, 4, 3, 6, 2, -19, 11, -6, 1, 78, -79, 1, 43,
			-47, 13, 4, -19, 15, -1, -2, 13, -1, -1, -1, -1, 1, 1 };

	/**
	 * Makes c+2 chars: the first is o+49, and each later one subtracts the next table entry from
	 * the running key, reading from start+3. For c=2 that is 4 chars from the three entries at
	 * start+3 to start+5. String(byte[], int) uses 0 as the high byte, and the result is interned.
	 */
	private static String decodeString(int start, short o, short c) {
		int srcStart = start + 3;
		int sofar = 0;
		int key = o + 49;
		byte[] original = encodedBytes;
		int size = c;
		int length = size + 2;
		byte[] value = new byte[length];
		while (true) {
			value[sofar++] = (byte) key;
			if (sofar == length) {
				return (new String(value, 0)).intern();
			}
			key -= original[srcStart++];
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Offsets, keys and lengths for the calls below also come from the table.
		byte srcStart = encodedBytes[2];
		firstParam = decodeString(srcStart, srcStart, encodedBytes[17]);
		secondParam = decodeString(31, encodedBytes[13], encodedBytes[17]);
		thirdParam = decodeString(27, encodedBytes[2], encodedBytes[11]);
		fourthParam = decodeString(25, (short) 63, encodedBytes[17]);
	}
}
