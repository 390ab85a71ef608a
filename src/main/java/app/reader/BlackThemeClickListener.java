/*
 * Switches the reader to the black theme. It records "black" on the brightness dialog, then
 * reapplies the dialog's current text size and font index with it.
 */
package app.reader;

import android.view.View;
import android.view.View.OnClickListener;

final class BlackThemeClickListener implements OnClickListener
{
	private BrightnessDialog owner;
	BlackThemeClickListener(BrightnessDialog a)
	{
		owner = a;
	}
	@Override
	public void onClick(View v)
	{
		owner.themeName = "black";
		owner.readerActivity.changeTextStyle(owner.textSize, owner.fontSizeIndex, owner.themeName);
	}
}
