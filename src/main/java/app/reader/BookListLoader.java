package app.reader;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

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
							+ "]]></userId><token><![CDATA[" + account.hash + "]]></token></body>");
			NodeList nodes;
			try {
				nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getElementsByTagName("device");
			} finally {
				stream.close();
			}
			for (int i = 0; i < nodes.getLength(); i++) {
				LinkInfo device = new LinkInfo();
				device.href = ((Element) nodes.item(i)).getElementsByTagName("id").item(0).getTextContent();
				device.title = ((Element) nodes.item(i)).getElementsByTagName("name").item(0).getTextContent();
				devices.add(device);
			}
		} catch (Exception e) {
			return null;
		}
		return devices;
	}
}
