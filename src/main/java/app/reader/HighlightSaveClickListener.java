/*
 * Packs the current highlight selection and style into a Bundle and posts it as message 1 to the
 * dialog's settings handler, then logs an analytics event.
 */
package app.reader;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.flurry.android.FlurryAgent;

final class HighlightSaveClickListener implements OnClickListener
{
	private AnnotationDialog owner;

	HighlightSaveClickListener(AnnotationDialog caller)
	{
		owner = caller;
	}

	public final void onClick(View view)
	{
		Message msg = owner.settings.obtainMessage(1);
		Bundle data = new Bundle();
		// Orders the selection so that start is at most end, and writes the swap back into the
		// preview; for example, 40..12 becomes 12..40.
		if(owner.preview.selectionStart > owner.preview.selectionEnd)
		{
			int temp = owner.preview.selectionStart;
			owner.preview.selectionStart = owner.preview.selectionEnd;
			owner.preview.selectionEnd = temp;
		}
		data.putInt("startIndex", owner.preview.selectionStart);
		
		if(owner.preview.selectionStart > owner.preview.selectionEnd)
		{
			int temp = owner.preview.selectionStart;
			owner.preview.selectionStart = owner.preview.selectionEnd;
			owner.preview.selectionEnd = temp;
		}
		data.putInt("endIndex", owner.preview.selectionEnd);
		
		// Each style flag becomes a CSS-like keyword string, with "none" when the flag is off.
		if(owner.boldEnabled)
		{
			data.putString("fontWeight", "bold");
		}
		else
		{
			data.putString("fontWeight", "none");
		}
		if(owner.underlineEnabled)
		{
			data.putString("textDecoration", "underline");
		}
		else
		{
			data.putString("textDecoration", "none");
		}
		data.putString("fontColor", owner.textColor);
		data.putString("bgColor", owner.backgroundColor);
		data.putString("borderColor", owner.borderColor);
		// The note text is HTML-escaped before it is sent.
		String noteText = HtmlEscaper.escape(owner.input.getText().toString());
		data.putString("noteText", noteText);
		// The updateAnnID slot is filled from colorIndex.
		data.putInt("updateAnnID", owner.colorIndex);
		msg.setData(data);
		// Delivery is asynchronous, so the handler receives the data after this click returns.
		msg.sendToTarget();
		FlurryAgent.logEvent(LogActionNames.epubCLine);
	}
}
