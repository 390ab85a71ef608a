/*
 * Orders annotations by ascending book page number by subtracting page numbers; the adapter sets
 * these numbers before it sorts.
 */
package app.reader;

import epub.secondVersion.domain.EpubExAnnotation;

import java.util.Comparator;

final class AnnotationPageComparator implements Comparator {
	private AnnotationAdapter owner;

	AnnotationPageComparator(AnnotationAdapter annotationAdapter) {
		this.owner = annotationAdapter;
	}

	@Override
	public final int compare(Object a, Object b) {
		int pageNumberA = ((EpubExAnnotation) a).getPageNumberOfBook();
		int pageNumberB = ((EpubExAnnotation) b).getPageNumberOfBook();
		return pageNumberA - pageNumberB;
	}
}
