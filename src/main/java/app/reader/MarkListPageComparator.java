/*
 * Sorts annotations in ascending order of the book page number that MarkListAdapter stored on each
 * one before sorting.
 */
package app.reader;

import epub.secondVersion.domain.EpubExAnnotation;

final class MarkListPageComparator implements java.util.Comparator
{
	
	private MarkListAdapter adapter;

	MarkListPageComparator(MarkListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
    public final int compare(Object o1, Object o2)
    {
         EpubExAnnotation annotation1 = (EpubExAnnotation)o1;
         EpubExAnnotation annotation2 = (EpubExAnnotation)o2;
         return annotation1.getPageNumberOfBook() - annotation2.getPageNumberOfBook();
    }

}
