package app.reader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Fetches a URL without signing: args[0], when given, is posted as the body, otherwise the
 * request is a GET.
 */
public class HttpFetcher extends NetworkConfig {

    @Override
    public final InputStream openStream(String hostUrl, String... args) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(hostUrl).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(false);
        conn.setRequestProperty("Content-Type", content != null ? content : "text/xml; charset=utf-8");
        conn.setRequestProperty("User-Agent", AppConfig.userAgent);
        for (String name : headers.keySet()) {
            conn.setRequestProperty(name, headers.get(name));
        }
        if (args.length != 0) {
            conn.setRequestMethod(host != null ? host : "POST");
            conn.setDoOutput(true);
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            writer.write(args[0]);
            writer.close();
        } else if (host != null) {
            conn.setRequestMethod(host);
        }
        port = conn.getResponseCode();
        title = conn.getHeaderField(SignedHttpFetcher.titleHeader());
        label = conn.getHeaderField(SignedHttpFetcher.labelHeader());
        return conn.getInputStream();
    }

    @Override
    public final InputStream openFallbackStream(String hostUrl, String... args) throws IOException {
        if (content == null) {
            content = "application/x-www-form-urlencoded";
        }
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        clientBuilder.followRedirects(false);
        CertificatePinner pinner = buildCertificatePinner(hostUrl);
        if (pinner != null) {
            clientBuilder.certificatePinner(pinner);
        }
        Request.Builder builder = new Request.Builder().url(hostUrl);
        builder.addHeader("User-Agent", AppConfig.userAgent);
        for (String name : headers.keySet()) {
            builder.addHeader(name, headers.get(name));
        }
        if (args.length != 0) {
            builder.method(host != null ? host : "POST", RequestBody.create(MediaType.parse(content), args[0]));
        }
        Response response = clientBuilder.build().newCall(builder.build()).execute();
        port = response.code();
        title = response.header(SignedHttpFetcher.titleHeader());
        label = response.header(SignedHttpFetcher.labelHeader());
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + port);
        }
        return response.body().byteStream();
    }
}
