/*
 * Selects the background color tab (selectedTab 0). It shades that tab gray and resets the border
 * and text tabs to the off-white unselected color.
 */
package app.reader;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;

final class PanelColorGrayClickListener implements OnClickListener
{
	private AnnotationDialog owner;

	PanelColorGrayClickListener(AnnotationDialog caller)
	{
		owner = caller;
	}

	public final void onClick(View v)
	{
		owner.backgroundTab.setBackgroundColor(Color.rgb(206, 206, 206));
		owner.borderTab.setBackgroundColor(Color.rgb(248,248,240));
		owner.textTab.setBackgroundColor(Color.rgb(248,248,240));
		owner.selectedTab = 0;
	}
}
