/*
 * Holds one ConnectionFailedListener, set at construction, in a package-private field.
 */
package app.reader;

public final class ListenerHolder
{
	ConnectionApi.ConnectionFailedListener listener;
	
	ListenerHolder(ConnectionApi.ConnectionFailedListener connectionfailedlistener)
	{
		listener = connectionfailedlistener;
	}
}
