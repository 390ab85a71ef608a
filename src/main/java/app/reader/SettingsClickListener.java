/*
 * Forwards a help-button click to the panel's BookActivity to show the help image, so
 * pagerActivity must be set first.
 */
package app.reader;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener
{
	private ReaderSettingsView settingsView;
	
	SettingsClickListener(ReaderSettingsView settingsView)
	{
		this.settingsView = settingsView;
	}

	@Override
	public final void onClick(View view)
	{
		this.settingsView.pagerActivity.showHelpImage();
	}
}
