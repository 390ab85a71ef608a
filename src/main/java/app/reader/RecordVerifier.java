package app.reader;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * 下載前向圖書館確認這台裝置可用於此帳號；尚未登記的裝置在名額內會登記上去。
 */
public final class RecordVerifier {
	private EpubBook library;
	private BookRecord account;

	public RecordVerifier(EpubBook library, BookRecord account) {
		this.library = library;
		this.account = account;
	}

	public final boolean verify(String deviceKey, Context context) {
		try {
			NetworkConfig reader = ReaderFactory.createReader(CodeKind.MODE_ONE);
			reader.setCallback(account);
			InputStream stream = reader.post((library.title != null ? library.title : library.rootDir) + "/device/verify",
					"<?xml version=\"1.0\" encoding=\"utf-8\"?><body><userId><![CDATA[" + account.idList
							+ "]]></userId><token><![CDATA[" + account.hash + "]]></token><deviceId><![CDATA["
							+ deviceKey + "]]></deviceId><deviceName><![CDATA[" + BookUtils.getDefaultDeviceName(context)
							+ "]]></deviceName></body>");
			List maps = new XmlChildMapReader(stream).readTagMaps("response");
			stream.close();
			return maps.size() > 0 && "true".equals(((HashMap) maps.get(0)).get("result"));
		} catch (Exception e) {
			return false;
		}
	}
}
