/*
 * Parses a SAX stream of book-catalog XML into EpubBook objects and collects the accepted ones in
 * items. startDocument clears the list and startElement either opens a new entry or raises one
 * boolean flag, while characters accumulates text. endElement then hands that text to the entry
 * field that matches the raised flag. When an entry element closes, a filter driven by a string
 * resource of the activity and by feedKey decides whether the entry is kept. Element names and
 * several constants are rebuilt at run time by decode from the STRING_DATA table.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import activity.LibraryActivity;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class XmlFeedHandler extends DefaultHandler
{
	/**
	 * Each flag records that an element whose text belongs to one EpubBook field has started; the
	 * flag names do not match the fields they fill (readingSummary fills language, for example),
	 * so endElement is the reference for the mapping.
	 */
	private boolean readingName = false;
	private boolean readingSummary = false;
	private boolean readingLink = false;
	private boolean readingDate = false;
	private boolean readingAuthor = false;
	private boolean readingVersion = false;
	private boolean readingCount = false;
	private boolean readingPath = false;


	private boolean readingRating = false;
	private boolean readingCategory = false;
	private boolean readingCode = false;
	private boolean readingSize = false;
	private boolean readingUrl = false;
	private boolean readingIcon = false;
	private boolean readingHost = false;
	private boolean readingPort = false;
	private boolean readingLength = false;
	private boolean readingTimeout = false;
	private boolean readingLabel = false;
	private boolean readingFormat = false;
	private boolean readingSource = false;
	private boolean readingDetail = false;
	private boolean readingNote = false;

	// Encoded data of the obfuscated strings, read by decode()
	private static final byte[] STRING_DATA = { 54, -10, -119, 114, 5, -22, -13, 4, -3, -11, 9, -9, -2, 2, -28, 2, -20, -10, 8,
			-10, 8, -18, 1, -20, -12, -28, -1, 2, -22, 0, -5, -18, 2, -11, 7, -39, 5, -22, -26, -2, 4, -5, -12, 7, -46,
			0, 2, -6, -2, -12, -6, 8, -20, -28, -1, 2, -22, 0, -5, -18, 2, -11, 12, -26, -27, -9, -12, -1, -11, -14, 19,
			-28, -21, -13, 3, -18, 4, -10, -23, 7, -24, 0, -16, -13, 2, -15, -8, -6, -2, -27, -14, 0, 2, -12, -1, -11,
			-14, 24, -33, -24, 3, -16, 2, 5, -22, -13, 4, -3, -11, -16, -7, -1, -20, 6, -15, -7, -18, -12, 2, -7, -24,
			27, -26, -27, -9, -13, -1, -12, 5, -24, -9, -5, -22, 47, -43, -9, -21, -15, -2, -15, -14, 0, 2, -4, -10,
			-19, -10, -4, -12, -16, 36, -34, -18, 1, 2, -18, -12, -1, -11, -14, 36, -24, -2, -15, -1, -6, -16, -13, -14,
			-19, 9, -10, -19, -2, -18, -15, -7, 8, -22, 2, -11, -12, -8, -2, -11, -20, -10, 8, -10, -7, 5, -22, 28, -29,
			-22, 4, -15, -7, -17, -1, -18, -15, -10, -26, 4, -3, -11, 16, -38, -13, -5, -20 };
	/**
	 * A mutable static used as an operand in two of the element-name decode calls in startElement.
	 */
	private static int stringSeed = 82;

	/**
	 * Entry being filled; a new EpubBook replaces it at each entry start, and endElement writes
	 * fields into it.
	 */
	private EpubBook currentEntry;

	private LibraryActivity libraryActivity;
	/**
	 * Result list, recreated by startDocument so each parse starts empty; only entries that pass
	 * the filter in endElement are added.
	 */
	public ArrayList items;
	/**
	 * Compared with an entry's path in one filter branch; when it is null, that branch adds
	 * nothing.
	 */
	private String feedKey;

	/**
	 * Attribute captured at the start of the resource element, paired with that element's text
	 * when it closes.
	 */
	private String attrValue;

	private StringBuilder textBuffer;

	/**
	 * The activity is used only to read a string resource each time an entry closes.
	 */
	public XmlFeedHandler(LibraryActivity activity, String key)
	{
		libraryActivity = activity;
		feedKey = key;
	}

	@Override
	public final void startDocument() throws SAXException
	{
		items = new ArrayList();
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException
	{
		if (localName.equals(decode((byte) -STRING_DATA[198], (short) STRING_DATA[192], (byte) STRING_DATA[34])))
			currentEntry = new EpubBook();
		else if (localName.equals(decode((byte) -STRING_DATA[21], (short) 125, (byte) -STRING_DATA[1])))
			readingName = true;
		else if (localName.equals(decode((byte) STRING_DATA[74], (short) (STRING_DATA[74] | 0x60), (byte) STRING_DATA[113])))
			readingSummary = true;
		else if (localName.equals(decode((byte) STRING_DATA[29], (short) (STRING_DATA[29] | 0xb6), (byte) STRING_DATA[4])))
			readingLink = true;
		else if (localName.equals(decode((byte) STRING_DATA[13], (short) (STRING_DATA[13] | 0x3c), (byte) STRING_DATA[74])))
			readingDate = true;
		else if (localName.equals(decode((byte) -STRING_DATA[69], (short) 93, (byte) STRING_DATA[34])))
			readingAuthor = true;
		else if (localName.equals(decode((byte) -STRING_DATA[69], (short) 58, (byte) -STRING_DATA[1])))
			readingVersion = true;
		else if (localName.equals(decode((byte) -STRING_DATA[21], (short) STRING_DATA[29], (byte) -STRING_DATA[1])))
			readingCount = true;
		else if (localName.equals(decode((byte) -STRING_DATA[72], (short) 73, (byte) -STRING_DATA[9])))
			readingPath = true;
		else if (localName.equals(decode((byte) STRING_DATA[207], (short) (STRING_DATA[207] | 0x46), (byte) -STRING_DATA[6])))
			readingRating = true;
		else if (localName.equals(decode((byte) STRING_DATA[22], (short) -STRING_DATA[6], (byte) -STRING_DATA[6])))
			readingCategory = true;
		else if (localName.equals(decode((byte) -STRING_DATA[198], (short) ((byte) -STRING_DATA[198] | 0xa0),
				(byte) -STRING_DATA[6])))
			readingCode = true;
		else if (localName.equals(decode((byte) -STRING_DATA[198], (short) ((byte) -STRING_DATA[198] | 0x84),
				(byte) -STRING_DATA[6])))
			readingSize = true;
		else if (localName.equals(decode((byte) -STRING_DATA[69], (short) (STRING_DATA[150] + 1), (byte) STRING_DATA[74])))
			readingUrl = true;
		else if (localName.equals(decode((byte) -STRING_DATA[69], (short) (stringSeed << 1), (byte) STRING_DATA[10])))
			readingHost = true;
		else if (localName.equals(decode((byte) -STRING_DATA[1], (short) ((byte) -STRING_DATA[1] | 0x91),
				(byte) STRING_DATA[13])))
		{
			readingIcon = true;
			// The attribute is read here because SAX exposes attributes only at element start.
			attrValue = attributes.getValue(decode((byte) -STRING_DATA[6], (short) 59, (byte) STRING_DATA[22]));
		} else if (localName.equals(decode((byte) -STRING_DATA[1], (short) 189, (byte) STRING_DATA[34])))
			readingPort = true;
		else if (localName.equals(decode((byte) -STRING_DATA[1], (short) -STRING_DATA[72], (byte) STRING_DATA[18])))
			readingLength = true;
		else if (localName.equals(decode((byte) -STRING_DATA[1], (short) (stringSeed | 0x21), (byte) STRING_DATA[113])))
			readingTimeout = true;
		else if (localName.equals(decode((byte) -STRING_DATA[1], (short) 109, (byte) -STRING_DATA[1])))
			readingLabel = true;
		else if (localName.equals(decode((byte) -STRING_DATA[1], (short) -STRING_DATA[44], (byte) STRING_DATA[34])))
			readingFormat = true;
		else if (localName.equals(decode((byte) -STRING_DATA[21], (short) -STRING_DATA[151], (byte) STRING_DATA[113])))
			readingSource = true;
		else if (localName.equals(decode((byte) STRING_DATA[74], (short) 198, (byte) STRING_DATA[10])))
			readingDetail = true;
		else if (localName.equals(decode((byte) -STRING_DATA[1], (short) 136, (byte) -STRING_DATA[9])))
			readingNote = true;
		// A fresh buffer for every element start, so a closing element sees only the text since
		// the most recent start, which includes the text of any child elements.
		textBuffer = new StringBuilder();
	}

	@Override
	public final void characters(char[] ch, int start, int length)
	{
		// SAX may deliver one element's text in several chunks, so they are appended rather than
		// assigned.
		textBuffer.append(ch, start, length);
	}

	@Override
	public final void endElement(String nsUri, String strippedName, String tagName)
			throws SAXException
	{
		// Trimmed once here and shared by the entry-close filter and by every field branch below.
		String value = textBuffer.toString().trim();
		if (strippedName.equals(decode((byte) -STRING_DATA[198], (short) STRING_DATA[192], (byte) STRING_DATA[34])))
		{
			if (currentEntry.description == null)
			{
				// An entry that never received a description gets a decoded default, so the equals
				// call in the filter below has a value to work on.
				currentEntry.description = decode((short) 70, (short) 189, (byte) STRING_DATA[29]);
			}
			// The same resource string is read again at every entry close and chooses which filter
			// branch applies.
			String mySite = libraryActivity.getString(R.string.packageindex_site);
			// For this site a matching description limits the entry to the requested key
			if (mySite.equals(decode((byte) STRING_DATA[7], (short) 153, (byte) STRING_DATA[7]))
					&& currentEntry.description.equals(decode((short) 65, (short) 189, (byte) STRING_DATA[29])))
			{
				// In this branch an entry is kept only when its path equals feedKey exactly;
				// otherwise it is dropped.
				if (feedKey != null && currentEntry.path.equals(feedKey))
				{
					items.add(currentEntry);
				}
			} else if (mySite.equals(decode((byte) STRING_DATA[18], (short) -STRING_DATA[35], (byte) STRING_DATA[13])))
			{
				items.add(currentEntry);
			} else if ("ncl".equals(decode((byte) STRING_DATA[18], (short) (STRING_DATA[133] + 1), (byte) STRING_DATA[13]))
					|| "Y".equals(decode((short) 40, (short) 182, (byte) STRING_DATA[29])))
			{
				items.add(currentEntry);
			} else if ("Y".equals(decode((byte) -STRING_DATA[193], (short) 177, (byte) STRING_DATA[29])))
			{
				// An entry is kept here only when its path is exactly "ncl-eps". When no branch
				// matches, the entry is never added.
				if (currentEntry.path.equals("ncl-eps"))
				{
					items.add(currentEntry);
				}
			}
		}
		// Only the first raised flag in this chain receives the text, whatever element is closing,
		// and that flag is then cleared so later elements do not overwrite the field.
		if (readingName)
		{
			currentEntry.rootTitle = value;
			readingName = false;
		} else if (readingSummary)
		{
			currentEntry.language = value;
			readingSummary = false;
		} else if (readingLink)
		{
			currentEntry.path = value;
			readingLink = false;
		} else if (readingDate)
		{
			currentEntry.coverUrl = value;
			readingDate = false;
		} else if (readingAuthor)
		{
			currentEntry.baseDirectory = value;
			readingAuthor = false;
		} else if (readingVersion)
		{
			currentEntry.cover = value;
			readingVersion = false;
		} else if (readingCount)
		{
			try
			{
				// If parsing fails, the stack trace is printed and version keeps its previous
				// value.
				currentEntry.version = Integer.parseInt(value);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
			readingCount = false;
		} else if (readingPath)
		{
			currentEntry.name = value;
			readingPath = false;
		} else if (readingRating)
		{
			currentEntry.identifier = value;
			readingRating = false;
		} else if (readingCategory)
		{
			currentEntry.category = value;
			readingCategory = false;
		} else if (readingCode)
		{
			currentEntry.author = value;
			readingCode = false;
		} else if (readingSize)
		{
			currentEntry.publisher = value;
			readingSize = false;
		} else if (readingUrl)
		{
			currentEntry.isbn = value;
			readingUrl = false;
		} else if (readingHost)
		{
			currentEntry.coverPath = value;
			readingHost = false;
		} else if (readingIcon)
		{
			try
			{
				// Stores the text keyed by the attribute captured at element start; any failure is
				// printed and parsing continues.
				currentEntry.addResource(attrValue, value);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
			readingIcon = false;
		} else if (readingPort)
		{
			try
			{
				// Unlike version, a value that cannot be parsed resets width to 0.
				currentEntry.width = Double.parseDouble(value);
			} catch (Exception nfe)
			{
				currentEntry.width = 0;
			}
			readingPort = false;
		} else if (readingLength)
		{
			try
			{
				currentEntry.height = Double.parseDouble(value);
			} catch (Exception nfe)
			{
				currentEntry.height = 0;
			} finally
			{
				// Clearing the flag in finally lowers it whether or not parsing succeeded.
				readingLength = false;
			}
		} else if (readingTimeout)
		{
			// An empty trimmed text falls back to the same decoded default used at entry close.
			if (value == null || value.length() <= 0)
			{
				currentEntry.description = decode((short) 70, (short) 189, (byte) STRING_DATA[29]);
			} else
			{
				currentEntry.description = value;
			}
			readingTimeout = false;
		} else if (readingLabel)
		{
			currentEntry.mimeType = value;
			readingLabel = false;
		} else if (readingFormat)
		{
			currentEntry.locale = value;
			readingFormat = false;
		} else if (readingSource)
		{
			currentEntry.flag = value;
			readingSource = false;
		} else if (readingDetail)
		{
			currentEntry.title = value;
			// The same text fills both title and rootDir.
			currentEntry.rootDir = value;
			readingDetail = false;
		} else if (readingNote)
		{
			currentEntry.modified = value;
			readingNote = false;
		}
	}

	// Rebuilds an obfuscated string from STRING_DATA
	private static String decode(short k0, short k1, byte len)
	{
		// Builds the string one byte at a time: value starts at 118 - k0, and after each byte is
		// written the next one is value - data[index] - 9, with index starting at 202 - k1 and
		// moving up by one each step.
		int i = -1, value = 118 - k0;
		// The result has len + 1 bytes and reads len table entries; for example, len 3 gives 4
		// bytes from 3 consecutive entries.
		final int length = len + 1;
		int index = 202 - k1;
		final byte bytes[] = new byte[length];
		byte[] data = STRING_DATA;
		for (;;)
		{
			bytes[++i] = (byte) value;
			if (i == length - 1)
				return new String(bytes, 0).intern();
			value = -data[index++] + value - 9;
		}
	}

}
