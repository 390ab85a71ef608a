/*
 * Stores whether the paged radio is checked into the shared settings' animationEnabled; any other
 * checked id, including the scroll radio, sets it false.
 */
package app.reader;

import android.widget.RadioGroup;

final class ScrollModeListener implements RadioGroup.OnCheckedChangeListener
{
	private ReaderSettingsView settingsView;

	ScrollModeListener(ReaderSettingsView settingsView)
	{
		this.settingsView = settingsView;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId)
	{
		this.settingsView.settings.animationEnabled = checkedId == this.settingsView.pagedRadio.getId();
	}
}
