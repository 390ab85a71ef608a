/*
 * Builds a text report about a library book, including up to two PNG screenshots as Base64, sends
 * it to a server and returns the reply; postForm sends four values and drops the reply. Every
 * fixed piece of text, including element names and URL suffixes, is rebuilt at run time by
 * decodeString from decodeTable, so the static initializer must fill the table before any instance
 * field or method runs. buildReport nests each field with concatPath and passes the result to
 * readAsset, which fetches through the reader from ReaderFactory. Failures in either path give an
 * empty string or are ignored.
 */
package app.reader;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ReportHelper
	{
		private static int decodeIndex;
		private static int decodeStep;
		/**
		 * Each entry is a step that decodeString adds (minus 2) to the previous output byte, and
		 * several call sites also index it directly to form their arguments, so editing any entry
		 * changes every string whose range covers it.
		 */
		private static final byte[] decodeTable;
		/**
		 * Folded into some decodeString arguments: keySeed >>> 1 is 118 and 0x11 | keySeed is 253,
		 * so changing it changes those strings.
		 */
		private static int keySeed;
		/**
		 * Request base for buildReport: AppConfig.baseUrl with a decoded suffix appended, built
		 * once per instance.
		 */
		private String assetDir = new StringBuilder(String.valueOf(AppConfig.baseUrl)).append(decodeString((byte)decodeTable[187], (short)177, (byte)decodeTable[10])).toString();
		/**
		 * Target for postForm, built the same way with a different decoded suffix.
		 */
		private String postUrl = new StringBuilder(String.valueOf(AppConfig.baseUrl)).append(decodeString((byte)decodeTable[187], (short)-decodeTable[321], (byte)decodeTable[6])).toString();

		/**
		 * Runs once when the class loads, before any instance field initializer, which is what
		 * lets assetDir and postUrl call decodeString.
		 */
		static
			{
				decodeIndex = 0;
				decodeStep = 1;
				decodeTable = new byte[]
					{ 
						26, 89, -78, 110, -13, 8, 0, 13, -5, -4, 
            3, -25, 60, -22, 3, -1, 21, -17, 28, 4, 
            2, -29, 7, -7, -9, 15, -9, 23, 0, -12, 
            15, -7, -3, -13, 8, 0, 16, -3, -2, 5, 
            -12, 5, -66, 82, 7, 0, -9, -70, 71, 21, 
            -19, 4, 13, 6, -9, 8, 1, -76, 31, -27, 
            2, -29, 22, 1, -10, 9, 5, 9, 2, -29, 
            0, -11, 72, 0, -12, 15, -2, -11, 14, -6, 
            -37, 0, 41, 14, 0, 2, -6, 11, 8, -52, 
            0, -25, 60, -22, 3, -1, 21, -17, 28, -5, 
            -3, 13, -8, 19, -19, 7, -17, 12, -1, 12, 
            -9, -1, 15, -13, 8, 0, 2, -29, 0, -11, 
            60, -3, -36, 0, 59, 0, -12, 15, -7, -3, 
            -36, 0, -25, 60, -22, 3, -1, 21, -17, 28, 
            -25, 60, -22, 3, -1, 21, -17, 28, 40, 15, 
            -9, 23, -57, 0, 47, -3, -36, 0, -25, 60, 
            -22, 3, -1, 21, -17, 28, -9, 13, -6, -5, 
            15, 2, -2, 0, -3, 5, -16, 2, 17, 1, 
            -12, 15, 6, -11, -4, 4, -52, 69, -11, 16, 
            3, -67, 21, 47, 2, -2, -32, 39, -6, 11, 
            -62, 52, 5, 2, 2, -29, 0, -11, 72, 0, 
            -12, 15, -7, -3, -36, 0, 59, 0, -12, 15, 
            -2, -11, 14, -6, -37, 0, -25, 60, -22, 3, 
            -1, 21, -17, 28, 7, -17, 12, -1, 12, -9, 
            -2, -1, 21, -13, 2, -29, 0, -11, 54, 14, 
            0, 2, -6, 11, 8, -52, 0, -11, 53, 15, 
            -9, 23, -57, 10, -10, 10, 5, 7, 11, -11, 
            0, 19, -9, 8, 1, 5, -16, 2, 17, 1, 
            -12, 15, 6, -11, -4, 4, -52, 69, -11, 16, 
            3, -67, 21, 47, 2, -2, -32, 39, -6, 11, 
            -62, 72, -3, -10, -1, 21, -13, 17, -3, -2, 
            5, -12, 5, -66, 82, 7, 0, -9, -70, 75, 
            8, -77, 71, 21, -19, 4, 13, 6, -9, 8, 
            1, -11, 14, 0, 2, -6, 11, 8, 14, 9, 
            -15, 15, 0, -5, -4, 0, -12, 15, -2, -11, 
            14, -6, 0, 9, -87, 86, -3, -77, 82, 7, 
            0, -9, -70, 71, 21, -19, 4, 13, 6, -9, 
            8, 1, -62, 2, 2
					};
				keySeed = 236;
			}

		/**
		 * Sends fields of the book and the two arguments as nested elements and returns the
		 * server's text, or an empty string on any failure. Both bitmaps are recycled before
		 * sending, so callers must not draw them afterwards.
		 */
		public final String buildReport(int paramInt1, Bitmap paramBitmap1, Bitmap paramBitmap2, LibraryBook paramLibraryBook, String paramString1, int paramInt2, String paramString2)
			{
				String str1 = "";
				String str2 = "";
				if (paramBitmap1 != null)
					{
						ByteArrayOutputStream localByteArrayOutputStream1 = new ByteArrayOutputStream();
						// PNG is lossless, so the quality argument 0 has no effect on the output.
						paramBitmap1.compress(Bitmap.CompressFormat.PNG, 0, localByteArrayOutputStream1);
						str1 = Base64Codec.encode(localByteArrayOutputStream1.toByteArray());
						try
							{
								// Closing a ByteArrayOutputStream has no effect; the empty catch
								// only satisfies the checked exception.
								localByteArrayOutputStream1.close();
							}
						catch (IOException localIOException2)
							{
							}
					}
				if (paramBitmap2 != null)
					{
						ByteArrayOutputStream localByteArrayOutputStream2 = new ByteArrayOutputStream();
						paramBitmap2.compress(Bitmap.CompressFormat.PNG, 0, localByteArrayOutputStream2);
						str2 = Base64Codec.encode(localByteArrayOutputStream2.toByteArray());
						try
							{
								localByteArrayOutputStream2.close();
							}
						catch (IOException localIOException1)
							{
							}
					}
				String str3 = paramLibraryBook.getCoverPath();
				// Each step appends one concatPath element in a fixed order, and several values
				// are first placed between the same decoded prefix and suffix. A null String in a
				// StringBuilder append becomes the text "null", but a null value passed straight
				// to concatPath throws.
				String str4 = "" + concatPath(decodeString((byte)decodeTable[187], (short)330, (byte)-decodeTable[21]), String.valueOf(paramInt1));
				String str5 = str4 + concatPath(decodeString((byte)(decodeTable[201] - 1), (short)182, (byte)-decodeTable[59]), paramLibraryBook.serverKey);
				String str6 = str5 + concatPath(decodeString((byte)decodeTable[187], (short)186, (byte)decodeTable[18]), new StringBuilder(String.valueOf(decodeString((byte)decodeTable[7], (short)212, (byte)(1 + decodeTable[27])))).append(paramLibraryBook.coverUrl).append(decodeString((byte)(-1 + decodeTable[154]), (short)292, (byte)(-1 + decodeTable[58]))).toString());
				String str7 = str6 + concatPath(decodeString((byte)50, (short)290, (byte)-decodeTable[59]), new StringBuilder(String.valueOf(decodeString((byte)decodeTable[7], (short)212, (byte)(1 + decodeTable[27])))).append(paramLibraryBook.authorName).append(decodeString((byte)(-1 + decodeTable[154]), (short)292, (byte)(-1 + decodeTable[58]))).toString());
				String str8 = str7 + concatPath(decodeString((byte)65, (short)247, (byte)(1 + decodeTable[27])), new StringBuilder(String.valueOf(decodeString((byte)decodeTable[7], (short)212, (byte)(1 + decodeTable[27])))).append(paramLibraryBook.category).append(decodeString((byte)(-1 + decodeTable[154]), (short)292, (byte)(-1 + decodeTable[58]))).toString());
				String str9 = str8 + concatPath(decodeString((byte)65, (short)(keySeed >>> 1), (byte)decodeTable[62]), new StringBuilder(String.valueOf(decodeString((byte)decodeTable[7], (short)212, (byte)(1 + decodeTable[27])))).append(str3).append(decodeString((byte)(-1 + decodeTable[154]), (short)292, (byte)(-1 + decodeTable[58]))).toString());
				String str10 = str9 + concatPath(decodeString((byte)65, (short)319, (byte)decodeTable[18]), String.valueOf(paramLibraryBook.getAuthors().size()));
				String str11 = str10 + concatPath(decodeString((byte)(keySeed & 0x157), (short)250, (byte)-decodeTable[21]), String.valueOf(paramLibraryBook.totalSize));
				String str12 = str11 + concatPath(decodeString((byte)decodeTable[258], (short)(-1 + decodeTable[355]), (byte)(1 + decodeTable[27])), paramLibraryBook.getLocalPath());
				// Passing "" selects concatPath's short form, so this element carries a name and
				// no value.
				String str13 = str12 + concatPath(decodeString((byte)decodeTable[201], (short)(decodeTable[201] & 0x5F), (byte)decodeTable[0]), "");
				String str14 = str13 + concatPath(decodeString((byte)65, (short)239, (byte)-decodeTable[21]), String.valueOf(paramInt2));
				String str15 = str14 + concatPath(decodeString((byte)-decodeTable[47], (short)324, (byte)-decodeTable[59]), new StringBuilder(String.valueOf(decodeString((byte)decodeTable[7], (short)212, (byte)(1 + decodeTable[27])))).append(paramString1).append(decodeString((byte)(-1 + decodeTable[154]), (short)292, (byte)(-1 + decodeTable[58]))).toString());
				String str16 = str15 + concatPath(decodeString((byte)decodeTable[248], (short)decodeTable[1], (byte)decodeTable[18]), "");
				String str17 = str16 + concatPath(decodeString((byte)(-1 + decodeTable[124]), (short)285, (byte)decodeTable[58]), "");
				String str18 = str17 + concatPath(decodeString((byte)-decodeTable[47], (short)decodeTable[22], (byte)-decodeTable[11]), "");
				String str19 = str18 + concatPath(decodeString((byte)-decodeTable[47], (short)(0x11 | keySeed), (byte)-decodeTable[21]), paramString2);
				String str20;
				// Without the first bitmap a fixed decoded value is sent in its place; the second
				// bitmap has no such branch, so when it is null an empty string is wrapped
				// instead.
				if (paramBitmap1 == null)
					str20 = str19 + concatPath(decodeString((byte)decodeTable[201], (short)decodeTable[78], (byte)-decodeTable[11]), decodeString((byte)decodeTable[7], (short)341, (byte)decodeTable[16]));
				else
					str20 = str19 + concatPath(decodeString((byte)decodeTable[201], (short)decodeTable[78], (byte)-decodeTable[11]), new StringBuilder(String.valueOf(decodeString((byte)decodeTable[7], (short)212, (byte)(1 + decodeTable[27])))).append(str1).append(decodeString((byte)(-1 + decodeTable[154]), (short)292, (byte)(-1 + decodeTable[58]))).toString());
				String str21 = str20 + concatPath(decodeString((byte)65, (short)348, (byte)decodeTable[0]), new StringBuilder(String.valueOf(decodeString((byte)decodeTable[7], (short)212, (byte)(1 + decodeTable[27])))).append(str2).append(decodeString((byte)(-1 + decodeTable[154]), (short)292, (byte)(-1 + decodeTable[58]))).toString());
				// Recycling frees the pixel memory and is done only after both Base64 strings
				// exist.
				if (paramBitmap2 != null)
					paramBitmap2.recycle();
				if (paramBitmap1 != null)
					paramBitmap1.recycle();
				// The whole body becomes the value of one outer element, and that is what is sent.
				String str22 = concatPath(decodeString((byte)(-1 + decodeTable[201]), (short)327, (byte)-decodeTable[21]), str21);
				String str23 = "";
				try
					{
						// Any exception from the fetch or the read leaves str23 as "".
						str23 = readAsset(str22);
					}
				catch (Exception localException)
					{
						// a failed request yields an empty result
					}
				return str23;
			}

		/**
		 * Opens a stream for the path under assetDir and reads all of it as text in the platform
		 * default charset. A failure to open returns "", while a failure during the read is thrown
		 * to the caller.
		 */
		private String readAsset(String paramString)
			throws Exception
			{
				InputStream localInputStream = null;
				try
					{
						localInputStream = ReaderFactory.createReader(CodeKind.MODE_ONE).openFallbackStream(assetDir, paramString);
					}
				catch (Exception localException)
					{
						// treated like a missing response
					}
				return localInputStream != null ? new String(CategorySync.readStream(localInputStream)) : "";
			}

		/**
		 * Same steps as readAsset, but the base is an argument instead of assetDir; postForm
		 * passes postUrl.
		 */
		private static String readAssetText(String paramString1, String paramString2)
			throws Exception
			{
				InputStream localInputStream = null;
				try
					{
						localInputStream = ReaderFactory.createReader(CodeKind.MODE_ONE).openFallbackStream(paramString1, paramString2);
					}
				catch (Exception localException)
					{
						// treated like a missing response
					}
				if (localInputStream != null)
					return new String(CategorySync.readStream(localInputStream));
				return "";
			}

		// Wraps the value in an opening and closing element named by the first argument.
		private static String concatPath(String paramString1, String paramString2)
			{
				// Empty value: prefix, name and one decoded ending, with no value and no repeated
				// name. A null value throws here.
				if (paramString2.length() == 0)
					{
						StringBuilder localStringBuilder2 = new StringBuilder(String.valueOf(decodeString((byte)decodeTable[7], (short)212, (byte)-decodeTable[196]))).append(paramString1);
						byte b = decodeTable[6];
						short s = (short)(b | 0x2D);
						return localStringBuilder2.append(decodeString(b, s, (byte)decodeTable[58])).toString();
					}
				// Non-empty value: prefix, name, separator b, value, closing prefix, name, and b
				// again. For name "a" and value "v" the result is prefix + a + b + v + closing
				// prefix + a + b.
				StringBuilder localStringBuilder1 = new StringBuilder(String.valueOf(decodeString((byte)decodeTable[7], (short)212, (byte)-decodeTable[196]))).append(paramString1);
				byte b = decodeTable[25];
				return localStringBuilder1.append(decodeString(b, (short)186, (byte)-decodeTable[196])).append(paramString2).append(decodeString((byte)decodeTable[7], (short)decodeTable[16], (byte)decodeTable[58])).append(paramString1).append(decodeString(b, (short)186, (byte)-decodeTable[196])).toString();
			}

		/**
		 * Joins the four arguments in order with decoded separators before, between and after
		 * them, sends the result to postUrl and discards the reply. Arguments are inserted as
		 * given, with no escaping here.
		 */
		public final void postForm(String paramString1, String paramString2, String paramString3, String paramString4)
			{
				StringBuilder localStringBuilder1 = new StringBuilder(String.valueOf(decodeString((byte)decodeTable[7], (short)(keySeed & 0x3DF), (byte)decodeTable[78]))).append(paramString1);
				// Each separator's first byte comes from the same table entry minus one; only the
				// other two arguments differ.
				int i = -1 + decodeTable[154];
				StringBuilder localStringBuilder2 = localStringBuilder1.append(decodeString((byte)i, (short)keySeed, (byte)decodeTable[5])).append(paramString2);
				int j = -1 + decodeTable[154];
				StringBuilder localStringBuilder3 = localStringBuilder2.append(decodeString((byte)j, (short)148, (byte)decodeTable[20])).append(paramString3);
				int k = -1 + decodeTable[154];
				StringBuilder localStringBuilder4 = localStringBuilder3.append(decodeString((byte)k, (short)284, (byte)decodeTable[56])).append(paramString4);
				int m = -1 + decodeTable[154];
				String str = localStringBuilder4.append(decodeString((byte)m, (short)(0x17F & keySeed), (byte)decodeTable[7])).toString();
				try
					{
						readAssetText(postUrl, str);
						return;
					}
				catch (Exception localException)
					{
						// failures are ignored
					}
			}

		/**
		 * Rebuilds a string from the table. The first byte is 47 + paramByte, and each later byte
		 * adds decodeTable[k] - 2 to the previous one, with k starting at 352 - paramShort1
		 * because it is incremented before first use. The length is 33 - paramShort2, so
		 * paramShort2 = 30 gives three bytes that read two table entries. A paramShort2 of 33 or
		 * more throws, as does any index outside the table.
		 */
		private static String decodeString(byte paramByte, short paramShort1, short paramShort2)
			{
				int i = 47 + paramByte;
				int j = 0;
				int k = 351 - paramShort1;
				byte[] arrayOfByte = new byte[33 - paramShort2];
				int m = -1 + arrayOfByte.length;
				while (true)
					{
						k++;
						// The running int is narrowed to a byte here, so sums outside the byte
						// range wrap.
						arrayOfByte[j] = ((byte)i);
						// new String(bytes, 0) maps each byte to the char with that low byte and a
						// zero high byte; intern returns the shared canonical instance.
						if (j == m)
							return new String(arrayOfByte, 0).intern();
						i = decodeTable[k] + i - 2;
						j++;
					}
			}
	}
