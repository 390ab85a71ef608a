/*
 * Holds one result built by PdfSearcher: the source file name, a highlighted snippet, and a page
 * number and label when the index stores them.
 */
package app.reader;

public final class SearchHit {
	public String filename;
	public String snippet;
	public int pageNo;
	public String pageLabel;
}
