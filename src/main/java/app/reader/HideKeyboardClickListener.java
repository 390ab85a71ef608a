/*
 * Switches the annotation dialog to its preview tab (tab 0). It hides the note input and the color
 * panel, fades in the preview and its title, and closes the soft keyboard.
 */
package app.reader;

import android.app.Service;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

import tw.edu.ncl.reader.R;

final class HideKeyboardClickListener implements OnClickListener
{
	private AnnotationDialog owner;

	HideKeyboardClickListener(AnnotationDialog caller)
	{
		owner = caller;
	}

	public final void onClick(View view)
	{
		// tab 0: preview
		if(owner.pendingTab == 0)
		{
			// Tapping the tab that is already shown does nothing, so the fade is not restarted.
			return;
		}
		owner.pendingTab = 0;
		owner.previewTitle.clearAnimation();
		owner.previewTitle.setText(R.string.annotation_dialog_preview_text);
		owner.previewTitle.startAnimation(owner.fadeSet);
		owner.input.clearAnimation();
		owner.input.setVisibility(View.INVISIBLE);
		owner.previewPanel.clearAnimation();
		owner.previewPanel.setVisibility(View.INVISIBLE);
		owner.preview.clearAnimation();
		owner.preview.startAnimation(owner.fadeSet);
		// The keyboard may still be open from the note tab. It is hidden using the preview's
		// window token.
		InputMethodManager inputManager = (InputMethodManager)owner.ownerActivity.getSystemService(Service.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(owner.preview.getWindowToken(),0);
	}
}
