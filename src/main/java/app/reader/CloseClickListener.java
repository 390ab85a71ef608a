/*
 * Closes the lending-limit dialog it was created for when its button is tapped.
 */
package app.reader;

import android.view.View;
import android.view.View.OnClickListener;

final class CloseClickListener implements OnClickListener
{
	private LendCountRuleDialog owner;

	CloseClickListener(LendCountRuleDialog caller)
	{
		owner = caller;
	}

	public final void onClick(View view)
	{
		owner.dismiss();
	}
}
