/*
 * Installs itself as the JVM-wide URL stream handler factory and serves the protocol handlers
 * chosen at construction. A static instance, guarded by a shared lock, allows only one registered
 * factory. reset tries to undo registration by nulling URL's factory field through reflection. If
 * that fails, reset marks the factory failed and empties URL's handler cache, so URL falls back to
 * its default handlers. Any exception while resolving a handler also sets failed, and from then on
 * every lookup returns null.
 */
package app.reader;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Hashtable;
import java.util.LinkedList;

public final class UrlHandlerFactory implements URLStreamHandlerFactory 
{

	/**
	 * The constructor uses these values to pick its handlers: FIRST=1, SECOND=2, BOTH=3.
	 */
	public static final class Mode 
	{
		public static final int FIRST;
		public static final int SECOND;
		public static final int BOTH;

		static {
			FIRST = 1;
			SECOND = 2;
			BOTH = 3;
		}

		protected Mode() {}
	}

	private static final Object LOCK = new Object();
	private static UrlHandlerFactory registeredInstance = null;
	private LinkedList handlers = new LinkedList();
	private boolean registered = false;
	private boolean failed = false;

	public UrlHandlerFactory(int mode, ResourceDispatcher resourceDispatcher, ConnectionPolicy loader) throws ClassNotFoundException 
	{
		// With BOTH, FirstHandler is added first and wins lookup ties. Any value other than 1, 2
		// or 3 adds no handler, so every lookup returns null.
		if (mode == Mode.BOTH || mode == 1)
			handlers.add(new FirstHandler(resourceDispatcher, loader));
		if (mode == Mode.BOTH || mode == 2)
			handlers.add(new SecondHandler(resourceDispatcher, loader));
	}

	public static UrlHandlerFactory getInstance() 
	{
		return registeredInstance;
	}

	public final boolean register() 
	{
		synchronized (LOCK) 
		{
			// Once any instance is registered, this returns whether it is this one and does not
			// retry. URL accepts a factory only once per JVM, so a refusal is swallowed and leaves
			// registered false; failed is not set, so a later call may try again.
			if (registeredInstance != null) 
			{
				boolean result = registeredInstance == this;
				return result;
			}
			
			if (!registered && !failed) 
			{
				try 
				{
					URL.setURLStreamHandlerFactory(this);
					registered = true;
					registeredInstance = this;
				} 
				catch (Throwable th) {}
			}
		}

		return registered;
	}

	/**
	 * Locks this and then LOCK, the same order that reset enters. A true result means the factory
	 * is still registered, so true signals that unregistering did not succeed. State is cleared
	 * only when the reflective clear succeeds.
	 */
	private boolean unregister() 
	{
		synchronized (this) 
		{
			synchronized (LOCK)
			{
				if (registeredInstance != this)
					return false;
				
				if (registered)
				{
					if (clearUrlFactoryField())
					{
						registered = false;
						registeredInstance = null;
					}
				}
			}
			return registered;
		}
	}

	@Override
	public final URLStreamHandler createURLStreamHandler(String protocolString) 
	{
		try 
		{
			// The handler is matched by exact protocol string, and the first match wins.
			// ThreadDeath is rethrown so a thread stop proceeds, while any other Throwable
			// permanently sets failed.
			if (failed)
				return null;
			else 
				for (Object urlStreamHandler : handlers) 
				{
					ProtocolHandler pHandler = (ProtocolHandler)urlStreamHandler;
					if (pHandler.getProtocol().equals(protocolString)) 
					{
						URLStreamHandler result = pHandler;
						return result;
					}
				}
			
			URLStreamHandler urlStreamHandler = null;
			return urlStreamHandler;
		} 
		catch (ThreadDeath death) 
		{
			throw death;
		}
		catch (Throwable th) 
		{
			failed = true;
			Diagnostics.report(th);
		}
		
		URLStreamHandler urlStreamHandler = null;
		return urlStreamHandler;
	}

	/**
	 * Nulls the static field of URL whose type is a factory, then calls the public setter with
	 * null. The setter comes second because it refuses while a factory is set. Returns true only
	 * when this whole sequence completes; an exception is reported and the next matching field is
	 * tried.
	 */
	private static boolean clearUrlFactoryField() 
	{
		boolean clearAttempted = false;

		Field[] fieldArr = URL.class.getDeclaredFields();
		int length = fieldArr.length;

		for (int i = 0; i < length; ++i) 
		{
			Field field_i = fieldArr[i];
			if (URLStreamHandlerFactory.class.isAssignableFrom(field_i.getType())) 
			{
				try 
				{
					field_i.setAccessible(true);
					field_i.set((Object) null, (Object) null);
					field_i.setAccessible(false);
					URL.setURLStreamHandlerFactory((URLStreamHandlerFactory) null);
					clearAttempted = true;
					break;
				} 
				catch (IllegalAccessException iae) {Diagnostics.reportFailure();}
				catch (SecurityException se) {Diagnostics.reportFailure();}
				catch (Throwable th) 
				{
					Diagnostics.reportFailure();
				}
			}
		}

		return clearAttempted;
	}

	/**
	 * Finds URL's static Hashtable of String to URLStreamHandler and empties it, so handlers
	 * obtained earlier are looked up again. Returns true once such a field is reached and cleared.
	 */
	private static boolean clearUrlCaches() 
	{
		boolean clearAttempted = false;

		Field[] fieldArr = URL.class.getDeclaredFields();
		int len$ = fieldArr.length;

		for (int i = 0; i < len$; ++i) 
		{
			Field field_i = fieldArr[i];
			if (Hashtable.class.isAssignableFrom(field_i.getType())) 
			{
				ParameterizedType pType = (ParameterizedType) field_i.getGenericType();
				Class typeParam0 = (Class) pType.getActualTypeArguments()[0];
				Class typeParam1 = (Class) pType.getActualTypeArguments()[1];
				if (String.class.isAssignableFrom(typeParam0)
						&& URLStreamHandler.class.isAssignableFrom(typeParam1)) 
				{
					try 
					{
						field_i.setAccessible(true);
						Hashtable hashTbl = (Hashtable) field_i.get((Object) null);
						if (hashTbl != null) 
						{
							hashTbl.clear();
						}
						field_i.setAccessible(false);
						clearAttempted = true;
						break;
					} 
					catch (IllegalArgumentException iae) {Diagnostics.reportFailure();}
					catch (SecurityException se) {Diagnostics.reportFailure();}
					catch (IllegalAccessException iae) {Diagnostics.reportFailure();}
				}
			}
		}

		return clearAttempted;
	}

	/**
	 * Returns true if unregistered or if the caches were cleared. For example, if the reflective
	 * clear fails, the factory stays installed but is marked failed with its cache emptied, and
	 * reset still returns true.
	 */
	public final synchronized boolean reset() {
		boolean cleared = false;
		unregister();
		if (registered) {
			failed = true;
			cleared = clearUrlCaches();
		}

		return !registered || cleared;
	}

}
