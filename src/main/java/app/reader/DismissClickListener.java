/*
 * Closes the lendable-books dialog it was created for when tapped.
 */
package app.reader;

import android.view.View;
import android.view.View.OnClickListener;

final class DismissClickListener implements OnClickListener
{
	private LendBookDialog owner;

	DismissClickListener(LendBookDialog caller)
	{
		owner = caller;
	}

	@Override
	public void onClick(View v)
	{
		owner.dismiss();
	}
}
