package app.reader;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 書籍清單檔（manifest）的讀取
 */
public final class BookFormat {

    /** 依 id 的順序找出清單中各項目的 href */
    public static ArrayList<String> getHrefsForIds(ArrayList ids, Document document) {
        ArrayList<String> hrefs = new ArrayList<String>();
        NodeList items = document.getElementsByTagName("*");
        for (Object id : ids) {
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                if (item.hasAttribute("href") && id.equals(item.getAttribute("id"))) {
                    hrefs.add(item.getAttribute("href"));
                    break;
                }
            }
        }
        return hrefs;
    }
}
