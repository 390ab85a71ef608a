/*
 * Parses a sync XML feed with SAX and writes each item it describes into one SQLite table, keyed
 * by user id, account and the item's key. startDocument allocates the shared maps, key list, value
 * buffer and database handle, and startElement sorts each property element into mAttr, mKeys or
 * one of four counters. At each item's end, endElement turns that state into per-key counts, asks
 * KeySelector for a grouping, then inserts or updates the row and its media type rows before
 * clearing the state for the next item. When the list element closes, flag columns are reset for
 * the batch and the buffers are released. Table and column names come from decodeString, which
 * rebuilds them from encodedTable, and static accessors give other classes the same names plus a
 * reader for the encrypted date.
 */
package app.reader;

import android.content.ContentValues;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * sync xml 데이터를 파싱하여 DB 에 반영하는 핸들러
 */
public final class SyncXmlHandler extends DefaultHandler {

	/** 문자열 복원에 쓰이는 값 */
	private static int keySeed = 106;

	/** 인코딩된 문자열 테이블 */
	private static final short[] encodedTable = {111, -121, 1, 9, 6293, 6317, 6288, 6301, 6288, 6309, 6334, 6269, 6279, 6313,
			6305, 6289, 6308, 6330, 6269, 6279, 6313, 6306, 6283, 6317, 6287, 6293, 6317, 6353, 6219, 6315, 6291, 6301,
			6305, 6282, 6315, 6281, 6291, 6341, 6279, 6286, 6306, 6290, 6307, 6307, 6285, 6345, 6254, 6309, 6297, 11710,
			-11710, 6300, 6315, 6285, 6293, 6345, 6269, 6279, 6313, 6326, 6261, 6306, 6289, 6283, 6298, 6302, 6301,
			6304, 6300, 6279, 6309, 6292, 6299, 6361, 6244, 6287, 6293, 6317, 6353, 6237, 6301, 6293, 6361, 6219, 6315,
			6291, 6305, 6289, 6308, 6325, 6271, 6241, 6301, 6293, 6300, 6312, 6285, 6339, 6271, 6285, 6298, 6302, 6332,
			6271, 6281, 6305, 6311, 6302, 6295, 6314, 6261, 6307, 6309, 6300, 6312, 6285, 6339, 6271, 6337, 6296, 6329,
			6233, 6285, 6308, 6366, 6222, 6301, 6305, 6282, 6315, 6281, 6291, 6333, 6283, 6289, 6308, 6287, 6295, 6339,
			6271, 6337, 6296, 6329, 6233, 6285, 6308, 6366, 6231, 6293, 6301, 6300, 6290, 6304, 6299, 6337, 6296, 6297,
			6295, 6301, 6315, 6287, 6281, 6305, 6311, 6302, 6295, 6299, 6286, 6291, 6315, 6285, 6287, 6290, 6307, 6300,
			6295, 6312, 6295, 6329, 6255, 6293, 6317, 6313, 6265, 6317, 6279, 6297, 6300, 6309, 6285, 6305, 6284, 6318,
			6292, 6300, 6305, 6233, 6285, 6308, 6366, 6298, 6222, 6301, 6305, 6282, 6315, 6281, 6291, 6333, 6283, 6289,
			6308, 6287, 6295, 6339, 6271, 6337, 6320, 6286, 6299, 6292, 6313, 6289, 6292, 6331, 6280, 6285, 6294, 6315,
			6285, 6287, 6298, 6295, 6290, 6346, 6303, 6297, 6254, 6299, 6290, 6315, 6285, 6296, 6286, 6292, 6305, 6292,
			6306, 6301, 6293, 6334, 6263, 6295, 6305, 6316, 6276, 6281, 6319, 6306, 6301, 6293, 6306, 6299, 6293, 6306,
			6311, 6261, 6307, 6309, 6285, 6298, 6302, 6338, 6257, 6309, 6280, 6298, 6308, 6301, 6295, 6304, 6300, 6279,
			6309, 6292, 6299, 6300, 6312, 6285, 6339, 6271, 6337, 6296, 6329, 6233, 6285, 6308, 6366, 6222, 6301, 6305,
			6282, 6315, 6281, 6291, 6333, 6283, 6289, 6308, 6287, 6295, 6339, 6271, 6337, 6296, 6294, 6284, 6305, 6301,
			6289, 6306, 6306, 6300, 6315, 6285, 6293, 6329, 6261, 6307, 6309, 6311, 6286, 6306, 6295, 6312, 6297, 6285,
			6344, 6269, 6279, 6313, 6285, 6298, 6302, 6321, 6261, 6307, 6309, 6300, 6283, 6330, 6277, 6294, 6306, 6285,
			6298, 6302, 6305, 6233, 6285, 6308, 6366, 6213, 6300, 6312, 6285, 6339, 6271, 6337, 6320, 6309, 6287, 6306,
			6305, 6286, 6299, 6292, 6313, 6289, 6292, 6233, 6285, 6308, 6366, 6232, 6285, 6298, 6302, 6332, 6271, 6366,
			6297, 6270, 6296, 6300, 6315, 6285, 6293, 6345, 6269, 6279, 6313, 6287, 6293, 6317, 6326, 6263, 6295, 6305,
			6316, 6276, 6281, 6319, 6290, 6307, 6307, 6285, 6285, 6298, 6302, 6322, 6265, 6317, 6279, 6297, 6300, 6292,
			6306, 6361, 6242, 6301, 6285, 6298, 6302, 6303, 6284, 6302, 6312, 6291, 6305, 6300, 6281, 6382, 6231, 6286,
			6292, 6305, 6292, 6374, 6296, 6299, 6307, 6228, 6286, 6301, 6300, 6375, 6264, 6253, 6298, 6302, 6373, 6211,
			6313, 6301, 6285, 6311, 6367, 6232, 6285, 6298, 6302, 6332, 6271, 6337, 6320, 6295, 6312, 6297, 6285, 6328,
			6261, 6307, 6309, 6313, 6292, 6300, 6331, 6261, 6289, 6311, 6300, 6281, 6309, 6292, 6299, 6295, 6312, 6297,
			6285, 6339, 6271, 6301, 6293, 6253, 6298, 6302, 6296, 6307, 6304, 6296, 6297, 6293, 6299, 6296, 6303, 6298,
			6299, 6295, 6296, 6283, 6298, 6302, 6301, 6304, 6300, 6279, 6309, 6292, 6299, 6361, 6244, 6287, 6293, 6317,
			6353, 6219, 6315, 6291, 6301, 6305, 6282, 6315, 6281, 6291, 6333, 6283, 6289, 6308, 6287, 6295, 6339, 6271,
			6300, 6312, 6285, 6339, 6271, 6337, 6296, 6329, 6233, 6285, 6308, 6366, 6222, 6301, 6305, 6282, 6315, 6281,
			6291, 6333, 6283, 6289, 6308, 6287, 6295, 6339, 6271, 6337, 6296, 6329, 6233, 6285, 6308, 6366, 6232, 6285,
			6298, 6302, 6332, 6271, 6337, 6296, 6301, 6305, 6282, 6315, 6281, 6291, 6306, 6299, 6293, 6306, 6326, 6247,
			6313, 6288, 6297, 6299, 6311, 6289, 6307, 6280, 6349, 6269, 6274, 6279, 6306, 6305, 6289, 6311, 6331, 6269,
			6279, 6313, 6297, 6291, 6301, 6285, 6315, 6285, 6291, 6351, 6269, 6279, 6313, 6283, 6311, 6302, 6279, 6313,
			6331, 6269, 6279, 6313, 6286, 6291, 6315, 6285, 6335, 6307, 6313, 6278, 6299, 6310, 6291, 6295, 6362, 6278,
			6299, 6310, 6291, 6295, 6363, 6293, 6295, 6311, 6299, 6287, 6328, 6265, -11512, 6292, 6287, 6313, 6286,
			6291, 6315, 6285, 6332, 6281, 6279, 6310, 6300, 6286, 6292, 6301, 6297, 6312, 6320, 6265, 6309, 6289, 6300,
			6315, 6285, 6293, 6340, 6271, 6285, 6309, 6277, 6287, 6290, 6307, 6300, 6295, 6312, 6295, 6326, 6269, 6293,
			6321, 6265, 6317, 6279, 6297, 6300, 6293, 6301, 6300, 6290, 6304, 6299, 6311, 6302, 6295, 6301, 6297, 6288,
			6305, 6295, 6290, 6313, 6301, 6293, 6299, 6293, 6287, 6346, 6269, 6279, 6313, 6300, 6315, 6285, 6293, 6345,
			6269, 6279, 6313, 6338, 6295, 6295, 6305, 6316, 6276, 6281, 6319, 6293, 6317, 6288, 6301, 6288, 6309, 6301,
			6285, 6293, 6301, 6298, 6332, 6269, 6274, 6313, 6279, 6302, 6346, 6261, 6289, 6311, 6300, 6281, 6309, 6292,
			6299, 6295, 6290, 6313, 6301, 6293, 6334, 6263, 6295, 6305, 6316, 6276, 6281, 6319, 6295, 6307, 6302, 6289,
			6292, 6317, 6279, 6309, 6292, 6299, 6237, 6301, 6293, 6361, 6298, 6298, 6298, 6342, 6298, 6275, 6298, 6301,
			6293, 6334, 6263, 6295, 6305, 6316, 6276, 6281, 6319, 6303, 6293, 6317, 6287, 6326, 6281, 6292, 6300, 6284,
			6305, 6289, 6308, 6314, 6261, 6307, 6309, 6286, 6291, 6315, 6285, 6317, 6293, 6293, 6288, 6301, 6302, 6309,
			6274};

	/**
	 * Builds a handler for one user, channel, account and node key; nothing touches the database
	 * until startDocument runs.
	 */
	public SyncXmlHandler(String user_id, String p_channel, String account, String filetype, String nodeKey) {
		new RecordStore();
		mUserId = user_id;
		mChannel = p_channel;
		// filetype must be non-null because it is lower-cased. mType is true when the lower-cased
		// value equals one fixed name, and it selects new-content tracking, the attribute names
		// read for several columns and the value written on insert.
		mType = decodeString((byte) 37, 252, 26302).equals(filetype.toLowerCase());
		mAccount = account;
		mNodekey = nodeKey;
	}

	/** 테이블 이름 */
	private final String mTo = decodeString((byte) (keySeed & 0xbc), 343, 26344);

	/** 노드키 */
	private String mNodekey;

	/** mipItemA 가 설정된 뒤 읽은 텍스트 값 */
	private int mCommit;

	/** 사용자 아이디 */
	private String mUserId;

	/** 채널 */
	private String mChannel;

	/** 계정 */
	private String mAccount;

	/** 파일 타입 구분 */
	private boolean mType;

	/** 파싱 중 현재 항목의 속성 저장 */
	private HashMap<String, String> mAttr;

	/** 파싱 중 현재 항목의 키별 int 값 저장 */
	private HashMap<String, Integer> mIntAttr;

	/** 파싱 중 현재 항목의 키 저장 */
	private ArrayList mKeys;

	/** 파싱 중 text 저장 */
	private StringBuilder mText;

	/** 다음 태그의 텍스트를 mCommit 으로 읽을지 여부 */
	private boolean mipItemA = false;

	/**
	 * Count from the property whose name matches the first test in startElement. endElement
	 * assigns it to each key containing the first substring, and the per-item reset sets it back
	 * to 0.
	 */
	private int mCommitValue;

	/**
	 * Trimmed text of the latest element with one fixed local name, overwritten each time such an
	 * element closes.
	 */
	private String mBeforeText;

	/** 처리한 항목 수 */
	private int mImpCount = 0;

	/**
	 * Three counts from startElement properties. If one is still 0 at item end, endElement parses
	 * the shared count attribute from mAttr into it and reuses that value for later keys of the
	 * same item; the per-item reset sets all three back to 0.
	 */
	private int mIpCount;
	private int mIpCountB;
	private int mIpCountC;

	/** 신규 컨텐츠 키 목록 */
	private ArrayList mNewKeys;

	/**
	 * Obtained from DatabaseHolder in startDocument; the handler's own delete, update, insert and
	 * count query calls all go through it.
	 */
	private SQLiteDatabase mSyncDb;
	/**
	 * Reused column buffer. endElement fills it for one item and the insert or update reads it,
	 * then it is cleared after each item and set to null when the list element closes, so
	 * startDocument must run again before another document is parsed.
	 */
	private ContentValues mValues;

	/**
	 * Same table name as mTo. This accessor and the ones below let other classes query with the
	 * names this handler writes, and each decodes the name again on every call.
	 */
	static String table() {
		return decodeString((byte) (keySeed & 0xbc), 343, 26344);
	}

	static String userColumn() {
		return decodeString((byte) 38, 753, 26293);
	}

	static String vendorColumn() {
		return decodeString((byte) 29, 308, 26302);
	}

	static String bookIdColumn() {
		return decodeString((byte) 38, 748, 26312);
	}

	static String tokenColumn() {
		return decodeString((byte) 33, 816, 26302);
	}

	static String titleColumn() {
		return decodeString((byte) 39, 477, 26294);
	}

	static String authorColumn() {
		return decodeString((byte) 39, 340, 26298);
	}

	static String trialColumn() {
		return decodeString((byte) 33, 246, 26301);
	}

	static String mediaTypeColumn() {
		return decodeString((byte) (keySeed >>> 2), 578, 26312);
	}

	/**
	 * Column holding the encrypted date built in endElement; storedDate turns that value back into
	 * a Date.
	 */
	static String dateColumn() {
		return decodeString((byte) (keySeed & 0xb7), 229, 26309);
	}

	/** The date endElement stores encrypted with the item key, read back; null when none was stored or it does not decrypt. */
	static Date storedDate(String stored, String userId, String itemKey) throws java.text.ParseException {
		// An absent or empty value means no date was written, which is what endElement stores when
		// an item has no date attribute.
		if (stored == null || stored.length() == 0) {
			return null;
		}
		// Pads the item key exactly as endElement does, appending the same one-character string
		// until the length reaches 16, so encryption and decryption use the same key. A key of 16
		// or more characters is used unchanged.
		StringBuilder key = new StringBuilder(itemKey);
		while (key.length() < 16) {
			key.append(decodeString((byte) 43, 826, (short) (keySeed | 0x6690)));
		}
		byte[] plain = CipherHelper.decryptWith(stored.getBytes(), key.toString().getBytes(), decodeString((byte) 41, 532, 26345));
		// A null result from CipherHelper is returned as a null date instead of raising an
		// exception.
		if (plain == null) {
			return null;
		}
		String source = new String(plain);
		// Undoes the splice made in endElement (user id, first six date characters, item key, rest
		// of the date). With a 2-character user id and a 3-character key, "uuabcdefkkkgh" yields
		// "abcdef" from positions 2 to 8 plus "gh" from position 11 on.
		String date = source.substring(userId.length(), userId.length() + 6) + source.substring(userId.length() + 6 + itemKey.length());
		// Parsed with the same pattern endElement formats with, so the result keeps only the
		// fields that pattern holds.
		return new SimpleDateFormat(decodeString((byte) 36, 33, 26289)).parse(date);
	}

	/**
	 * Returns a new array of 42 column names on every call. The names are built from the same
	 * decodeString arguments endElement uses as ContentValues keys, so a query can select the
	 * columns this handler fills.
	 */
	static String[] columns() {
		return new String[]{
				decodeString((byte) 37, 127, 26311),
				decodeString((byte) 38, 753, 26293),
				decodeString((byte) 33, 816, 26302),
				decodeString((byte) 38, 748, 26312),
				decodeString((byte) (keySeed & 0xb7), 229, 26309),
				decodeString((byte) 39, 477, 26294),
				decodeString((byte) 37, 187, 26313),
				decodeString((byte) 35, 86, 26298),
				decodeString((byte) 36, 181, 26307),
				decodeString((byte) 31, (short) (keySeed | 0x101), 26298),
				decodeString((byte) (keySeed & 0xb7), 16, 26294),
				decodeString((byte) 36, (short) (-(encodedTable[1])), 26296),
				decodeString((byte) 36, 93, 26308),
				decodeString((byte) 37, 193, 26313),
				decodeString((byte) 36, 659, 26302),
				decodeString((byte) 33, 47, 26299),
				decodeString((byte) 31, (short) (keySeed & 0x1dc), 26294),
				decodeString((byte) 38, 530, 26292),
				decodeString((byte) 36, 200, 26311),
				decodeString((byte) (keySeed & 0xb7), 209, 26311),
				decodeString((byte) 37, 78, 26310),
				decodeString((byte) 29, 308, 26302),
				decodeString((byte) 37, 152, 26294),
				decodeString((byte) 35, 525, 26294),
				decodeString((byte) 35, 453, 26294),
				decodeString((byte) 31, 796, 26294),
				decodeString((byte) 30, 617, 26313),
				decodeString((byte) 33, 162, 26309),
				decodeString((byte) 33, 843, 26298),
				decodeString((byte) (keySeed >>> 2), 578, 26312),
				decodeString((byte) 33, 246, 26301),
				decodeString((byte) 39, 434, 26299),
				decodeString((byte) (keySeed & 0xb7), (short) (keySeed & 0xb7 | 0x2c5), 26306),
				decodeString((byte) 35, 806, 26299),
				decodeString((byte) 35, 170, 26311),
				decodeString((byte) 39, 340, 26298),
				decodeString((byte) 36, 236, 26296),
				decodeString((byte) 31, 629, 26311),
				decodeString((byte) 36, 109, 26309),
				decodeString((byte) 36, (short) (keySeed | 0x190), 26312),
				decodeString((byte) (keySeed >>> 2), 676, 26310),
				decodeString((byte) 27, 143, 26310)};
	}

	/**
	 * 인코딩된 문자열 테이블에서 문자열을 복원한다.
	 */
	private static String decodeString(byte lengthKey, int offsetKey, int valueKey) {
		// The three keys become a length, a start index and a first character: lengthKey 37 gives
		// 7 characters, and offsetKey 252 starts the walk just past index 594. Arguments derived
		// from keySeed or from the first table entries change when those change, which alters the
		// strings such calls produce.
		int count = 44 - lengthKey;
		int index = 846 - offsetKey;
		int value = 26410 - valueKey;
		char[] chars = new char[count];
		int last = count - 1;
		int pos = 0;
		chars[pos] = (char) value;
		while (pos != last) {
			index++;
			pos++;
			// Each further character is the previous one minus the next table entry plus 6298, so
			// every entry past the start index affects all later characters of that string; the
			// char cast keeps the low 16 bits.
			value = value - encodedTable[index] + 6298;
			chars[pos] = (char) value;
		}
		// Interning yields one shared instance per distinct content, so the many repeated calls do
		// not keep separate copies.
		return new String(chars).intern();
	}

	@Override
	public final void characters(char ch[], int start, int length) {
		// SAX may deliver one element's text in several chunks, so the chunks are appended. mText
		// is replaced in every startElement, so it holds only text received since the most recent
		// start tag.
		mText.append(ch, start, length);
	}

	/**
	 * 태그 종료시
	 */
	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		// Trimmed text of the element now closing, used by the two checks below whatever the
		// element's name.
		String val = String.valueOf(mText.toString().trim());

		// The flag is set when one fixed element starts, and it makes the next element end,
		// whichever element that is, parse its text into mCommit. Non-numeric text throws
		// NumberFormatException.
		if (mipItemA) {
			mCommit = Integer.parseInt(val);
			mipItemA = false;
		}
		if (decodeString((byte) 37, 499, 26307).equals(localName)) {
			mBeforeText = val;
		}

		// End of one item element: everything collected from its property elements is turned into
		// a row here.
		if (decodeString((byte) (keySeed & 0xbc), (short) (keySeed & 0xbc | 0x1c5), 26312).equals(localName)) {
			String commit = mAttr.get(decodeString((byte) (keySeed & 0xb7), (short) (keySeed & 0xb7 | 0x18c), 26312));
			// A fixed marker in one attribute means the item is removed. Its row for this user,
			// account and item key is deleted, and the method returns before the per-item reset
			// further down.
			if (commit != null && commit.equals(decodeString((byte) 43, 826, (short) (keySeed | 0x6690)))) {
				mSyncDb.delete(decodeString((byte) (keySeed & 0xbc), 343, 26344), decodeString((byte) encodedTable[2], 294, 26293), new String[]{mUserId, mAccount, mAttr.get(decodeString((byte) 38, 748, 26312))});
				return;
			}

			String account_key = mAttr.get(decodeString((byte) 38, 748, 26312));
			// Before the row is rewritten, one flag column of any existing row for this key is set
			// to false. It is set true again below only when the item passes the grouping check. A
			// fresh ContentValues is then started for the item's columns.
			if (account_key != null) {
				mValues = new ContentValues();
				mValues.put(decodeString((byte) 37, 127, 26311), false);
				mSyncDb.update(decodeString((byte) (keySeed & 0xbc), 343, 26344), mValues, decodeString((byte) encodedTable[2], 294, 26293), new String[]{mUserId, mAccount, account_key});
				mValues = new ContentValues();
			}

			// 키 종류에 따라 키별 값을 정한다
			if (mKeys.size() != 0) {
				// Each collected key takes its int from the first test it matches, so the test
				// order decides keys that match several substrings, and keys matching none stay
				// out of mIntAttr. With mIpCount at 0 and a count attribute of "12", a key
				// matching the second test stores 12 in mIpCount and maps to 12; a later key
				// matching the third test reuses 12.
				for (int i = 0; i < mKeys.size(); i++) {
					String key = (String) mKeys.get(i);

					if (key.contains(decodeString((byte) 36, 823, 26309))) {
						mIntAttr.put(key, mCommitValue);
					} else if (key.contains(decodeString((byte) 39, 37, 26367))) {
						if (mIpCount == 0) {
							mIpCount = Integer.parseInt(mAttr.get(decodeString((byte) 36, 93, 26308)));
						}
						mIntAttr.put(key, mIpCount);
					} else if (key.contains(decodeString((byte) (keySeed & 0xbc), 756, (short) (keySeed | 0x6691)))) {
						if (mIpCount == 0) {
							mIpCount = Integer.parseInt(mAttr.get(decodeString((byte) 36, 93, 26308)));
						}
						mIntAttr.put(key, mIpCount);
					} else if (key.contains(decodeString((byte) (keySeed & 0xbc), 589, 26298))) {
						if (mIpCountB == 0) {
							mIpCountB = Integer.parseInt(mAttr.get(decodeString((byte) 36, 93, 26308)));
						}
						mIntAttr.put(key, mIpCountB);
					} else if (key.contains(decodeString((byte) 38, 114, 26302))) {
						if (mIpCountC == 0) {
							mIpCountC = Integer.parseInt(mAttr.get(decodeString((byte) 36, 93, 26308)));
						}
						mIntAttr.put(key, mIpCountC);
					}
				}
			} else {
				// With no keys collected, one fixed key maps to the parsed count attribute; if
				// that attribute is missing, parseInt throws NumberFormatException.
				mIntAttr.put(decodeString((byte) 20, 784, 26313), Integer.parseInt(mAttr.get(decodeString((byte) 36, 93, 26308))));
			}

			// The grouping returned by KeySelector decides whether the item is written at all and
			// which count goes into the count column.
			String grouping = KeySelector.selectKey(mIntAttr);

			//==============< 업데이트 처리 [S] >==============//
			if (!decodeString((byte) (keySeed & 0xb7), 336, 26300).equals(grouping)) {
				mValues.put(decodeString((byte) 38, 753, 26293), mUserId);
				mValues.put(decodeString((byte) 33, 816, 26302), mChannel);
				mValues.put(decodeString((byte) 38, 748, 26312), mAttr.get(decodeString((byte) 38, 748, 26312)));

				//신규 컨탠츠 여부
				if (null != mNewKeys) {
					mNewKeys.add(mAttr.get(decodeString((byte) 38, 748, 26312)));
				}

				// 암호화 키를 16자 이상으로 채운다
				String server_key = mAttr.get(decodeString((byte) 38, 748, 26312));
				// The key is padded with a one-character string until it is 16 characters long, so
				// a 10-character key gains 6 copies. Longer keys stay as they are.
				StringBuilder sb_key = new StringBuilder(server_key);
				while (sb_key.toString().length() < 16) {
					sb_key.append(decodeString((byte) 43, 826, (short) (keySeed | 0x6690)));
				}

				String contents_info = "";

				// Without a date attribute the column gets an empty string, which storedDate reads
				// back as null.
				if (mAttr.get(decodeString((byte) (keySeed & 0xb7), 229, 26309)) != null
						&& mAttr.get(decodeString((byte) (keySeed & 0xb7), 229, 26309)).length() > 0) {
					String reg_date = decodeString((byte) 36, 33, 26289);
					SimpleDateFormat s_format = new SimpleDateFormat(reg_date);
					String date = mAttr.get(decodeString((byte) (keySeed & 0xb7), 229, 26309));
					// new Date(String) throws IllegalArgumentException when the attribute cannot
					// be parsed.
					String d_str = s_format.format(new Date(date));
					// The plaintext inserts the item key into the formatted date after its sixth
					// character and puts the user id in front. User "u1", key "K" and formatted
					// date "abcdefgh" give "u1abcdefKgh", which is then encrypted with the padded
					// key and Base64-encoded.
					String source = mUserId + d_str.substring(0, 6) + mAttr.get(decodeString((byte) 38, 748, 26312)) + d_str.substring(6, d_str.length());
					byte[] encrypt = CipherHelper.encryptWith(source.getBytes(), sb_key.toString().getBytes(), decodeString((byte) 41, 532, 26345));
					String encoded = Base64Codec.encode(encrypt);
					contents_info = new String(encoded);
				}

				mValues.put(decodeString((byte) (keySeed & 0xb7), 229, 26309), contents_info);
				mValues.put(decodeString((byte) 39, 477, 26294), mAttr.get(decodeString((byte) 39, 477, 26294)));
				mValues.put(decodeString((byte) 37, 187, 26313), mAttr.get(decodeString((byte) 37, 187, 26313)));
				mValues.put(decodeString((byte) 35, 86, 26298), mAttr.get(decodeString((byte) 35, 86, 26298)));
				mValues.put(decodeString((byte) 36, 181, 26307), mAttr.get(decodeString((byte) 36, 181, 26307)));
				mValues.put(decodeString((byte) 31, (short) (keySeed | 0x101), 26298), mAttr.get(decodeString((byte) 31, (short) (keySeed | 0x101), 26298)));
				mValues.put(decodeString((byte) (keySeed & 0xb7), 16, 26294), mAttr.get(decodeString((byte) (keySeed & 0xb7), 16, 26294)));
				// Both flags are set true for each item written here; the list-end pass can set
				// them false again for selected rows.
				mValues.put(decodeString((byte) 37, 127, 26311), true);
				mValues.put(decodeString((byte) 36, (short) (-(encodedTable[1])), 26296), true);

				// 대표 키에 맞는 값을 고른다
				if (grouping.contains(decodeString((byte) 39, 37, 26367))
						|| grouping.contains(decodeString((byte) (keySeed & 0xbc), 756, (short) (keySeed | 0x6691)))) {
					// When grouping contains either of two substrings, the count comes from the
					// first key in mKeys that contains either one, not from grouping itself. If no
					// key matches, the lookup uses the empty string.
					String count_key = "";
					for (Iterator iter = mKeys.iterator(); iter.hasNext(); ) {
						String key = (String) iter.next();
						if (key.contains(decodeString((byte) 39, 37, 26367))
								|| key.contains(decodeString((byte) (keySeed & 0xbc), 756, (short) (keySeed | 0x6691)))) {
							count_key = key;
							break;
						}
					}
					mValues.put(decodeString((byte) 36, 93, 26308), mIntAttr.get(count_key));
				} else {
					mValues.put(decodeString((byte) 36, 93, 26308), mIntAttr.get(grouping));
				}

				mValues.put(decodeString((byte) 37, 193, 26313), mAttr.get(decodeString((byte) 37, 193, 26313)));
				mValues.put(decodeString((byte) 36, 659, 26302), mAttr.get(decodeString((byte) 36, 659, 26302)));
				mValues.put(decodeString((byte) 33, 47, 26299), mAttr.get(decodeString((byte) 33, 47, 26299)));
				mValues.put(decodeString((byte) 31, (short) (keySeed & 0x1dc), 26294), mAttr.get(decodeString((byte) 31, (short) (keySeed & 0x1dc), 26294)));
				mValues.put(decodeString((byte) 38, 530, 26292), mAttr.get(decodeString((byte) 38, 530, 26292)));
				mValues.put(decodeString((byte) 36, 200, 26311), mAttr.get(decodeString((byte) 36, 200, 26311)));
				mValues.put(decodeString((byte) (keySeed & 0xb7), 209, 26311), mAttr.get(decodeString((byte) (keySeed & 0xb7), 209, 26311)));
				mValues.put(decodeString((byte) 37, 78, 26310), mAttr.get(decodeString((byte) 37, 78, 26310)));
				mValues.put(decodeString((byte) 29, 308, 26302), mAccount);

				String other_name;
				// mType chooses which attribute names feed two columns and other_name. On the
				// other path, the current channel name picks one of two attribute names, and only
				// the part before the first separator is kept.
				if (mType) {
					mValues.put(decodeString((byte) 37, 152, 26294), mAttr.get(decodeString((byte) 38, 761, 26302)));
					mValues.put(decodeString((byte) 35, 525, 26294), mAttr.get(decodeString((byte) 36, 7, 26302)));
					other_name = mAttr.get(decodeString((byte) 36, 833, 26302));
				} else {
					mValues.put(decodeString((byte) 37, 152, 26294), mAttr.get(decodeString((byte) 37, 351, 26299)));
					mValues.put(decodeString((byte) 35, 525, 26294), mAttr.get(decodeString((byte) 35, 371, 26299)));

					String curr_channel = AppConfig.channelName;
					if (curr_channel.contains(decodeString((byte) (keySeed & 0xbc), (short) (keySeed & 0xbc | 0x85), 26311))) {
						other_name = mAttr.get(decodeString((byte) (keySeed & 0xb0), 220, 26310));
					} else {
						other_name = mAttr.get(decodeString((byte) 35, 514, 26299));
					}
					if (other_name != null) {
						other_name = other_name.split(decodeString((byte) 43, 826, 26378))[0];
					}
				}
				// The column gets the plain value chosen above, before other_name is reassigned to
				// its encrypted form.
				mValues.put(decodeString((byte) 35, 453, 26294), other_name);

				decodeString((byte) (keySeed & 0xbf), 691, 26310);
				decodeString((byte) (keySeed & 0xb7), (short) (keySeed & 0xb7 | 0x44), 26294);

				// A value longer than six characters is encrypted with the same splice as the
				// date: user id, first six characters, item key, remainder. A shorter or null
				// value leaves that second column unset.
				if (other_name != null && other_name.length() > 6) {
					String source = mUserId + other_name.substring(0, 6) + mAttr.get(decodeString((byte) 38, 748, 26312)) + other_name.substring(6, other_name.length());
					byte[] encrypt = CipherHelper.encryptWith(source.getBytes(), sb_key.toString().getBytes(), decodeString((byte) 41, 532, 26345));
					String encoded = Base64Codec.encode(encrypt);
					other_name = new String(encoded);
					mValues.put(decodeString((byte) 31, 796, 26294), other_name);
				}

				// Stores true only when the attribute equals one fixed literal, so a missing
				// attribute stores false.
				mValues.put(decodeString((byte) 30, 617, 26313), decodeString((byte) 43, 796, 26321).equals(mAttr.get(decodeString((byte) 30, 617, 26313))));
				// A missing attribute falls back to the same one-character string used to pad
				// keys.
				if (mAttr.get(decodeString((byte) 33, 162, 26309)) == null) {
					mValues.put(decodeString((byte) 33, 162, 26309), decodeString((byte) 43, 826, (short) (keySeed | 0x6690)));
				} else {
					mValues.put(decodeString((byte) 33, 162, 26309), mAttr.get(decodeString((byte) 33, 162, 26309)));
				}
				mValues.put(decodeString((byte) 33, 843, 26298), mAttr.get(decodeString((byte) 33, 843, 26298)));
				mValues.put(decodeString((byte) (keySeed >>> 2), 578, 26312), mAttr.get(decodeString((byte) 36, (short) (keySeed | 0x190), 26312)));

				// One fixed account or one fixed node key forces the column to true. Otherwise it
				// is true only when the attribute equals a fixed one-character value.
				if (mAccount.equals(decodeString((byte) (keySeed & 0xb0), (short) (keySeed & 0xb0 | 0x185), 26300))) {
					mValues.put(decodeString((byte) 33, 246, 26301), true);
				} else if (mNodekey.equals(decodeString((byte) 39, 690, 26296))) {
					mValues.put(decodeString((byte) 33, 246, 26301), true);
				} else {
					mValues.put(decodeString((byte) 33, 246, 26301), mAttr.get(decodeString((byte) 33, 246, 26301)).equals(decodeString((byte) 43, 826, 26361)));
				}

				// These optional attributes are copied only when present, so an update leaves the
				// stored column value in place when the item omits them.
				String item_marked = mAttr.get((decodeString((byte) 39, 434, 26299)));
				if (item_marked != null) {
					mValues.put(decodeString((byte) 39, 434, 26299), mAttr.get(decodeString((byte) 39, 434, 26299)));
				}
				if (mAttr.get(decodeString((byte) (keySeed & 0xb7), (short) (keySeed & 0xb7 | 0x2c5), 26306)) != null) {
					mValues.put(decodeString((byte) (keySeed & 0xb7), (short) (keySeed & 0xb7 | 0x2c5), 26306), mAttr.get(decodeString((byte) (keySeed & 0xb7), (short) (keySeed & 0xb7 | 0x2c5), 26306)));
				}

				if (mAttr.get(decodeString((byte) 35, 806, 26299)) != null) {
					mValues.put(decodeString((byte) 35, 806, 26299), mAttr.get(decodeString((byte) 35, 806, 26299)));
				}
				// Which attribute feeds this column depends on whether mNodekey equals one fixed
				// key.
				if (mNodekey.equals(decodeString((byte) (keySeed & 0xbc), (short) (keySeed & 0xbc | 0x85), 26311))) {
					if (mAttr.get(decodeString((byte) 31, (short) (encodedTable[2] - 1), (short) (encodedTable[2] - 1 | 0x66c7))) != null) {
						mValues.put(decodeString((byte) 35, 170, 26311), mAttr.get(decodeString((byte) 31, (short) (encodedTable[2] - 1), (short) (encodedTable[2] - 1 | 0x66c7))));
					}
				} else if (mAttr.get(decodeString((byte) 33, 686, 26306)) != null) {
					mValues.put(decodeString((byte) 35, 170, 26311), mAttr.get(decodeString((byte) 33, 686, 26306)));
				}

				mValues.put(decodeString((byte) 39, 340, 26298), mAttr.get(decodeString((byte) 39, 340, 26298)));
				if (mAttr.get(decodeString((byte) 36, 236, 26296)) != null) {
					mValues.put(decodeString((byte) 36, 236, 26296), mAttr.get(decodeString((byte) 36, 236, 26296)));
				}

				if (mAttr.get(decodeString((byte) 31, 629, 26311)) != null) {
					String none_md5 = mAttr.get(decodeString((byte) 31, 629, 26311));
					// A non-empty value gains one fixed trailing character unless it already ends
					// with it: "abc" gets that character once. An empty value stays empty.
					if (none_md5.length() != 0 && !none_md5.endsWith(decodeString((byte) 43, 826, (short) (keySeed | 0x6691)))) {
						none_md5 += decodeString((byte) 43, 826, (short) (keySeed | 0x6691));
					}
					mValues.put(decodeString((byte) 31, 629, 26311), none_md5);
				}

				// Counts rows for this user, account and item key with the same three-placeholder
				// clause used for the delete and update, to choose between insert and update.
				String chk_sql = "SELECT COUNT(*) FROM " + mTo
						+ " WHERE " + decodeString((byte) encodedTable[2], 294, 26293);

				SQLiteStatement state = mSyncDb.compileStatement(chk_sql);
				state.bindString(1, mUserId);
				state.bindString(2, mAccount);
				// The item key is read back from mValues; String.valueOf turns an absent key into
				// the text "null".
				state.bindString(3, String.valueOf(mValues.get(decodeString((byte) 38, 748, 26312))));
				if (state.simpleQueryForLong() == 0) {
					// 신규 항목 추가
					mValues.put(decodeString((byte) 36, 109, 26309), mAttr.get(decodeString((byte) 36, 109, 26309)));
					if ((!mType)) {
						mValues.put(decodeString((byte) 36, (short) (keySeed | 0x190), 26312), decodeString((byte) 41, 798, (short) (encodedTable[2] - 1)));
					} else {
						mValues.put(decodeString((byte) 36, (short) (keySeed | 0x190), 26312), decodeString((byte) (keySeed & 0xbf), (short) (keySeed & 0xbf | 0x84), 5899));
					}

					// For each key that KeySelector.filterKeys keeps, one exact key name or either
					// of two substrings sets a matching counter column to 0 on the new row.
					for (Iterator iter = KeySelector.filterKeys(mIntAttr, mNodekey).keySet().iterator(); iter.hasNext(); ) {
						String count_key = (String) iter.next();
						if (count_key.equals(decodeString((byte) 24, 327, 26313))) {
							mValues.put(decodeString((byte) (keySeed >>> 2), 676, 26310), 0);
						} else if (count_key.contains(decodeString((byte) 41, 345, 26306))
								|| count_key.contains(decodeString((byte) (keySeed & 0xbc), 589, 26298))) {
							mValues.put(decodeString((byte) 27, 143, 26310), 0);
						}
					}

					int row_id;
					// SQLiteDatabase.insert returns -1 on failure. Only a real row id, cast to
					// int, leads to the media type size rows.
					if ((row_id = (int) mSyncDb.insert(decodeString((byte) (keySeed & 0xbc), 343, 26344), null, mValues)) != -1) {
						new BookMediaTypeDao().insertMediaTypeSizes(row_id, KeySelector.filterKeys(mIntAttr, mNodekey));
					}
				} else {
					// 기존 항목 갱신
					mSyncDb.update(decodeString((byte) (keySeed & 0xbc), 343, 26344), mValues, decodeString((byte) encodedTable[2], 294, 26293), new String[]{mUserId, mAccount, String.valueOf(mValues.get(decodeString((byte) 38, 748, 26312)))});

					// After the update, the stored book is loaded again so its created value can
					// be compared with the value under one column of mValues.
					RecordStore db = new RecordStore();
					LibraryBook sync_vo = db.getBookByKey(mUserId, mAccount, String.valueOf(mValues.get(decodeString((byte) 38, 748, 26312))));
					Map opensearch_freq_map = KeySelector.filterKeys(mIntAttr, mNodekey);
					String current_value = String.valueOf(mValues.get(decodeString((byte) 36, 109, 26309)));

					if (sync_vo.getCreatedAt() != null && sync_vo.getCreatedAt().length() != 0) {
						if (sync_vo != null) {
							// Media types are rebuilt only when the stored and incoming values
							// differ and both the filtered counts and the book's scores hold
							// exactly one key.
							if (sync_vo.getCreatedAt() != null
									&& sync_vo.getCreatedAt().compareTo(current_value) != 0
									&& opensearch_freq_map.keySet().size() == 1) {
								if (sync_vo.getScores().keySet().size() == 1) {
									Set<String> set = sync_vo.getScores().keySet();
									BookMediaTypeDao sas_info = new BookMediaTypeDao();
									// New media types for the book are removed first. Each score
									// key then yields a record for the single incoming key with
									// its count; the record is marked done when the score is above
									// zero, and otherwise the old type is deleted before the
									// record is inserted.
									sas_info.deleteNewMediaTypes(sync_vo.getSerialId());

									for (Iterator<String> iter = set.iterator(); iter.hasNext(); ) {
										String sas_keyword = iter.next();
										String opensearch_keyword = ((String) opensearch_freq_map.keySet().iterator().next());
										int opensearch_freq = (Integer) opensearch_freq_map.get(opensearch_keyword);
										if (sync_vo.getScore(sas_keyword) > 0.0F) {
											ProgressRecord vo = new ProgressRecord(sync_vo.getSerialId(), opensearch_keyword, 0L, 0L);
											vo.markDone();
											sas_info.insertMediaTypeWithSize(vo, opensearch_freq);
										} else {
											sas_info.deleteMediaType(sync_vo.getSerialId(), sas_keyword);
											ProgressRecord vo = new ProgressRecord(sync_vo.getSerialId(), opensearch_keyword, 0L, 0L);
											sas_info.insertMediaTypeWithSize(vo, opensearch_freq);
										}
									}
								}
							}
						}
					}
				}
				// Closed after either branch; the statement is compiled only when the grouping
				// check passes.
				state.close();
			}
			//==============< 업데이트 처리 [E] >==============//

			// 다음 항목을 위해 상태 초기화
			mImpCount++;
			mCommitValue = 0;
			mIpCount = 0;
			mIpCountB = 0;
			mIpCountC = 0;
			mAttr.clear();
			mIntAttr.clear();
			mKeys.clear();
			mValues.clear();
		} else if (decodeString((byte) (keySeed & 0xbc), 146, 26312).equals(localName)) {
			mAttr.clear();
			mAttr = null;

			//신규 컨텐츠
			if (mType) {
				if (mNewKeys != null) {
					// The where clause starts with two placeholders for user and account and gains
					// one fixed fragment per new key, so the argument array holds 2 plus the key
					// count: three new keys give five arguments.
					String key = decodeString((byte) 14, 561, 26293);
					String[] key_value = new String[mNewKeys.size() + 2];
					key_value[0] = mUserId;
					key_value[1] = mAccount;
					for (int i = 0; i < mNewKeys.size(); i++) {
						key_value[i + 2] = (String) mNewKeys.get(i);
						key += decodeString((byte) 29, 467, 26378);
					}

					mValues.put(decodeString((byte) 37, 127, 26311), false);
					mSyncDb.update(decodeString((byte) (keySeed & 0xbc), 343, 26344), mValues, key, key_value);
				} else {
					// Without a key list, the flag is cleared for all rows of this user and
					// account.
					mValues.put(decodeString((byte) 37, 127, 26311), false);
					mSyncDb.update(decodeString((byte) (keySeed & 0xbc), 343, 26344), mValues, decodeString((byte) 14, 561, 26293), new String[]{mUserId, mAccount});
				}
			}

			// The second flag is then cleared for rows of this user and account whose third clause
			// value matches one fixed one-character string, after which the buffers are released.
			mValues.clear();
			mValues.put(decodeString((byte) 36, (short) (-(encodedTable[1])), 26296), false);
			mSyncDb.update(decodeString((byte) (keySeed & 0xbc), 343, 26344), mValues, decodeString((byte) (encodedTable[2] - 1), (short) (encodedTable[2] - 1 | 0x2de), 26293), new String[]{mUserId, mAccount, decodeString((byte) 43, 826, (short) (keySeed | 0x6690))});
			mValues.clear();
			mValues = null;
			mKeys.clear();
			mKeys = null;
		}
	}

	/**
	 * 문서 시작
	 */
	@Override
	public final void startDocument() throws SAXException {
		// SAX calls startDocument before any element callback, so the maps, key list, database
		// handle and buffer exist before they are first used; mNewKeys is created only when mType
		// is true.
		mAttr = new HashMap<String, String>();
		mIntAttr = new HashMap<String, Integer>();
		mKeys = new ArrayList();

		mSyncDb = DatabaseHolder.getDatabase();
		mValues = new ContentValues();
		if (mType) {
			mNewKeys = new ArrayList();
		}
	}

	/**
	 * 태그 시작 시
	 */
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// A property element carries a name attribute and a value attribute, both read without a
		// namespace. Four names are counts, parsed only when the value is non-empty; an empty
		// value for one of them falls through to mAttr. One name adds its value to mKeys, where
		// duplicates are kept, and any other name goes into mAttr, where a repeated name
		// overwrites the earlier value.
		if (decodeString((byte) (keySeed & 0xbc), (short) (keySeed & 0xbc | 0x312), 26301).equals(localName)) {
			String value = attributes.getValue("", decodeString((byte) (keySeed & 0xbc), 517, 26300));
			String commit = attributes.getValue("", decodeString((byte) 37, 473, 26311));

			if (decodeString((byte) (keySeed & 0xb0), (short) (keySeed & 0xb0 | 0x19d), 26309).equals(value) && commit.length() > 0) {
				mCommitValue = Integer.parseInt(commit);
			} else if (decodeString((byte) 33, (short) (keySeed >>> 2), 26306).equals(value) && commit.length() > 0) {
				mIpCount = Integer.parseInt(commit);
			} else if (decodeString((byte) (keySeed & 0xb0), 600, 26298).equals(value) && commit.length() > 0) {
				mIpCountB = Integer.parseInt(commit);
			} else if (decodeString((byte) 30, 60, 26302).equals(value) && commit.length() > 0) {
				mIpCountC = Integer.parseInt(commit);
			} else if (decodeString((byte) 35, 586, 26301).equals(value)) {
				mKeys.add(commit);
			} else {
				mAttr.put(value, commit);
			}
		} else if (decodeString((byte) 39, 604, 26311).equals(localName)) {
			// Marks that the next element end is to be read as mCommit.
			mipItemA = true;
		}
		// Every start tag resets the text buffer, so characters collects only the text that
		// follows the latest start tag.
		mText = new StringBuilder();
	}
}
