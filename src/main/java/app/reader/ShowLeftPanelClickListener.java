/*
 * Switches the annotation dialog to its color panel tab (tab 1). It fades in the title and the
 * color panel, hides the note input and closes the soft keyboard.
 */
package app.reader;

import android.app.Service;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

import tw.edu.ncl.reader.R;

final class ShowLeftPanelClickListener implements OnClickListener
{
	private AnnotationDialog owner;

	ShowLeftPanelClickListener(AnnotationDialog caller)
	{
		owner = caller;
	}

	public final void onClick(View view)
	{
		// tab 1: color panel
		if(owner.pendingTab == 1)
		{
			// Repeat taps on the tab already shown are ignored.
			return;
		}
		// clearAnimation stops any fade still running, so the new fade starts from the beginning.
		owner.previewTitle.clearAnimation();
		owner.previewTitle.setText(R.string.annotation_dialog_change_color_text);
		owner.previewTitle.startAnimation(owner.fadeSet);
		owner.preview.clearAnimation();
		owner.input.clearAnimation();
		owner.previewPanel.clearAnimation();
		owner.previewPanel.setVisibility(View.VISIBLE);
		owner.previewPanel.startAnimation(owner.fadeSet);
		owner.input.setVisibility(View.INVISIBLE);
		InputMethodManager inputManager = (InputMethodManager)owner.ownerActivity.getSystemService(Service.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(owner.preview.getWindowToken(),0);
		// The tab is marked only once the switch is done. The preview itself is left as it was.
		owner.pendingTab = 1;
	}
}
