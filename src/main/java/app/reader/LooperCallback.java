/*
 * Runs FontRequests work on its handler thread. Message 1 runs its Runnable and then reschedules
 * message 0 after delayMillis; message 0 stops the thread if no message 1 is queued. Each run
 * pushes the shutdown back, so the thread stops only after delayMillis without work.
 */
package app.reader;

import android.os.Handler;
import android.os.Message;

final class LooperCallback
	implements Handler.Callback
{
	
	final FontRequests owner;
	
	LooperCallback(FontRequests fontrequests)
	{
		owner = fontrequests;
	}
	
	@Override
	public final boolean handleMessage(Message message)
	{
		switch (message.what)
		{
		case 0:
		{
			// Quit the worker thread once no work is pending.
			FontRequests fontrequests = owner;
			synchronized (fontrequests.lock)
			{
				if (!fontrequests.handler.hasMessages(1))
				{
					fontrequests.thread.quit();
					fontrequests.thread = null;
					fontrequests.handler = null;
				}
			}
			return true;
		}
		case 1:
		{
			FontRequests fontrequests = owner;
			((Runnable)message.obj).run();
			synchronized (fontrequests.lock)
			{
				fontrequests.handler.removeMessages(0);
				fontrequests.handler.sendMessageDelayed(fontrequests.handler.obtainMessage(0), fontrequests.delayMillis);
			}
			return true;
		}
		default:
			return true;
		}
	}
}
