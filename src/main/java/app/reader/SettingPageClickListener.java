/*
 * Sends any click to the owner panel's activity settings-page handler, passing null instead of the
 * clicked view.
 */
package app.reader;

import android.view.View;

final class SettingPageClickListener implements View.OnClickListener {
	private LibraryPanel owner;

	SettingPageClickListener(LibraryPanel lp) {
		owner = lp;
	}

	@Override
	public void onClick(View view) {
		owner.activity.onSettingPageBtnClick(null);
	}
}
