/*
 * Selects the border color tab (selectedTab 1). It shades that tab gray and resets the background
 * and text tabs to the off-white unselected color.
 */
package app.reader;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;

final class PanelColorWhiteClickListener implements OnClickListener
{
	private AnnotationDialog owner;

	PanelColorWhiteClickListener(AnnotationDialog caller)
	{
		owner = caller;
	}

	public final void onClick(View v)
	{
		owner.borderTab.setBackgroundColor(Color.rgb(206, 206, 206));
		owner.backgroundTab.setBackgroundColor(Color.rgb(248,248,240));
		owner.textTab.setBackgroundColor(Color.rgb(248,248,240));
		owner.selectedTab = 1;
	}
}
