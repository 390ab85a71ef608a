/*
 * Switches the reader to the old theme. It records "old" on the brightness dialog, then reapplies
 * the dialog's current text size and font index with it.
 */
package app.reader;

import android.view.View;
import android.view.View.OnClickListener;

final class OldThemeClickListener implements OnClickListener
{
	private BrightnessDialog owner;
	OldThemeClickListener(BrightnessDialog a)
	{
		owner = a;
	}
	@Override
	public void onClick(View v)
	{
		owner.themeName = "old";
		owner.readerActivity.changeTextStyle(owner.textSize, owner.fontSizeIndex, owner.themeName);
	}
}
