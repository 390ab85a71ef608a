/*
 * Parses a category tree from XML with SAX into eight parallel lists. Leaf elements (subject,
 * code, count, searchable) overwrite shared scratch fields when they close, and a closing subitem
 * or category copies those fields out. Opening subitems first snapshots the category's own fields,
 * because the subitems' leaves overwrite the same scratch fields. showCounts is set true in the
 * constructor and never changed, so names carry a count suffix: subject Art with count 5 becomes
 * Art(5).
 */
package app.reader;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class CategoryXmlHandler extends DefaultHandler {
    private String searchable;
    /**
     * Lists at one index describe one category; every add below appends to all eight together,
     * keeping indexes aligned.
     */
    public ArrayList categoryName;
    public ArrayList categorySearchable;
    public ArrayList subitemCounts;
    public ArrayList categoryCounts;
    private String count;
    private String code;
    public ArrayList categoryCode;
    private String subject;
    /**
     * Subitem lists for the category being parsed; created at category start, handed to the output
     * lists when it closes, then nulled.
     */
    private ArrayList<String> currentSubitemCounts;
    private ArrayList<String> currentSubitemSearchable;
    private String categorySearchablePending;
    private String categoryCount;
    public ArrayList categorySubitemCode;
    public ArrayList subitemSearchable;
    private ArrayList<String> currentSubitemCode;
    private String categoryCodePending;
    public ArrayList categorySubitemName;
    private ArrayList<String> currentSubitemName;
    private String categoryNamePending;
    private boolean inSubitems;
    private StringBuilder text;
    private boolean showCounts;

    public CategoryXmlHandler() {
        super();
        this.searchable = "true";
        this.inSubitems = false;
        this.showCounts = true;
    }

    @Override
    public final void startDocument() throws SAXException {
    }

    @Override
    public final void startElement(String namespaceURL, String localName, String qName, Attributes attrs) throws SAXException {
        if ("category".equals(localName)) {
            // The output lists are created lazily at the first category, so they stay null if no
            // category element appears.
            if (this.categoryName == null) {
                this.categoryName = new ArrayList();
                this.categoryCode = new ArrayList();
                this.categorySearchable = new ArrayList();
                this.categoryCounts = new ArrayList();
                this.categorySubitemName = new ArrayList();
                this.categorySubitemCode = new ArrayList();
                this.subitemSearchable = new ArrayList();
                this.subitemCounts = new ArrayList();
            }
            this.currentSubitemName = new ArrayList();
            this.currentSubitemCode = new ArrayList();
            this.currentSubitemSearchable = new ArrayList();
            this.currentSubitemCounts = new ArrayList();
            // searchable defaults to true per category but is not reset per subitem, so a subitem
            // without its own searchable element inherits the last value read.
            this.searchable = "true";
        } else if ("subitems".equals(localName)) {
            this.inSubitems = true;
            // Snapshot the category's fields before its subitems' leaf elements overwrite subject,
            // code, count and searchable.
            this.categoryNamePending = this.subject;
            this.categoryCodePending = this.code;
            this.categoryCount = this.count;
            this.categorySearchablePending = this.searchable;
        }
        // The buffer is reset at every element start, so at a leaf's end it holds only that leaf's
        // text.
        this.text = new java.lang.StringBuilder();
    }

    @Override
    public final void endElement(String namespaceURL, String localName, String qName) throws SAXException {
        String str;
        str = this.text.toString();
        if ("subject".equals(localName)) {
            this.subject = str;
            return;
        }
        if ("code".equals(localName)) {
            this.code = str;
            return;
        }
        if ("count".equals(localName)) {
            this.count = str;
            return;
        }
        if ("searchable".equals(localName)) {
            this.searchable = str;
            return;
        }
        // Subitems with count 0 are dropped, and count must already be set here; for example
        // subject Oil with count 3 adds Oil(3).
        if ("subitem".equals(localName) && !this.count.equals("0")) {
            if (this.showCounts) this.currentSubitemName.add(this.subject + "(" + this.count + ")");
            else this.currentSubitemName.add(this.subject);
            this.currentSubitemCode.add(this.code);
            this.currentSubitemSearchable.add(this.searchable);
            this.currentSubitemCounts.add(this.count);
            return;
        }
        // A category with subitems is kept even with count 0, using the snapshot taken at subitems
        // start.
        if ("category".equals(localName) && this.inSubitems) {
            if (this.showCounts) this.categoryName.add(this.categoryNamePending + "(" + this.categoryCount + ")");
            else this.categoryName.add(this.categoryNamePending);
            this.categoryCode.add(this.categoryCodePending);
            this.categorySearchable.add(this.categorySearchablePending);
            this.categoryCounts.add(this.categoryCount);
            this.categorySubitemName.add(this.currentSubitemName);
            this.categorySubitemCode.add(this.currentSubitemCode);
            this.subitemSearchable.add(this.currentSubitemSearchable);
            this.subitemCounts.add(this.currentSubitemCounts);
            this.currentSubitemName = null;
            this.currentSubitemCode = null;
            this.currentSubitemSearchable = null;
            this.currentSubitemCounts = null;
            this.inSubitems = false;
            return;
        }
        // A category without subitems is kept only when its count is not 0; a dropped one leaves
        // its current lists to be replaced at the next category start.
        if ("category".equals(localName) && !this.count.equals("0") && !this.inSubitems) {
            if(this.showCounts) this.categoryName.add(this.subject + "(" + this.count + ")");
            else this.categoryName.add(this.subject);
            this.categoryCode.add(this.code);
            this.categorySearchable.add(this.searchable);
            this.categoryCounts.add(this.count);
            this.categorySubitemName.add(this.currentSubitemName);
            this.categorySubitemCode.add(this.currentSubitemCode);
            this.subitemSearchable.add(this.currentSubitemSearchable);
            this.subitemCounts.add(this.currentSubitemCounts);
            this.currentSubitemName = null;
            this.currentSubitemCode = null;
            this.currentSubitemSearchable = null;
            this.currentSubitemCounts = null;
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // SAX may split one text node across several calls, so text is appended rather than
        // assigned.
        this.text.append(ch, start, length);
    }
}
