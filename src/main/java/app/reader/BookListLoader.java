package app.reader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 讀取帳號已登記的裝置清單。
 */
public final class BookListLoader {
	private EpubBook library;
	private BookRecord account;

	public BookListLoader(EpubBook library, BookRecord account) {
		this.library = library;
		this.account = account;
	}

	public final ArrayList<LinkInfo> load() {
		ArrayList<LinkInfo> devices = new ArrayList<LinkInfo>();
		try {
			NetworkConfig reader = ReaderFactory.createReader(CodeKind.MODE_ONE);
			reader.setCallback(account);
			InputStream stream = reader.post((library.title != null ? library.title : library.rootDir) + "/devices",
					"<?xml version=\"1.0\" encoding=\"utf-8\"?><body><userId><![CDATA[" + account.idList
							+ "]]></userId><token><![CDATA[" + account.token + "]]></token></body>");
			List maps = new XmlChildMapReader(stream).readTagMaps("device");
			stream.close();
			for (Object map : maps) {
				LinkInfo device = new LinkInfo();
				device.href = (String) ((HashMap) map).get("id");
				device.title = (String) ((HashMap) map).get("name");
				devices.add(device);
			}
		} catch (Exception e) {
			return null;
		}
		return devices;
	}
}
