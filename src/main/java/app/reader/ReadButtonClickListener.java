/*
 * On click, sends the reader's annotation handler code 3 when the page-number field is blank after
 * trimming, or code 2 otherwise. It then hides the bottom bar and logs an analytics event.
 */
package app.reader;

import android.view.View;

import com.flurry.android.FlurryAgent;

final class ReadButtonClickListener implements View.OnClickListener {
	
	private LegacyReaderActivity owner;

	ReadButtonClickListener(LegacyReaderActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		int messageCode = owner.pageNumberInput.getText().toString().trim().length() == 0
				? 3
				: 2;
		owner.annotationListener.obtainMessage(messageCode).sendToTarget();
		owner.bottomBar.setVisibility(View.GONE);
		FlurryAgent.logEvent(LogActionNames.epubCNote);
	}
}
