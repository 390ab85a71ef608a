/*
 * Parses an XML stream once in the constructor, then turns the children of the first element with
 * a given tag into one map from child name to text. For <info><a>1</a><b/></info>,
 * readTagMaps("info") returns a list holding {a=1, b=""}. Each call replaces the previous results.
 */
package app.reader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class XmlChildMapReader {
	private ArrayList results;
	private Document document;

	public XmlChildMapReader(InputStream inputStream)
			throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException {
		this.document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
		this.results = new ArrayList();
	}

	public final ArrayList readTagMaps(String xmlTag) {
		// Only the first matching element is read. If none matches, item(0) is null and this line
		// throws.
		NodeList nodeUnits = this.document.getElementsByTagName(xmlTag).item(0).getChildNodes();
		HashMap<String, String> tagMap = new HashMap<>();
		this.results = new ArrayList();

		for (int i = 0; i < nodeUnits.getLength(); ++i) {
			Node node = nodeUnits.item(i);
			// Skips whitespace text nodes. A child name that repeats keeps only its last value.
			if (node.getNodeName() != null && !node.getNodeName().equals("#text")) {
				String value = "";
				if (node.getChildNodes().item(0) != null) {
					value = node.getChildNodes().item(0).getNodeValue();
				}
				tagMap.put(node.getNodeName(), value);
			}
		}
		// An element with no element children yields an empty list rather than a list holding an
		// empty map.
		if (!tagMap.isEmpty()) {
			this.results.add(tagMap);
		}
		return this.results;
	}
}
