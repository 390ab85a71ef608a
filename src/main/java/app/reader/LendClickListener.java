/*
 * Lend button for one row. It asks the dialog's lendHandler to prompt for that entry, then closes
 * the dialog.
 */
package app.reader;

import android.view.View;
import android.view.View.OnClickListener;

final class LendClickListener implements OnClickListener
{
	private LendBookDialog owner;
	private LoginResult book;

	LendClickListener(LendBookDialog caller, LoginResult book)
	{
		owner = caller;
		this.book = book;
	}

	@Override
	public void onClick(View v)
	{
		owner.lendHandler.promptEdit(owner.lendRecord,owner.libraryBook, book);
		owner.dismiss();
	}
}
