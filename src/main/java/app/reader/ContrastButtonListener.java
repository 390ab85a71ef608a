package app.reader;

import android.content.Intent;
import android.view.View;

/**
 * Opens the list of the book's notes and highlights; the pick comes back through
 * onActivityResult.
 */
final class ContrastButtonListener implements View.OnClickListener {
	private final LegacyReaderActivity reader;

	ContrastButtonListener(LegacyReaderActivity reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View view) {
		LegacyReaderActivity.annotations = new EpubAnnotationDao().getParsedAnnotations(reader.book.title);
		reader.buildAnnotationTitles();
		reader.startActivityForResult(new Intent(reader, AnnotationPickActivity.class), 0);
	}
}
