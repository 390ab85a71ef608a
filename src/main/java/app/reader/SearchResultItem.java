/*
 * One search hit, rendered as one row by SearchIndexAdapter: thumbnail file name, chapter title
 * and page number.
 */
package app.reader;

public final class SearchResultItem {
	String thumbFile;
	public int pageNumber;
	String title;

	public SearchResultItem(String fileName, String chapterTitle, int pagenumber) {
		this.thumbFile = fileName;
		this.title = chapterTitle;
		this.pageNumber = pagenumber;
	}
}
