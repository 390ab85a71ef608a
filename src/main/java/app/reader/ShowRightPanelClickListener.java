/*
 * Switches the annotation dialog to its note tab (tab 2) and fades in the title and the note
 * input. The keyboard is not opened here.
 */
package app.reader;

import android.view.View;
import android.view.View.OnClickListener;

import tw.edu.ncl.reader.R;

final class ShowRightPanelClickListener implements OnClickListener
{
	private AnnotationDialog owner;

	ShowRightPanelClickListener(AnnotationDialog caller)
	{
		owner = caller;
	}

	public final void onClick(View view)
	{
		// tab 2: note input
		if(owner.pendingTab == 2)
		{
			// Repeat taps on the note tab stop here.
			return;
		}
		owner.pendingTab = 2;
		owner.previewTitle.clearAnimation();
		owner.previewTitle.setText(R.string.annotation_dialog_note_text);
		owner.previewTitle.startAnimation(owner.fadeSet);
		owner.preview.clearAnimation();
		owner.previewPanel.clearAnimation();
		owner.input.clearAnimation();
		// The color panel's visibility is left unchanged.
		owner.input.setVisibility(View.VISIBLE);
		owner.input.startAnimation(owner.fadeSet);
	}
}
