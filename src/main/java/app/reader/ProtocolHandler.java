package app.reader;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Opens connections through the platform's own handler for one protocol, so URL's factory is
 * not asked again.
 */
public abstract class ProtocolHandler extends URLStreamHandler {
    private final URLStreamHandler base;

    ProtocolHandler(String baseClassName) throws ClassNotFoundException {
        try {
            base = (URLStreamHandler) Class.forName(baseClassName).newInstance();
        } catch (InstantiationException e) {
            throw new ClassNotFoundException(baseClassName, e);
        } catch (IllegalAccessException e) {
            throw new ClassNotFoundException(baseClassName, e);
        }
    }

    public abstract String getProtocol();

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        return new URL(null, url.toString(), base).openConnection();
    }

    @Override
    protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        return new URL(null, url.toString(), base).openConnection(proxy);
    }
}
