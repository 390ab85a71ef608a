/*
 * Builds, on a background thread, a url made of the book's base directory plus an encrypted query.
 * The query joins the server's time, a matching cache entry, book data and device data, and is
 * then encrypted, Base64-encoded and URL-encoded. doInBackground calls buildSignedUrl, which
 * stores the result in url rather than returning it. onPostExecute then runs each Action in
 * listeners on the UI thread, which is how callers learn the build has ended. Nearly all literal
 * text the build needs, such as tag and key names, separators, cipher names and the charset, comes
 * from decryptString reading the static cipherTable that the static block fills at class load.
 */
package app.reader;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DeviceInfoTask extends AsyncTask
{
  /**
   * sequence and counter are static, so every instance and thread shares them; each write sets one
   * to (other + constant) % 128, keeping both in 0 to 127.
   */
  private static int sequence;
  private static int counter;
  /**
   * Byte table of 331 entries that decryptString walks to build strings; every index a call
   * reaches must stay within 0 to 330.
   */
  private static final byte[] cipherTable;
  /**
   * Set to 230 at class load and used only to derive decryptString arguments, through masks and
   * shifts.
   */
  private static int seed;
  /**
   * Actions run in list order after the build; add them before execute, because onPostExecute
   * iterates this list on the UI thread.
   */
  public ArrayList listeners;
  private EpubBook book;
  private String sessionId;
  private String deviceId;
  /**
   * Holds the full url after a successful build; if a later step throws, it keeps only the prefix
   * assigned at the start of buildSignedUrl.
   */
  public String url;

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    Void localVoid = buildSignedUrl();
    return localVoid;
  }

  // Builds the url from the base address and an encrypted query of server time, book, cache entry and device data.
  private Void buildSignedUrl()
  {
    try
    {
      // url is assigned this prefix first, so a failure in any later step leaves url holding this
      // prefix rather than its earlier value.
      this.url = this.book.getBaseDirectory() + decryptString((byte)-cipherTable[38], (byte)cipherTable[190], (short)-cipherTable[96]);
      // Asks the server for its time through a MODE_ONE reader. The response is parsed into tag
      // maps, the first map for a decoded tag is taken, and a decoded key is read from it. An
      // empty map list makes get(0) throw, which ends in the catch.
      String str1 = this.book.getBaseDirectory() + "service/getServerTime.jsp";
      InputStream localInputStream = ReaderFactory.createReader(CodeKind.MODE_ONE).openStream(str1, new String[0]);
      XmlChildMapReader localJsonParser = new XmlChildMapReader(localInputStream);
      byte b = (byte)-cipherTable[218];
      String serverTime = (String)((HashMap)localJsonParser.readTagMaps(decryptString(b, (byte)(b + 2), (short)-cipherTable[214])).get(0)).get(decryptString((byte)cipherTable[140], (byte)cipherTable[190], (short)(seed & 0x3BB)));
      // CacheManager.instance is created on demand; the same check is repeated before each later
      // use.
      if (CacheManager.instance == null)
        CacheManager.instance = new CacheManager();
      Iterator<String> localIterator = CacheManager.instance.entries.keySet().iterator();
      BookRecord localCacheEntry = null;
      int i = counter + 53;
      sequence = i % 128;
      // Takes the first cache key that starts with the same decoded text used as the tag above,
      // which is what indexOf == 0 tests. With no match, localCacheEntry stays null, and the next
      // dereference throws into the catch.
      while (localIterator.hasNext())
      {
        String str2 = localIterator.next();
        byte b1 = (byte)-cipherTable[218];
        if (str2.indexOf(decryptString(b1, (byte)(b1 + 2), (short)-cipherTable[214])) == 0)
        {
          if (CacheManager.instance == null)
            CacheManager.instance = new CacheManager();
          localCacheEntry = CacheManager.instance.entries.get(str2);
          break;
        }
      }
      String str3 = localCacheEntry.downloadUrl.toLowerCase();
      String str4 = localCacheEntry.version;
      String str5 = this.deviceId;
      String str6 = this.book.coverPath;
      // Builds the plaintext query by appending a decoded separator and then a value, in this
      // order: server time, cover path, version, lower-cased download url, id list, device id,
      // session id, brand and model, with decoded pieces at the end. Any change to this order
      // changes the encrypted payload.
      StringBuffer localStringBuffer = new StringBuffer();
      byte b2 = (byte)cipherTable[49];
      localStringBuffer.append(decryptString(b2, b2, (short)(b2 | 0xD1))).append(serverTime).append(decryptString((byte)cipherTable[0], 33, (short)cipherTable[0])).append(str6);
      byte b3 = (byte)cipherTable[49];
      localStringBuffer.append(decryptString((byte)-cipherTable[30], b3, (short)(b3 | 0x11E)));
      byte b4 = (byte)cipherTable[49];
      localStringBuffer.append(decryptString((byte)-cipherTable[218], b4, (short)b4)).append(str4).append(decryptString((byte)(cipherTable[70] + 1), (byte)cipherTable[49], (short)-cipherTable[176]));
      byte b5 = (byte)cipherTable[49];
      localStringBuffer.append(decryptString((byte)cipherTable[14], b5, (short)(b5 | 0x60))).append(str3);
      byte b6 = (byte)-cipherTable[30];
      localStringBuffer.append(decryptString(b6, (byte)(b6 - 2), (short)274));
      byte b7 = (byte)cipherTable[49];
      localStringBuffer.append(decryptString((byte)-cipherTable[214], b7, (short)(b7 | 0x137))).append(localCacheEntry.idList);
      byte b8 = (byte)-cipherTable[223];
      byte b9 = (byte)(b8 - 3);
      localStringBuffer.append(decryptString(b8, b9, (short)(b9 | 0xD0))).append(decryptString((byte)-cipherTable[73], (byte)cipherTable[49], (short)cipherTable[1])).append(str5).append(decryptString((byte)-cipherTable[218], (byte)cipherTable[49], (short)cipherTable[82]));
      byte b10 = (byte)cipherTable[49];
      localStringBuffer.append(decryptString((byte)cipherTable[140], b10, (short)(b10 | 0x127)));
      // A null sessionId is sent as an empty value, so the pieces after it keep their positions in
      // the query.
      String str7;
      if (this.sessionId != null)
      {
        str7 = this.sessionId;
      }
      else
      {
        int j = sequence + 107;
        counter = j % 128;
        str7 = "";
      }
      localStringBuffer.append(str7);
      byte b11 = (byte)cipherTable[49];
      localStringBuffer.append(decryptString((byte)cipherTable[39], b11, (short)(b11 | 0x7D)));
      byte b12 = (byte)cipherTable[49];
      localStringBuffer.append(decryptString((byte)cipherTable[39], b12, (short)(b12 | 0x141))).append(Build.BRAND).append(decryptString((byte)-cipherTable[223], (byte)cipherTable[49], (short)-cipherTable[286]));
      localStringBuffer.append(decryptString((byte)cipherTable[39], (byte)cipherTable[49], (short)seed)).append(Build.MODEL);
      byte b13 = (byte)cipherTable[49];
      localStringBuffer.append(decryptString((byte)-cipherTable[223], b13, (short)(b13 | 0xDC)));
      byte b14 = (byte)cipherTable[49];
      String str8 = localStringBuffer.append(decryptString((byte)cipherTable[140], b14, (short)(b14 | 0x86))).toString();
      // The key bytes, the key algorithm and the cipher transformation are all decoded strings.
      // The key bytes come from getBytes with the default charset; if their length does not suit
      // the algorithm, SecretKeySpec or init throws and the catch returns.
      byte b15 = (byte)(seed & 0x38);
      byte[] arrayOfByte = decryptString(b15, (byte)(b15 | 0xC), (short)260).getBytes();
      SecretKeySpec localSecretKeySpec = new SecretKeySpec(arrayOfByte, decryptString((byte)cipherTable[3], (byte)cipherTable[82], (short)262));
      Cipher localCipher = Cipher.getInstance(decryptString((byte)-cipherTable[11], (byte)cipherTable[82], (short)(seed >>> 1)));
      localCipher.init(Cipher.ENCRYPT_MODE, localSecretKeySpec);
      // Encrypts the query, Base64-encodes it with flag 2 (NO_WRAP, so no line breaks are added)
      // and URL-encodes it with a decoded charset name, so it can be appended to the url as one
      // piece.
      String str9 = URLEncoder.encode(Base64.encodeToString(localCipher.doFinal(str8.getBytes()), 2), decryptString((byte)-cipherTable[73], (byte)(seed >>> 2), (short)245));
      this.url = this.url + str9;
    }
    catch (Exception localException)
    {
      // the decoded strings are not used
      decryptString((byte)cipherTable[281], (byte)cipherTable[70], (short)322);
      decryptString((byte)-cipherTable[11], (byte)cipherTable[140], (short)153);
      // Any exception returns null with url as it stood when the throw happened; onPostExecute
      // still runs every listener afterwards.
      return null;
    }
    int k = counter + 65;
    sequence = k % 128;
    return null;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Iterator localIterator = this.listeners.iterator();
    int i = counter + 67;
    sequence = i % 128;
    while (localIterator.hasNext())
    {
      ((Action)localIterator.next()).execute();
      int j = counter + 81;
      sequence = j % 128;
    }
  }

  /**
   * sessionId may be null and is handled in buildSignedUrl. A null deviceId is appended as the
   * text null, and a null book throws into the catch before any url is built.
   */
  public DeviceInfoTask(EpubBook paramEpubBook, String paramString1, String paramString2)
  {
    this.book = paramEpubBook;
    this.sessionId = paramString1;
    this.deviceId = paramString2;
    ArrayList localArrayList = new ArrayList();
    this.listeners = localArrayList;
  }

  // Decodes a string from cipherTable.
  private static String decryptString(short paramShort1, int paramInt, short paramShort2)
  {
    int j = 325 - paramShort2;
    int k = 48 - paramShort1;
    paramInt += 60;
    byte[] arrayOfByte = new byte[k];
    int n = 0;
    arrayOfByte[n++] = (byte)paramInt;
    while (n != k)
    {
      j++;
      paramInt = paramInt - cipherTable[j] - 9;
      int i = sequence + 85;
      counter = i % 128;
      arrayOfByte[n++] = (byte)paramInt;
    }
    return new String(arrayOfByte, 0).intern();
  }

  /**
   * Fills cipherTable and seed once at class load, before any decryptString call can run. Changing
   * one entry changes every string whose walk passes over that entry.
   */
  static
  {
    try
    {
      sequence = 0;
      counter = 1;
      byte[] arrayOfByte = new byte[331];
      arrayOfByte[0] = 26;
      arrayOfByte[1] = 79;
      arrayOfByte[2] = -90;
      arrayOfByte[3] = 45;
      arrayOfByte[4] = -10;
      arrayOfByte[5] = -47;
      arrayOfByte[6] = -25;
      arrayOfByte[7] = 8;
      arrayOfByte[8] = -22;
      arrayOfByte[9] = 1;
      arrayOfByte[10] = 13;
      arrayOfByte[11] = -28;
      arrayOfByte[12] = -21;
      arrayOfByte[13] = -1;
      arrayOfByte[14] = 30;
      arrayOfByte[15] = -61;
      arrayOfByte[16] = 6;
      arrayOfByte[17] = -27;
      arrayOfByte[18] = -9;
      arrayOfByte[19] = -13;
      arrayOfByte[20] = 10;
      arrayOfByte[21] = 29;
      arrayOfByte[22] = -7;
      arrayOfByte[23] = 18;
      arrayOfByte[24] = -67;
      arrayOfByte[25] = 15;
      arrayOfByte[26] = -10;
      arrayOfByte[27] = -6;
      arrayOfByte[28] = -28;
      arrayOfByte[29] = 10;
      arrayOfByte[30] = -35;
      arrayOfByte[31] = -63;
      arrayOfByte[32] = 4;
      arrayOfByte[33] = -10;
      arrayOfByte[34] = -8;
      arrayOfByte[35] = -22;
      arrayOfByte[36] = -9;
      arrayOfByte[37] = 8;
      arrayOfByte[38] = -20;
      arrayOfByte[39] = 37;
      arrayOfByte[40] = 4;
      arrayOfByte[41] = -66;
      arrayOfByte[42] = -26;
      arrayOfByte[43] = -2;
      arrayOfByte[44] = 4;
      arrayOfByte[45] = -5;
      arrayOfByte[46] = -12;
      arrayOfByte[47] = -25;
      arrayOfByte[48] = -14;
      arrayOfByte[49] = 0;
      arrayOfByte[50] = 2;
      arrayOfByte[51] = 30;
      arrayOfByte[52] = -9;
      arrayOfByte[53] = 22;
      arrayOfByte[54] = -7;
      arrayOfByte[55] = 4;
      arrayOfByte[56] = -59;
      arrayOfByte[57] = -11;
      arrayOfByte[58] = -9;
      arrayOfByte[59] = -21;
      arrayOfByte[60] = -15;
      arrayOfByte[61] = -2;
      arrayOfByte[62] = -15;
      arrayOfByte[63] = 45;
      arrayOfByte[64] = -13;
      arrayOfByte[65] = -23;
      arrayOfByte[66] = -26;
      arrayOfByte[67] = -7;
      arrayOfByte[68] = 9;
      arrayOfByte[69] = -6;
      arrayOfByte[70] = 40;
      arrayOfByte[71] = -8;
      arrayOfByte[72] = -10;
      arrayOfByte[73] = -43;
      arrayOfByte[74] = 26;
      arrayOfByte[75] = -9;
      arrayOfByte[76] = -62;
      arrayOfByte[77] = -6;
      arrayOfByte[78] = -22;
      arrayOfByte[79] = -9;
      arrayOfByte[80] = -5;
      arrayOfByte[81] = -8;
      arrayOfByte[82] = 5;
      arrayOfByte[83] = 48;
      arrayOfByte[84] = -20;
      arrayOfByte[85] = -9;
      arrayOfByte[86] = 22;
      arrayOfByte[87] = -7;
      arrayOfByte[88] = 4;
      arrayOfByte[89] = -74;
      arrayOfByte[90] = 6;
      arrayOfByte[91] = -27;
      arrayOfByte[92] = -9;
      arrayOfByte[93] = -13;
      arrayOfByte[94] = 10;
      arrayOfByte[95] = 29;
      arrayOfByte[96] = -58;
      arrayOfByte[97] = -11;
      arrayOfByte[98] = 2;
      arrayOfByte[99] = -10;
      arrayOfByte[100] = -16;
      arrayOfByte[101] = 21;
      arrayOfByte[102] = -28;
      arrayOfByte[103] = -21;
      arrayOfByte[104] = -1;
      arrayOfByte[105] = 30;
      arrayOfByte[106] = 4;
      arrayOfByte[107] = -71;
      arrayOfByte[108] = -11;
      arrayOfByte[109] = 2;
      arrayOfByte[110] = -10;
      arrayOfByte[111] = -16;
      arrayOfByte[112] = 21;
      arrayOfByte[113] = -28;
      arrayOfByte[114] = -21;
      arrayOfByte[115] = -1;
      arrayOfByte[116] = 30;
      arrayOfByte[117] = -63;
      arrayOfByte[118] = 4;
      arrayOfByte[119] = -21;
      arrayOfByte[120] = -13;
      arrayOfByte[121] = 7;
      arrayOfByte[122] = -23;
      arrayOfByte[123] = -10;
      arrayOfByte[124] = 45;
      arrayOfByte[125] = -7;
      arrayOfByte[126] = -46;
      arrayOfByte[127] = -11;
      arrayOfByte[128] = -26;
      arrayOfByte[129] = 2;
      arrayOfByte[130] = -15;
      arrayOfByte[131] = -8;
      arrayOfByte[132] = 39;
      arrayOfByte[133] = -45;
      arrayOfByte[134] = -28;
      arrayOfByte[135] = -13;
      arrayOfByte[136] = 14;
      arrayOfByte[137] = -22;
      arrayOfByte[138] = -9;
      arrayOfByte[139] = -5;
      arrayOfByte[140] = 38;
      arrayOfByte[141] = 4;
      arrayOfByte[142] = -59;
      arrayOfByte[143] = -11;
      arrayOfByte[144] = -26;
      arrayOfByte[145] = 2;
      arrayOfByte[146] = -15;
      arrayOfByte[147] = -8;
      arrayOfByte[148] = 39;
      arrayOfByte[149] = -7;
      arrayOfByte[150] = -65;
      arrayOfByte[151] = 2;
      arrayOfByte[152] = -13;
      arrayOfByte[153] = -1;
      arrayOfByte[154] = 30;
      arrayOfByte[155] = -7;
      arrayOfByte[156] = 18;
      arrayOfByte[157] = -67;
      arrayOfByte[158] = 15;
      arrayOfByte[159] = -10;
      arrayOfByte[160] = -6;
      arrayOfByte[161] = -28;
      arrayOfByte[162] = 10;
      arrayOfByte[163] = -35;
      arrayOfByte[164] = -15;
      arrayOfByte[165] = -3;
      arrayOfByte[166] = -10;
      arrayOfByte[167] = 6;
      arrayOfByte[168] = -17;
      arrayOfByte[169] = 16;
      arrayOfByte[170] = -30;
      arrayOfByte[171] = -13;
      arrayOfByte[172] = -1;
      arrayOfByte[173] = -28;
      arrayOfByte[174] = -13;
      arrayOfByte[175] = 80;
      arrayOfByte[176] = -75;
      arrayOfByte[177] = -22;
      arrayOfByte[178] = -9;
      arrayOfByte[179] = -5;
      arrayOfByte[180] = 66;
      arrayOfByte[181] = -78;
      arrayOfByte[182] = -28;
      arrayOfByte[183] = 12;
      arrayOfByte[184] = -11;
      arrayOfByte[185] = -20;
      arrayOfByte[186] = -13;
      arrayOfByte[187] = 2;
      arrayOfByte[188] = -15;
      arrayOfByte[189] = -8;
      arrayOfByte[190] = 55;
      arrayOfByte[191] = -9;
      arrayOfByte[192] = 4;
      arrayOfByte[193] = -76;
      arrayOfByte[194] = 4;
      arrayOfByte[195] = -21;
      arrayOfByte[196] = -13;
      arrayOfByte[197] = 7;
      arrayOfByte[198] = -23;
      arrayOfByte[199] = -10;
      arrayOfByte[200] = 45;
      arrayOfByte[201] = 4;
      arrayOfByte[202] = -76;
      arrayOfByte[203] = 4;
      arrayOfByte[204] = -10;
      arrayOfByte[205] = -8;
      arrayOfByte[206] = -22;
      arrayOfByte[207] = -9;
      arrayOfByte[208] = 8;
      arrayOfByte[209] = -20;
      arrayOfByte[210] = 37;
      arrayOfByte[211] = -13;
      arrayOfByte[212] = -23;
      arrayOfByte[213] = 27;
      arrayOfByte[214] = -31;
      arrayOfByte[215] = -7;
      arrayOfByte[216] = -8;
      arrayOfByte[217] = 10;
      arrayOfByte[218] = -42;
      arrayOfByte[219] = -4;
      arrayOfByte[220] = -1;
      arrayOfByte[221] = -25;
      arrayOfByte[222] = 21;
      arrayOfByte[223] = -36;
      arrayOfByte[224] = -26;
      arrayOfByte[225] = -12;
      arrayOfByte[226] = -9;
      arrayOfByte[227] = -14;
      arrayOfByte[228] = -14;
      arrayOfByte[229] = -2;
      arrayOfByte[230] = -46;
      arrayOfByte[231] = -11;
      arrayOfByte[232] = -9;
      arrayOfByte[233] = -21;
      arrayOfByte[234] = -15;
      arrayOfByte[235] = -2;
      arrayOfByte[236] = -15;
      arrayOfByte[237] = 45;
      arrayOfByte[238] = -7;
      arrayOfByte[239] = 18;
      arrayOfByte[240] = -67;
      arrayOfByte[241] = 15;
      arrayOfByte[242] = -10;
      arrayOfByte[243] = -6;
      arrayOfByte[244] = -28;
      arrayOfByte[245] = 10;
      arrayOfByte[246] = -35;
      arrayOfByte[247] = -47;
      arrayOfByte[248] = -25;
      arrayOfByte[249] = -5;
      arrayOfByte[250] = 39;
      arrayOfByte[251] = 4;
      arrayOfByte[252] = -79;
      arrayOfByte[253] = -2;
      arrayOfByte[254] = -4;
      arrayOfByte[255] = -20;
      arrayOfByte[256] = 45;
      arrayOfByte[257] = 4;
      arrayOfByte[258] = -60;
      arrayOfByte[259] = -25;
      arrayOfByte[260] = 8;
      arrayOfByte[261] = -22;
      arrayOfByte[262] = 1;
      arrayOfByte[263] = 13;
      arrayOfByte[264] = -28;
      arrayOfByte[265] = -21;
      arrayOfByte[266] = -1;
      arrayOfByte[267] = 30;
      arrayOfByte[268] = 5;
      arrayOfByte[269] = -22;
      arrayOfByte[270] = -13;
      arrayOfByte[271] = 4;
      arrayOfByte[272] = -3;
      arrayOfByte[273] = -11;
      arrayOfByte[274] = 45;
      arrayOfByte[275] = -59;
      arrayOfByte[276] = -24;
      arrayOfByte[277] = -9;
      arrayOfByte[278] = 37;
      arrayOfByte[279] = -60;
      arrayOfByte[280] = -13;
      arrayOfByte[281] = 46;
      arrayOfByte[282] = -54;
      arrayOfByte[283] = -9;
      arrayOfByte[284] = -5;
      arrayOfByte[285] = 52;
      arrayOfByte[286] = -69;
      arrayOfByte[287] = -18;
      arrayOfByte[288] = -6;
      arrayOfByte[289] = 40;
      arrayOfByte[290] = -46;
      arrayOfByte[291] = -6;
      arrayOfByte[292] = -28;
      arrayOfByte[293] = 10;
      arrayOfByte[294] = 27;
      arrayOfByte[295] = -26;
      arrayOfByte[296] = -2;
      arrayOfByte[297] = 4;
      arrayOfByte[298] = -5;
      arrayOfByte[299] = -12;
      arrayOfByte[300] = -9;
      arrayOfByte[301] = 22;
      arrayOfByte[302] = -7;
      arrayOfByte[303] = 4;
      arrayOfByte[304] = -78;
      arrayOfByte[305] = 2;
      arrayOfByte[306] = -13;
      arrayOfByte[307] = -1;
      arrayOfByte[308] = 30;
      arrayOfByte[309] = -7;
      arrayOfByte[310] = -53;
      arrayOfByte[311] = -26;
      arrayOfByte[312] = -2;
      arrayOfByte[313] = 4;
      arrayOfByte[314] = -5;
      arrayOfByte[315] = -12;
      arrayOfByte[316] = -25;
      arrayOfByte[317] = -14;
      arrayOfByte[318] = 0;
      arrayOfByte[319] = 2;
      arrayOfByte[320] = 30;
      arrayOfByte[321] = 4;
      arrayOfByte[322] = -60;
      arrayOfByte[323] = -25;
      arrayOfByte[324] = -5;
      arrayOfByte[325] = 39;
      arrayOfByte[326] = -66;
      arrayOfByte[327] = -2;
      arrayOfByte[328] = -4;
      arrayOfByte[329] = -20;
      arrayOfByte[330] = 45;
      cipherTable = arrayOfByte;
      seed = 230;
    }
    catch (Exception localException)
    {
      throw localException;
    }
  }
}
