package app.reader;

final class RefreshThread extends Thread
	{
		private LegacyReaderActivity owner;

		RefreshThread(LegacyReaderActivity paramReaderActivity)
			{
				owner = paramReaderActivity;
			}

		@Override
		public final void run()
			{
				owner.loadSlotAndWait(1, owner.currentWebView);
				// Message 1 is sent only after loadSlotAndWait has returned.
				owner.tocLoader.sendEmptyMessage(1);
			}
	}
