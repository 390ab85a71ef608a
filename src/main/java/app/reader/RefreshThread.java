package app.reader;

final class RefreshThread extends Thread
	{
		private ReaderActivity owner;

		RefreshThread(ReaderActivity paramReaderActivity)
			{
				owner = paramReaderActivity;
			}

		@Override
		public final void run()
			{
				ReaderActivity.access$10600(owner, 1, owner.currentWebView);
				// Message 1 is sent only after access$10600 has returned.
				owner.handler.sendEmptyMessage(1);
			}
	}
