/*
 * Dispatches connection events on a Looper for one ClientConnection. Each Message carries its
 * connection id in arg1, its kind in what and a code or cause in arg2. Messages from an older
 * connection are dropped. Kinds 1, 2 and 7 wrap a ListenerRequest that is either delivered or
 * unregistered. The remaining kinds update fields shared on the client: the result passed to its
 * callback, the last error code and time, and the suspension cause and time.
 */
package app.reader;

import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class ClientHandler extends Handler {
    private ClientConnection client;
    
    public ClientHandler(final ClientConnection connectionClient, final Looper looper) {
        super(looper);
        client = connectionClient;
    }
    
    @Override
    public final void handleMessage(final Message message) {
    	// the message belongs to an earlier connection
    	if (client.connectionId.get() != message.arg1) {
    		// A stale message of these kinds still holds a ListenerRequest, so it is unregistered
    		// to remove it from the client's list. For example, arg1 of 3 while connectionId is 4
    		// takes this path.
    		if (message.what == 2 || message.what == 1 || message.what == 7) {
    			((ListenerRequest) message.obj).unregister();
    		}

    		return;
    	}

    	// Kinds 1, 7, 4 and 5 are acted on only while the client is connecting; otherwise the
    	// object is unregistered and the message is dropped.
    	if ((message.what == 1 || message.what == 7 || message.what == 4 || message.what == 5) && !client.isConnecting()) {
    		((ListenerRequest) message.obj).unregister();
    		return;
    	}

    	if (message.what == 4) {
            client.lastResult = new ResultMessage(message.arg2);

            // A code from arg2 triggers one retry through state 3 when the client allows it. Once
            // retryAttempted is set, or when no retry is possible, the result goes to the
            // callback.
            if (client.canRetry() && !client.retryAttempted) {
                client.updateState(3, null);
            } else {
            	ResultMessage result;
                if (client.lastResult != null) {
                    result = client.lastResult;
                } else {
                    // A result with code 8 is the fallback when no earlier result exists.
                    result = new ResultMessage(8);
                }

                client.resultCallback.onResult(result);
                client.lastErrorCode = result.errorCode;
                client.lastErrorTime = System.currentTimeMillis();
            }
        } else if (message.what == 5) {
        	ResultMessage resultMessage;
            if (client.lastResult != null) {
                resultMessage = client.lastResult;
            } else {
                resultMessage = new ResultMessage(8);
            }

            client.resultCallback.onResult(resultMessage);
            client.lastErrorCode = resultMessage.errorCode;
            client.lastErrorTime = System.currentTimeMillis();
        } else if (message.what == 3) {
            PendingIntent pendingIntent = null;

            // obj is used as a PendingIntent only when it is one; otherwise the result carries
            // none.
            if (message.obj instanceof PendingIntent) {
                pendingIntent = (PendingIntent) message.obj;
            }

            final ResultMessage result = new ResultMessage(message.arg2, pendingIntent);

            client.resultCallback.onResult(result);
            client.lastErrorCode = result.errorCode;
            client.lastErrorTime = System.currentTimeMillis();
        } else if (message.what == 6) {
            // Sets state 5, notifies observers, stores the cause and time, and then swaps state 5
            // for 1 through replaceState.
            client.updateState(5, null);

            if (client.observers != null) {
                final ObserverHolder holder = client.observers;
                final int value = message.arg2;
                holder.observer.onSuspended();
            }

            client.suspendCause = message.arg2;
            client.suspendTime = System.currentTimeMillis();

            client.replaceState(5, 1, null);
        } else if (message.what == 2 && !client.isConnected()) {
            ((ListenerRequest) message.obj).unregister();
        } else if (message.what == 2 || message.what == 1 || message.what == 7) {
            ((ListenerRequest) message.obj).deliver();
        } else {
            final StringBuilder builder = new StringBuilder(45);
            builder.append("Don't know how to handle message: ").append(message.what);
            Log.wtf("GmsClient", builder.toString(), new Exception());
        }
    }
}
