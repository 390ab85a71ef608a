/*
 * Orders search results by their page number in the book, smallest first.
 */
package app.reader;

import epub.secondVersion.domain.EpubSearchWord;

import java.util.Comparator;

final class PageNumberComparator implements Comparator 
{
	PageNumberComparator(SearchResultAdapter paramSearchResultAdapter)
	{
		this.adapter = paramSearchResultAdapter;
	}
	
	public final int compare(Object object1, Object object2)
	{
	    EpubSearchWord word1 = (EpubSearchWord)object1;
	    EpubSearchWord word2 = (EpubSearchWord)object2;
	    // Negative when the first word falls on an earlier page, and zero when both are on the
	    // same page.
	    return word1.getPageNumberOfBook() - word2.getPageNumberOfBook();
	}
	
	private SearchResultAdapter adapter;
}
