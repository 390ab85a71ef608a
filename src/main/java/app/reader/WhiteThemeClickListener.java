/*
 * Switches the reader to the white theme. It records "white" on the brightness dialog, then
 * reapplies the dialog's current text size and font index with it.
 */
package app.reader;

import android.view.View;
import android.view.View.OnClickListener;

final class WhiteThemeClickListener implements OnClickListener
{
	private BrightnessDialog owner;
	WhiteThemeClickListener(BrightnessDialog a)
	{
		owner = a;
	}
	@Override
	public void onClick(View v)
	{
		owner.themeName = "white";
		owner.readerActivity.changeTextStyle(owner.textSize, owner.fontSizeIndex, owner.themeName);
	}
}
