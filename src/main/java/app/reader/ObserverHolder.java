/*
 * Holds one ConnectionCallbacks instance, set at construction, in a package-private field.
 */
package app.reader;

public final class ObserverHolder
{
	ConnectionApi.ConnectionCallbacks observer;
	
	ObserverHolder(ConnectionApi.ConnectionCallbacks connectioncallbacks)
	{
		observer = connectioncallbacks;
	}
}
