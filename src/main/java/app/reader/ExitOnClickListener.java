package app.reader;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {
	private ActivityMessageHandler handler;
	
	ExitOnClickListener(ActivityMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			this.handler.activity.saveState();
			this.handler.activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
