/*
 * Wraps another SSLContextSpi and forwards each engine call to it by reflection, because those
 * methods are protected. The socket factory result is the one exception: it is wrapped in a
 * SocketFactoryWrapper that carries the config and policy. A static probe looks up the seven
 * methods and calls each through a throwaway instance. If anything fails, initialized stays false
 * and create returns null.
 */
package app.reader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyManagementException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class SafeSSLContext extends SSLContextSpi {

	/**
	 * Slot order (0 to 6) must match the index each override passes to invokeWrapped or
	 * initDelegate.
	 */
	private static Method[] methods = new Method[7];
	private static boolean initialized = false;

	// Probe every reflective call once; wrapping stays disabled if any of them fails.
	static {
		try {
			methods[0] = SSLContextSpi.class.getDeclaredMethod("engineCreateSSLEngine");
			methods[1] = SSLContextSpi.class.getDeclaredMethod("engineCreateSSLEngine", String.class, int.class);
			methods[2] = SSLContextSpi.class.getDeclaredMethod("engineGetClientSessionContext");
			methods[3] = SSLContextSpi.class.getDeclaredMethod("engineGetServerSessionContext");
			methods[4] = SSLContextSpi.class.getDeclaredMethod("engineGetServerSocketFactory");
			methods[5] = SSLContextSpi.class.getDeclaredMethod("engineGetSocketFactory");
			methods[6] = SSLContextSpi.class.getDeclaredMethod("engineInit", KeyManager[].class, TrustManager[].class, SecureRandom.class);
			ReflectionHelper.makeAccessible(methods);
			// The inner instance has no delegate, so its calls return null. Calling the outer one
			// therefore exercises every reflective Method without touching a real SSL provider.
			SafeSSLContext safeSSL = new SafeSSLContext(new SafeSSLContext(), null, null);
			safeSSL.engineCreateSSLEngine();
			safeSSL.engineCreateSSLEngine(null, 0);
			safeSSL.engineGetClientSessionContext();
			safeSSL.engineGetServerSessionContext();
			safeSSL.engineGetServerSocketFactory();
			safeSSL.engineGetSocketFactory();
			safeSSL.engineInit(null, null, null);
			initialized = true;
		} catch (Throwable ex) {
			Diagnostics.reportFailure();
			initialized = false;
		}
	}

	private SSLContextSpi delegate;
	private ResourceDispatcher sslConfig;
	private ConnectionPolicy policy;

	private SafeSSLContext(SSLContextSpi delegate, ResourceDispatcher sslConfig, ConnectionPolicy policy) {
		this.delegate = delegate;
		this.sslConfig = sslConfig;
		this.policy = policy;
	}

	/**
	 * Callers must handle a null result, or check isAvailable first.
	 */
	public static SafeSSLContext create(SSLContextSpi delegate, ResourceDispatcher sslConfig, ConnectionPolicy policy) {
		return initialized ? new SafeSSLContext(delegate, sslConfig, policy) : null;
	}

	private SafeSSLContext() {
	}

	public static boolean isAvailable() {
		return initialized;
	}

	/**
	 * A null delegate yields null for every call, which the probe depends on. An
	 * InvocationTargetException is unwrapped so the delegate's own exception or Error reaches the
	 * caller. Other reflection failures become ReflectiveRuntimeException.
	 */
	private Object invokeDelegate(int index, Object... args) throws Exception {
		if (delegate == null) {
			return null;
		}
		try {
			return methods[index].invoke(delegate, args);
		} catch (IllegalArgumentException ex) {
			throw new ReflectiveRuntimeException(ex);
		} catch (IllegalAccessException ex) {
			throw new ReflectiveRuntimeException(ex);
		} catch (InvocationTargetException ex) {
			Throwable cause = ex.getTargetException();
			if (cause == null) {
				throw new ReflectiveRuntimeException(ex);
			} else if (cause instanceof Exception) {
				throw (Exception) cause;
			} else if (cause instanceof Error) {
				throw (Error) cause;
			} else {
				throw new ReflectiveRuntimeException(ex);
			}
		} catch (ClassCastException ex) {
			throw new ReflectiveRuntimeException(ex);
		}
	}

	/**
	 * Used for engine methods that declare no checked exceptions: runtime exceptions pass through
	 * unchanged and checked ones are wrapped.
	 */
	private Object invokeWrapped(int index, Object... args) {
		try {
			return invokeDelegate(index, args);
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new ReflectiveRuntimeException(ex);
		}
	}

	/**
	 * engineInit declares KeyManagementException, so that exception is rethrown as is rather than
	 * wrapped.
	 */
	private Object initDelegate(Object... args) throws KeyManagementException {
		try {
			return invokeDelegate(6, args);
		} catch (RuntimeException ex) {
			throw ex;
		} catch (KeyManagementException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new ReflectiveRuntimeException(ex);
		}
	}

	@Override
	protected SSLEngine engineCreateSSLEngine() {
		return (SSLEngine) invokeWrapped(0);
	}

	@Override
	protected SSLEngine engineCreateSSLEngine(String peerHost, int peerPort) {
		return (SSLEngine) invokeWrapped(1, peerHost, peerPort);
	}

	@Override
	protected SSLSessionContext engineGetClientSessionContext() {
		return (SSLSessionContext) invokeWrapped(2);
	}

	@Override
	protected SSLSessionContext engineGetServerSessionContext() {
		return (SSLSessionContext) invokeWrapped(3);
	}

	@Override
	protected SSLServerSocketFactory engineGetServerSocketFactory() {
		return (SSLServerSocketFactory) invokeWrapped(4);
	}

	@Override
	protected SSLSocketFactory engineGetSocketFactory() {
		// If building the wrapper throws, the failure is reported and the plain factory is
		// returned, but ThreadDeath is rethrown so a stopped thread still stops.
		SSLSocketFactory factory = (SSLSocketFactory) invokeWrapped(5);
		if (factory != null) {
			try {
				factory = new SocketFactoryWrapper(factory, sslConfig, policy);
			} catch (ThreadDeath t) {
				throw t;
			} catch (Throwable t) {
				Diagnostics.report(t);
			}
		}
		return factory;
	}

	@Override
	protected void engineInit(KeyManager[] keyManager, TrustManager[] trustManager, SecureRandom secureRandom) throws KeyManagementException {
		initDelegate(keyManager, trustManager, secureRandom);
	}

	/**
	 * equals, hashCode and toString all come from the delegate, so the wrapper is compared and
	 * printed as the context it wraps.
	 */
	@Override
	public boolean equals(Object other) {
		return delegate.equals(other);
	}

	@Override
	public int hashCode() {
		return delegate.hashCode();
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

}
