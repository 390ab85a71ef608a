/*
 * Runs on the UI thread to end a text selection in the web view; for a highlight it first opens
 * the annotation menu, and for any other type it only clears the selection.
 */
package app.reader;

import epub.secondVersion.domain.EpubExAnnotation;

final class ClearSelectionTask implements Runnable {

	private EpubWebView webView;
	private EpubExAnnotation annotation;

	ClearSelectionTask(EpubWebView webView, EpubExAnnotation annotation) {
		this.webView = webView;
		this.annotation = annotation;
	}

	public final void run() {

		if (annotation.getAnnoType() == EpubExAnnotation.AnnotationType.HighLight) {
			this.webView.showAnnotationMenu(annotation);
		}
		// The page-side selection is cleared after the menu is requested, so the highlight
		// annotation passed in is the one the menu shows.
		this.webView.loadUrl("javascript:android.selection.clearSelection();");
	}
}
