/*
 * Dismisses the push dialog held by the owning list view when a share task reports that it has
 * completed.
 */
package app.reader;

public final class DismissListener implements Callback
{
	private PushItemClickListener parent;

	DismissListener(PushItemClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onComplete()
	{
		this.parent.listView.pushDialog.dismiss();
	}
}
