/*
 * Saves the note typed in an AnnotationView. It copies the text into the annotation, stamps the
 * update time, stores the annotation under the book and node, then closes the editor drawer.
 */
package app.reader;

import android.view.View;

import java.util.Date;

public final class NoteSaveClickListener implements View.OnClickListener
{
	public NoteSaveClickListener(AnnotationView paramNoteView)
	{
	    this.noteView = paramNoteView;
	}
  
	public final void onClick(View paramView)
	{
	    this.noteView.annotation.setNoteText(this.noteView.noteEditText.getText().toString());
	    Date localDate = new Date();
	    // The time is stored in milliseconds since the epoch.
	    this.noteView.annotation.setSyncUpdateTime(localDate.getTime());
	    new AnnotationStore().updateAnnotation(this.noteView.bookId, this.noteView.annotation.getNodeId(), this.noteView.annotation);
	    this.noteView.editorHost.closeDrawer(this.noteView.editorLayout);
	}
	private AnnotationView noteView;
}
