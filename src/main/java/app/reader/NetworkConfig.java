/*
 * Abstract base for network requests. Subclasses implement openStream and openFallbackStream, and
 * this class holds the shared settings for them: timeout, port, host, body content, headers and
 * callback. get, post and fetch all forward to openStream, with post passing its body as the
 * single extra argument. Two static helpers configure TLS for OkHttp: buildCertificatePinner turns
 * AppConfig.certificates into pins, and configureSsl installs a socket factory whose trust store
 * comes from bundled certificate resources.
 */
package app.reader;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import tw.edu.ncl.reader.R;

public abstract class NetworkConfig {
    protected int timeout = 30000;
    protected int port;
    protected String host;
    protected String content;
    protected String title;
    /**
     * addHeader with an existing key replaces its value.
     */
    protected HashMap<String, String> headers = new HashMap<String, String>();
    protected BookRecord callback;
    protected String label;

    public final void setContent(String content) {
        this.content = content;
    }

    public abstract InputStream openFallbackStream(String url, String... args) throws IOException;

    public abstract InputStream openStream(String url, String... args) throws IOException;

    public final InputStream get(String url, String... args) throws IOException {
        return openStream(url, args);
    }

    public final InputStream post(String url, String body) throws IOException {
        return openStream(url, body);
    }

    public final InputStream fetch(String url, String... args) throws IOException {
        return openStream(url, args);
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final int getPort() {
        return this.port;
    }

    public final void addHeader(String key, String value) {
        this.headers.put(key, value);
    }

    public final void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setCallback(BookRecord callback) {
        this.callback = callback;
    }

    /**
     * Returns null when AppConfig.certificates is null or empty, so callers must allow for having
     * no pinner. Otherwise every entry is pinned under its own name. Enabled entries whose name
     * occurs in the request host are also pinned under that exact host.
     */
    public static CertificatePinner buildCertificatePinner(String host) {
        ArrayList<ItemInfo> certificates = AppConfig.certificates;
        if (certificates == null || certificates.size() == 0) {
            return null;
        }
        // Expects a full URL, since only its parsed host part is compared. For example, an enabled
        // entry named b.c and a URL whose host is a.b.c give pins for both b.c and a.b.c.
        String hostName = Uri.parse(host).getHost();
        CertificatePinner.Builder builder = new CertificatePinner.Builder();
        Iterator it = AppConfig.certificates.iterator();
        while (it.hasNext()) {
            ItemInfo certificate = (ItemInfo) it.next();
            builder.add(certificate.name, "sha256/" + certificate.hash);
            if (certificate.enabled && hostName.contains(certificate.name)) {
                builder.add(hostName, "sha256/" + certificate.hash);
            }
        }
        return builder.build();
    }

    // Trusts only the certificates bundled in the two raw resources.
    protected static void configureSsl(OkHttpClient.Builder builder) {
        BufferedInputStream stream = null;
        BufferedInputStream extraStream = null;
        try {
            stream = new BufferedInputStream(AppConfig.context.getResources().openRawResource(R.raw.server_cert_a));
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            Collection certificates = factory.generateCertificates(stream);
            // Each resource must hold at least one certificate, or an IllegalArgumentException
            // ends the setup.
            if (certificates.isEmpty()) {
                throw new IllegalArgumentException("expected non-empty set of trusted certificates");
            }
            char[] password = "password".toCharArray();
            KeyStore keyStore = createKeyStore(password);
            // Certificates from both resources go into one key store under consecutive aliases.
            // For example, two in the first resource and one in the second become 0, 1 and 2.
            int index = 0;
            for (Certificate certificate : (Collection<Certificate>) certificates) {
                keyStore.setCertificateEntry(Integer.toString(index++), certificate);
            }
            extraStream = new BufferedInputStream(AppConfig.context.getResources()
                    .openRawResource(R.raw.server_cert_b));
            Collection extraCertificates = factory.generateCertificates(extraStream);
            if (extraCertificates.isEmpty()) {
                throw new IllegalArgumentException("expected non-empty set of trusted certificates");
            }
            for (Certificate certificate : (Collection<Certificate>) extraCertificates) {
                keyStore.setCertificateEntry(Integer.toString(index++), certificate);
            }
            KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).init(keyStore, password);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // The factory must yield exactly one X509TrustManager, because OkHttp's
            // sslSocketFactory takes that manager alongside the socket factory.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null random source leave those to the platform defaults, so
            // only the trust manager is replaced.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException e) {
            // Security failures are rethrown unchecked. The finally block closes both streams
            // whether or not setup succeeded.
            throw new RuntimeException(e);
        } finally {
            closeQuietly(stream);
            closeQuietly(extraStream);
        }
    }

    /**
     * Ignores a null stream and swallows close failures, so they cannot replace an exception
     * already leaving configureSsl.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Loading with a null stream creates an empty store. No stream is read, so an IOException is
     * treated as impossible and becomes an AssertionError.
     */
    private static KeyStore createKeyStore(char[] password) throws GeneralSecurityException {
        try {
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(null, password);
            return ks;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
