package app.reader;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * 程式設定：服務網址、旗標與路徑，並在啟動時準備資料庫與到期檢查
 * */
public class AppConfig extends Application {
	public static final String DB_FILE_NAME = "db.db";

	public static Context context;
	public static String config;
	public static String baseUrl = "https://service.reader.example/";
	public static String timeUrl = "https://service.reader.example/service/getServerTime.jsp";
	public static String syncUrl = "https://sync.reader.example/";
	public static String probeUrl = "http://www.apple.com/library/test/success.html";
	public static String userAgent = "Mozilla/5.0 (Linux; Android) tw.edu.ncl.reader";
	public static String channelName = "ncl";
	public static String configValue = "ncl";
	public static String citationStyle = "cite";
	public static ArrayList<ItemInfo> certificates = new ArrayList<ItemInfo>();
	public static boolean timeValid = true;
	public static boolean expired;
	public static boolean encryptionEnabled;
	public static int deviceTier = 2;
	public static int defaultThreadCount = 3;
	public static int readerType = CodeKind.MODE_ONE;

	protected static String firstParam;
	protected static String secondParam;
	protected static String thirdParam;
	protected static String fourthParam;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		if (!new File(getDataDirectory(), DB_FILE_NAME).exists()) {
			try {
				new DatabaseCopier(this, String.valueOf(System.currentTimeMillis())).copyDatabase();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		new DateCheckThread(this).start();
	}

	public static String getDataDirectory() {
		return context.getFilesDir().getAbsolutePath();
	}

	/** 使用者代碼轉成資料夾名稱 */
	public static String getUserFolder(String userId) {
		return userId == null ? "" : userId.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	public static String hashKey(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return text;
		}
	}
}
