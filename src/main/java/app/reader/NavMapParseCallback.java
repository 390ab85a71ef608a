/*
 * Parses the NCX text fetched by its TocLoadTask into a DOM. It appends one TocEntry for each
 * navPoint found directly under each navMap to the static TocActivity.tocEntries, and leaves
 * nested points to the activity's recursive parseNavPoint. Any parse or setup failure is printed
 * and leaves the list as it was.
 */
package app.reader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class NavMapParseCallback implements Callback {
  NavMapParseCallback(TocActivity activity, TocLoadTask task) {
    this.activity = activity;
    this.task = task;
  }
  
  private TocActivity activity;
  
  private TocLoadTask task;
  
  public final void onComplete() {
    String content = this.task.content;
    Document doc = null;
    try {
      InputStream input;
      DocumentBuilderFactory factory;
      factory = DocumentBuilderFactory.newInstance();
      // External entities and DTDs are switched off so parsing never reads resources the document
      // points to; disableFeature skips any feature the parser lacks.
      disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
      disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
      disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
      factory.setExpandEntityReferences(false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      input = new ByteArrayInputStream(content.getBytes("UTF-8"));
      doc = builder.parse(input);
      // Merges adjacent text nodes so each label's text sits in one node.
      doc.getDocumentElement().normalize();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    if (doc != null) {
      NodeList navMapList = doc.getElementsByTagName("navMap");
      for (int i = 0; i < navMapList.getLength(); i++) {
        Element navMapElement = (Element)navMapList.item(i);
        NodeList navChildNodes = navMapElement.getChildNodes();

        for (int j = 0; j < navChildNodes.getLength(); j++) {
          Node item = navChildNodes.item(j);
          // Only element nodes return non-null attributes, so whitespace text and comments are
          // passed over.
          if(!(item.getNodeName().equals("#text")) && (item.getNodeName() != null) && (item.getAttributes() != null)) {
            if (item.getNodeName().equals("navPoint")) {
              TocActivity.tocEntries.add(this.activity.parseNavPoint(item));
            }
          }
        }
      }
    }
  }

  public NavMapParseCallback() {
  }

  private static void disableFeature(DocumentBuilderFactory factory, String feature) {
    try {
      factory.setFeature(feature, false);
    }
    catch (ParserConfigurationException e) {
      // Feature not recognised by this parser implementation.
    }
  }
}
