package app.reader;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 取回圖書館的最新消息（跑馬燈），存入 Marquee 資料表
 */
public final class PrefetchJob {
	private EpubBook library;

	public PrefetchJob(EpubBook library) {
		this.library = library;
	}

	public final void run() {
		try {
			NetworkConfig reader = ReaderFactory.createReader(CodeKind.MODE_ONE);
			InputStream stream = reader.post((library.title != null ? library.title : library.rootDir) + "/marquee",
					"<?xml version=\"1.0\" encoding=\"utf-8\"?><body></body>");
			NodeList items;
			try {
				items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getElementsByTagName("marquee");
			} finally {
				stream.close();
			}
			ArrayList<NameValue> marquees = new ArrayList<NameValue>();
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				marquees.add(new NameValue(item.getElementsByTagName("href").item(0).getTextContent(),
						item.getElementsByTagName("title").item(0).getTextContent()));
			}
			new MarqueeDao().saveAll(library.path, marquees);
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
