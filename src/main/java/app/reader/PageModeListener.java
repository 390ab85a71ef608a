/*
 * Writes the page-mode radio choice into the shared reader settings. The two-page radio sets
 * showToolbar true and the one-page radio sets it false, while any other id changes nothing.
 */
package app.reader;

import android.widget.RadioGroup;

final class PageModeListener implements RadioGroup.OnCheckedChangeListener
{
	private ReaderSettingsView settingsView;
	
	PageModeListener(ReaderSettingsView settingsView)
	{
		this.settingsView = settingsView;
	}
	
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId)
	{
		if(checkedId == this.settingsView.twoPageRadio.getId())
		{
			this.settingsView.settings.showToolbar = true;
		}
		else if(checkedId == this.settingsView.onePageRadio.getId())
		{
			this.settingsView.settings.showToolbar = false;
		}
	}
}
