/*
 * Fetches a resource over HTTP with signed request headers and returns its body only after
 * checking the server's signature on it. openStream uses HttpURLConnection and openFallbackStream
 * uses OkHttp, but both follow the same order: add fixed, locale and caller headers, derive a
 * per-call timestamp, nonce and key, sign the request, send it, then check the status, the
 * response age, the echoed nonce and a decrypted digest of body plus timestamp. Both read
 * inherited connection settings (callback, timeout, headers, host, content) and write the response
 * code and two header values back into the inherited port, title and label fields. The fixed
 * header names, error messages and most fixed values are built by decodeString.
 */
package app.reader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import o.ContentDecryptor;

import okhttp3.CertificatePinner;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SignedHttpFetcher extends NetworkConfig {
    /**
     * Largest accepted gap, in seconds, between the local clock and the timestamp the server
     * returns; the check uses a strict greater-than, so a response exactly 300 seconds old still
     * passes.
     */
    private int maxAgeSeconds = 300;

    /**
     * Needs a non-null callback and a first element in args, which is both the request body and
     * the signed text; an empty args array fails with ArrayIndexOutOfBoundsException when encBody
     * is built. The body is buffered in memory and handed back as a fresh ByteArrayInputStream
     * only once every check passes, so a caller never sees unverified bytes.
     */
    @Override
    public final InputStream openStream(String hostUrl, String ... args) throws IOException {
        // callback supplies the version, download URL, id list and book id used for the signing
        // key, so nothing is sent without it.
        if (callback == null) {
            throw new IOException(decodeString((byte) encodedBytes[182], (short) 146, (byte) encodedBytes[17]));
        }
        URL url = new URL(hostUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // timeout is applied in milliseconds to both connecting and reading.
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        // This first method value is replaced before sending, when the method chosen from host is
        // set after the signature headers.
        conn.setRequestMethod(decodeString((byte) encodedBytes[39], (short) (encodedBytes[39] | 0xa0), (byte) encodedBytes[6]));
        conn.setUseCaches(false);
        // Redirects are not followed, so a 3xx answer reaches the status check and fails there
        // instead of being fetched from another location.
        conn.setInstanceFollowRedirects(false);
        conn.setRequestProperty(decodeString((byte) encodedBytes[229], (short) (keyOffset - 3), (byte) encodedBytes[11]), decodeString((byte) -encodedBytes[106], (short) 283, (byte) encodedBytes[12]));
        conn.setRequestProperty(decodeString((byte) encodedBytes[96], (short) 168, (byte) encodedBytes[93]), decodeString((byte) encodedBytes[13], (short) 184, (byte) encodedBytes[4]));

        // The user-agent header is sent only when the URL contains this decoded fragment.
        if (hostUrl.contains(decodeString((byte) encodedBytes[84], (short) 306, (byte) encodedBytes[20]))) {
            conn.setRequestProperty(decodeString((byte) (encodedBytes[32] + 1), (short) encodedBytes[181], (byte) -encodedBytes[54]),
                    AppConfig.userAgent);
        }
        // language header from the default locale
        Locale locale = Locale.getDefault();
        // The tag is language, hyphen, country: a default locale with language "en" and country
        // "US" gives "en-US", and a locale without a country leaves a trailing hyphen such as
        // "en-".
        String langtag = String.format("%s-%s", locale.getLanguage(), locale.getCountry());
        // Three cases pick the value of one header: an exact match with the first decoded tag
        // sends that tag, a tag containing the second fragment sends a second fixed value, and any
        // other locale gets a third value.
        if (langtag.equals(decodeString((short) 75, (short) 364, (byte) encodedBytes[20]))) {
            conn.setRequestProperty(decodeString((byte) -encodedBytes[22], (short) ((byte) -encodedBytes[22] | 0xa4), (byte) encodedBytes[40]),
                    decodeString((short) 75, (short) 364, (byte) encodedBytes[20]));
        } else if (langtag.contains(decodeString((short) 75, (short) (keyOffset - 2), (byte) encodedBytes[5]))) {
            conn.setRequestProperty(decodeString((byte) -encodedBytes[22], (short) ((byte) -encodedBytes[22] | 0xa4), (byte) encodedBytes[40]),
                    decodeString((short) 75, (short) 92, (byte) encodedBytes[20]));
        } else {
            conn.setRequestProperty(decodeString((byte) -encodedBytes[22], (short) ((byte) -encodedBytes[22] | 0xa4), (byte) encodedBytes[40]),
                    decodeString((byte) encodedBytes[64], (short) 371, (byte) encodedBytes[20]));
        }

        // Caller headers come after the fixed ones; setRequestProperty replaces an existing value,
        // so a caller header with the same name overrides a fixed one, while the signature headers
        // set later override the caller's.
        if (headers != null && !headers.isEmpty()) {
            for (String name : headers.keySet()) {
                conn.setRequestProperty(name, headers.get(name));
            }
        }

        // request signature headers
        Long timestamp = System.currentTimeMillis() / 1000L;
        // The timestamp is in whole seconds; the random nonce must come back unchanged in the
        // response, which ties that response to this request.
        String nonce = UUID.randomUUID().toString();
        String Version = callback.version;
        // The download URL is lower-cased both here and for sign, so URLs that differ only in case
        // give the same key input and the same sign header.
        String book = AppConfig.hashKey(callback.downloadUrl.toLowerCase());
        String UserID = callback.idList;
        // A null book id becomes the empty string, so the fourth key argument is never null.
        String BookId = callback.bookId != null ? callback.bookId : "";

        Key key;
        try {
            // The signing key comes from a reflective static call taking version, hashed URL, id
            // list and book id in that order. Any failure is rethrown unchecked as its cause; when
            // the throwable has no cause, throwing null raises a NullPointerException instead.
            key = (Key) Class.forName("o.zf")
                    .getMethod("\u02ca", String.class, String.class, String.class, String.class)
                    .invoke(null, Version, book, UserID, BookId);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
        // encBody is the digest of args[0], a decoded separator and the timestamp, encrypted with
        // that key and turned into text by ByteCodec; the response check rebuilds the same body,
        // separator, timestamp shape from the server's side.
        String encBody = new String(ByteCodec.decode(ContentDecryptor.encrypt(DigestUtil.digest(
                new StringBuffer(args[0]).append(decodeString((short) 77, (short) 382, (byte) encodedBytes[5])).
                        append(timestamp).toString()), key)));

        // sign wraps the Base64 form of the lower-cased download URL, taken as platform-default
        // bytes, between two decoded fixed pieces.
        String sign = decodeString((byte) encodedBytes[40], (short) 380, (byte) encodedBytes[15]) +
                Base64Codec.encode(callback.downloadUrl.toLowerCase().getBytes()) + decodeString((byte) encodedBytes[274], (short) (encodedBytes[274] | 0x4d), (byte) encodedBytes[5]);
        // Five signature headers follow: the encrypted digest, the timestamp, one fixed value,
        // sign and the nonce. The response is later read for an encrypted digest and a timestamp
        // under the same two header names used here.
        conn.setRequestProperty(decodeString((byte) encodedBytes[288], (short) 276, (byte) encodedBytes[229]), encBody);
        conn.setRequestProperty(decodeString((byte) encodedBytes[288], (short) (encodedBytes[288] | 0xc2), (byte) encodedBytes[124]), timestamp.toString());
        conn.setRequestProperty(decodeString((byte) encodedBytes[288], (short) 163, (byte) encodedBytes[76]), decodeString((byte) encodedBytes[13], (short) encodedBytes[288], (byte) encodedBytes[6]));
        conn.setRequestProperty(decodeString((byte) encodedBytes[288], (short) 256, (byte) encodedBytes[51]), sign);
        conn.setRequestProperty(decodeString((byte) encodedBytes[288], (short) 354, (byte) encodedBytes[274]), nonce);

        // The default method is decoded here and replaced by host whenever that field is set.
        String method = decodeString((byte) (encodedBytes[204] - 1), (short) ((byte) (encodedBytes[204] - 1) | 0x14e), (byte) encodedBytes[13]);
        if (host != null) {
            method = host;
        }
        conn.setRequestMethod(method);
        // Enabling output before getOutputStream makes the connection send args[0] as the request
        // body; closing the writer ends the body before the response is requested.
        conn.setDoOutput(true);
        OutputStream os = conn.getOutputStream();
        // The body text is encoded with a decoded charset name, while the signed digest was built
        // from the same args[0] string.
        OutputStreamWriter writer = new OutputStreamWriter(os, decodeString((byte) -encodedBytes[271], (short) 287, (byte) encodedBytes[20]));
        writer.write(args[0]);
        writer.flush();
        writer.close();

        // The status code and two response headers, whose names titleHeader and labelHeader also
        // return, are stored in inherited fields before any check, so they stay set even when the
        // call then throws.
        port = conn.getResponseCode();
        title = conn.getHeaderField(decodeString((byte) encodedBytes[229], (short) 106, (byte) encodedBytes[52]));
        label = conn.getHeaderField(decodeString((byte) encodedBytes[268], (short) (encodedBytes[32] + 1), (byte) encodedBytes[11]));
        decodeString((byte) encodedBytes[96], (short) (encodedBytes[96] | 0x148), (byte) encodedBytes[5]);
        decodeString((byte) encodedBytes[288], (short) encodedBytes[4], (byte) ((short) encodedBytes[4] | 0x21));
        // getInputStream itself throws an IOException for status 400 and above, so the explicit
        // status check only catches other non-200 codes such as 204 or an unfollowed 3xx.
        InputStream in = conn.getInputStream();

        if (200 != port) {
            throw new IOException(decodeString((byte) (encodedBytes[125] - 1), (short) 146, (byte) encodedBytes[4]) + port);
        }

        decodeString((byte) encodedBytes[96], (short) (encodedBytes[96] | 0x148), (byte) encodedBytes[5]);
        decodeString((byte) encodedBytes[288], (short) -encodedBytes[278], (byte) -encodedBytes[271]);
        conn.getHeaderField(decodeString((byte) encodedBytes[288], (short) encodedBytes[124], (byte) encodedBytes[124]));
        // Long.parseLong throws NumberFormatException when the timestamp header is missing or not
        // numeric, so a response without it fails here.
        long timestampOnSign = Long.parseLong(conn.getHeaderField(decodeString((byte) encodedBytes[288], (short) (encodedBytes[288] | 0xc2), (byte) encodedBytes[124])));

        // reject stale responses and responses for another nonce
        if (System.currentTimeMillis() / 1000 - timestampOnSign > this.maxAgeSeconds) {
            // Age is local seconds minus server seconds: with a local clock of 1000 and a server
            // value of 690 the age is 310, above 300, so the response is rejected; a server
            // timestamp ahead of the local clock gives a negative age and passes.
            throw new IOException(decodeString((byte) encodedBytes[229], (short) 338, (byte) encodedBytes[13]));
        } else if (!nonce.equals(conn.getHeaderField(decodeString((byte) encodedBytes[288], (short) encodedBytes[124], (byte) encodedBytes[124])))) {
            // The response must echo the exact nonce generated for this call.
            throw new IOException(decodeString((byte) encodedBytes[229], (short) 357, (byte) encodedBytes[13]));
        }

        PublicKey pk = null;
        try {
            // The public key comes from a class-path resource, and a missing resource gives a null
            // stream. The three listed key errors are only printed, leaving pk null when it
            // reaches decrypt.
            InputStream inKeyStore = SignedHttpFetcher.class.getResourceAsStream(decodeString((byte) encodedBytes[4], (short) (encodedBytes[4] | 0x12e), (byte) encodedBytes[51]));
            pk = ContentDecryptor.loadPublicKey(inKeyStore);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        // The body is copied in 1024-byte chunks until read returns -1, so the whole response sits
        // in memory before verification.
        ByteArrayOutputStream bdID = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) != -1) {
            bdID.write(buffer, 0, length);
        }
        // compare the server signature with the digest of body and timestamp
        String bok = new String(ByteCodec.decode(ContentDecryptor.decrypt(ByteDecoder.decode(
                conn.getHeaderField(decodeString((byte) encodedBytes[288], (short) 276, (byte) encodedBytes[229])).getBytes()), pk)));
        // bok decrypts, with the resource public key, the ByteDecoder form of the response header
        // named like the request's encrypted-digest header; ido digests the body text in the
        // platform charset, the same separator used on the request and the response timestamp
        // header, so a changed body or timestamp gives a different ido.
        String ido = new String(ByteCodec.decode(DigestUtil.digest(
                new StringBuffer(new String(bdID.toByteArray())).
                        append(decodeString((short) 77, (short) 382, (byte) encodedBytes[5])).
                        append(conn.getHeaderField(decodeString((byte) encodedBytes[288], (short) (encodedBytes[288] | 0xc2), (byte) encodedBytes[124]))).toString())));

        if (!ido.equals(bok)) {
            throw new IOException(decodeString((byte) encodedBytes[229], (short) 360, (byte) encodedBytes[13]));
        }

        // The network stream is closed only on success; the caller receives an independent
        // in-memory copy.
        in.close();
        return new ByteArrayInputStream(bdID.toByteArray());
    }

    /**
     * Same contract and checks as openStream, but over OkHttp with optional TLS configuration and
     * certificate pinning. A request body is attached only when args is non-empty, otherwise
     * OkHttp's default GET is used; as in openStream, args[0] is read when the signature is built.
     */
    @Override
    public final InputStream openFallbackStream(String hostUrl, String ... args) throws IOException {
        if (callback == null) {
            throw new IOException(decodeString((byte) encodedBytes[182], (short) 146, (byte) encodedBytes[17]));
        }

        // content, a media type string, defaults to a decoded value and stays in the field for
        // later calls; it is sent as a header and also parsed into the body's MediaType.
        if (content == null) {
            content = decodeString((byte) -encodedBytes[106], (short) 241, (byte) encodedBytes[7]);
        }

        OkHttpClient.Builder clientbuilder = new OkHttpClient.Builder();
        // timeout is read as milliseconds, matching the HttpURLConnection path.
        clientbuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        clientbuilder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        clientbuilder.followRedirects(false);

        // configureSsl adjusts the client only for URLs containing this decoded fragment, which is
        // built with different arguments from the one that gates the user-agent header.
        if (hostUrl.contains(decodeString((byte) encodedBytes[84], (short) 329, (byte) encodedBytes[124]))) {
            configureSsl(clientbuilder);
        }
        // When buildCertificatePinner returns null, the client keeps OkHttp's default certificate
        // handling.
        CertificatePinner pinner = buildCertificatePinner(hostUrl);
        if (pinner != null) {
            clientbuilder.certificatePinner(pinner);
        }

        Request.Builder builder = new Request.Builder();
        builder.url(hostUrl);
        builder.addHeader(decodeString((byte) encodedBytes[229], (short) (keyOffset - 3), (byte) encodedBytes[11]), content);
        builder.addHeader(decodeString((byte) encodedBytes[96], (short) 168, (byte) encodedBytes[93]), decodeString((byte) encodedBytes[13], (short) 184, (byte) encodedBytes[4]));
        if (hostUrl.contains(decodeString((byte) encodedBytes[84], (short) 306, (byte) encodedBytes[20]))) {
            builder.addHeader(decodeString((byte) (encodedBytes[32] + 1), (short) encodedBytes[181], (byte) -encodedBytes[54]),
                    AppConfig.userAgent);
        }
        // language header from the default locale
        Locale locale = Locale.getDefault();
        String langtag = String.format("%s-%s", locale.getLanguage(), locale.getCountry());
        if (langtag.equals(decodeString((short) 75, (short) 364, (byte) encodedBytes[20]))) {
            builder.addHeader(decodeString((byte) -encodedBytes[22], (short) ((byte) -encodedBytes[22] | 0xa4), (byte) encodedBytes[40]),
                    decodeString((short) 75, (short) 364, (byte) encodedBytes[20]));
        } else if (langtag.contains(decodeString((short) 75, (short) (keyOffset - 2), (byte) encodedBytes[5]))) {
            builder.addHeader(decodeString((byte) -encodedBytes[22], (short) ((byte) -encodedBytes[22] | 0xa4), (byte) encodedBytes[40]),
                    decodeString((short) 75, (short) 92, (byte) encodedBytes[20]));
        } else {
            builder.addHeader(decodeString((byte) -encodedBytes[22], (short) ((byte) -encodedBytes[22] | 0xa4), (byte) encodedBytes[40]),
                    decodeString((byte) encodedBytes[64], (short) 371, (byte) encodedBytes[20]));
        }

        // Unlike setRequestProperty, addHeader appends, so a caller header that shares a name with
        // a fixed header is sent as a second value instead of replacing it.
        if (headers != null && !headers.isEmpty()) {
            for (String name : headers.keySet()) {
                builder.addHeader(name, headers.get(name));
            }
        }

        // request signature headers
        Long timestamp = System.currentTimeMillis() / 1000L;
        String nonce = UUID.randomUUID().toString();
        String Version = callback.version;
        String book = AppConfig.hashKey(callback.downloadUrl.toLowerCase());
        String UserID = callback.idList;
        String BookId = callback.bookId != null ? callback.bookId : "";

        Key key;
        try {
            key = (Key) Class.forName("o.zf")
                    .getMethod("\u02ca", String.class, String.class, String.class, String.class)
                    .invoke(null, Version, book, UserID, BookId);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
        String encBody = new String(ByteCodec.decode(ContentDecryptor.encrypt(DigestUtil.digest(
                new StringBuffer(args[0]).append(decodeString((short) 77, (short) 382, (byte) encodedBytes[5])).
                        append(timestamp).toString()), key)));

        String sign = decodeString((byte) encodedBytes[40], (short) 380, (byte) encodedBytes[15]) +
                Base64Codec.encode(callback.downloadUrl.toLowerCase().getBytes()) + decodeString((byte) encodedBytes[274], (short) (encodedBytes[274] | 0x4d), (byte) encodedBytes[5]);
        builder.addHeader(decodeString((byte) encodedBytes[288], (short) 276, (byte) encodedBytes[229]), encBody);
        builder.addHeader(decodeString((byte) encodedBytes[288], (short) (encodedBytes[288] | 0xc2), (byte) encodedBytes[124]), timestamp.toString());
        builder.addHeader(decodeString((byte) encodedBytes[288], (short) 163, (byte) encodedBytes[76]), decodeString((byte) encodedBytes[13], (short) encodedBytes[288], (byte) encodedBytes[6]));
        builder.addHeader(decodeString((byte) encodedBytes[288], (short) 256, (byte) encodedBytes[51]), sign);
        builder.addHeader(decodeString((byte) encodedBytes[288], (short) 354, (byte) encodedBytes[274]), nonce);

        // With arguments, two more headers are added; the second uses the same name as one
        // signature header, so that name carries two values. The default method is written into
        // the host field, so it persists for later calls on this object.
        if (args.length != 0) {
            builder.addHeader(decodeString((byte) encodedBytes[181], (short) 335, (byte) encodedBytes[43]), decodeString((byte) encodedBytes[13], (short) encodedBytes[272], (byte) encodedBytes[6]));
            builder.addHeader(decodeString((byte) encodedBytes[288], (short) 163, (byte) encodedBytes[76]), decodeString((byte) encodedBytes[13], (short) encodedBytes[47], (byte) encodedBytes[6]));
            if (host == null) {
                host = decodeString((byte) (encodedBytes[204] - 1), (short) ((byte) (encodedBytes[204] - 1) | 0x14e), (byte) encodedBytes[13]);
            }
            // RequestBody.create encodes args[0] with the charset named in content's media type,
            // or UTF-8 when it names none or cannot be parsed.
            builder.method(host, RequestBody.create(MediaType.parse(content), args[0]));
        }

        InputStream in;
        Request request = builder.build();
        OkHttpClient http = clientbuilder.build();
        // execute blocks until the response headers arrive; OkHttp returns error statuses as
        // ordinary responses, so the status check below handles every non-200 code.
        Response response = http.newCall(request).execute();
        port = response.code();
        title = response.header(decodeString((byte) encodedBytes[229], (short) 106, (byte) encodedBytes[52]));
        label = response.header(decodeString((byte) encodedBytes[268], (short) (encodedBytes[32] + 1), (byte) encodedBytes[11]));
        in = response.body().byteStream();

        if (200 != port) {
            throw new IOException(decodeString((byte) (encodedBytes[125] - 1), (short) 146, (byte) encodedBytes[4]) + port);
        }

        decodeString((byte) encodedBytes[96], (short) (encodedBytes[96] | 0x148), (byte) encodedBytes[5]);
        decodeString((byte) encodedBytes[288], (short) -encodedBytes[278], (byte) -encodedBytes[271]);
        response.header(decodeString((byte) encodedBytes[288], (short) encodedBytes[124], (byte) encodedBytes[124]));
        // As in openStream, a missing or non-numeric timestamp header throws NumberFormatException
        // here.
        long timestampOnSign = Long.parseLong(response.header(decodeString((byte) encodedBytes[288], (short) (encodedBytes[288] | 0xc2), (byte) encodedBytes[124])));

        // reject stale responses and responses for another nonce
        if (System.currentTimeMillis() / 1000 - timestampOnSign > this.maxAgeSeconds) {
            throw new IOException(decodeString((byte) encodedBytes[229], (short) 338, (byte) encodedBytes[13]));
        } else if (!nonce.equals(response.header(decodeString((byte) encodedBytes[288], (short) encodedBytes[124], (byte) encodedBytes[124])))) {
            throw new IOException(decodeString((byte) encodedBytes[229], (short) 357, (byte) encodedBytes[13]));
        }

        PublicKey pk = null;
        try {
            // Same key resource and error handling as openStream: a key error leaves pk null.
            InputStream inKeyStore = SignedHttpFetcher.class.getResourceAsStream(decodeString((byte) encodedBytes[4], (short) (encodedBytes[4] | 0x12e), (byte) encodedBytes[51]));

            pk = ContentDecryptor.loadPublicKey(inKeyStore);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        ByteArrayOutputStream bdID = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) != -1) {
            bdID.write(buffer, 0, length);
        }
        // compare the server signature with the digest of body and timestamp
        String bok = new String(ByteCodec.decode(ContentDecryptor.decrypt(ByteDecoder.decode(
                response.header(decodeString((byte) encodedBytes[288], (short) 276, (byte) encodedBytes[229])).getBytes()), pk)));
        String ido = new String(ByteCodec.decode(DigestUtil.digest(
                new StringBuffer(new String(bdID.toByteArray())).
                        append(decodeString((short) 77, (short) 382, (byte) encodedBytes[5])).
                        append(response.header(decodeString((byte) encodedBytes[288], (short) (encodedBytes[288] | 0xc2), (byte) encodedBytes[124]))).toString())));

        if (!ido.equals(bok)) {
            throw new IOException(decodeString((byte) encodedBytes[229], (short) 360, (byte) encodedBytes[13]));
        }

        // The response body stream is closed only on success, after its bytes have been copied.
        in.close();
        return new ByteArrayInputStream(bdID.toByteArray());
    }

    private static int stateA = 0, stateB = 1;
    /**
     * Read by decodeString: each call takes a run of this array as successive differences added to
     * a starting character value, and the run is chosen by that call's uLen and num arguments.
     */
    private static final byte encodedBytes[] = { 112, -128, -40, -72, 0, 1, 2, 22, -1, -14, -25, 11, 7, 3, -3, 9, -65, 40, -2, -1, 4, 1, -18, -59, 22, 11, -19, 0, 3, -19, 0, 2, 49, -7, -13, -4, 3, -55, 32, 24, 14, 0, -18, 6, -2, -56, 28, 27, -19, 0, 1, 15, 13, 1, -10, 6, -1, 12, 0, -4, 3, -57, -11, 0, 54, -3, 13, 0, -4, -61, 64, -11, 9, -62, 55, -1, 17, -71, 70, 3, 12, 0, -4, 3, 57, 17, -7, -13, -4, 3, -32, 14, -5, 5, -9, -27, 53, 2, 13, -1, -14, -25, 11, -15, 19, -4, -69, 73, -11, -1, 49, -7, -13, -4, 3, -55, 32, 24, 14, 0, -18, 6, -2, -56, 23, 37, -2, -2, 14, 1, 49, -7, -13, -4, 3, -55, 23, 43, -2, -12, 8, 5, -65, 28, 27, -15, 19, -4, -69, 73, -11, -1, -49, -27, 67, 5, -7, 17, 1, -14, 15, -55, 56, -1, -14, -57, 11, 49, -7, -13, -4, 3, -55, 32, 24, 14, 0, -18, 6, -2, -56, 39, 21, 4, -8, 14, 1, -19, 12, 3, -18, 44, -1, 6, -15, 9, 6, -71, 71, 5, -9, -11, -2, 15, 34, 0, 2, 11, 4, -71, 31, 21, 13, -7, 14, -20, 6, -2, 1, 17, -13, -6, 2, 49, -7, -13, -4, 3, -55, 20, 15, -7, -28, 41, 15, 13, 1, -10, 6, -1, 37, -2, -2, 14, 1, -15, -1, -68, 35, 44, -1, 0, -9, -2, 17, -11, 6, -1, -78, 87, -14, 11, -12, 7, 6, -1, -84, 53, 30, -14, 13, -38, 29, -7, 16, -17, 17, 7, -88, 0, 44, -1, 6, -15, 9, 6, -71, 31, 25, 9, -7, 13, -12, -2, -18, -59, 39, 3, 44, 0, -4, -44, 37, -2, -2, 14, 1, -49, 44, -1, 0, -9, -2, 17, -11, 6, -1, -78, 40, 49, -7, -13, -4, 3, -55, 32, 24, 14, 0, -18, 6, -2, -56, 28, 27, -39, -9, -15, -8, 22, 37, -3, -2, 8, -24, 34, -8, 15, 0, -67, 73, -17, 13, 1, -10, 6, -1, -4, 2, -4, 3, -4, 7, 49, -7, -13, -4, 3, -55, 34, 35, -9, -2, 2, 5, -65, 32, 24, 14, 0, -18, 6, -2, -56, 28, 27, 44, 0, -4, -44, 37, -2, -2, 14, 1, -49, 44, -1, 0, -9, -2, 17, -11, 6, -1, -78, 82, -13, 14, -3, -1, -1, 5, -14, -34, 44, -11, 1, -40 };
    /**
     * keyOffset feeds the uLen argument of some calls; for example keyOffset - 3 = 195 makes
     * decodeString read differences from index 386 - 195 = 191.
     */
    private static int keyOffset = 198;

    /**
     * Returns the header name whose response value is stored in title, so other classes can look
     * that header up without building the name themselves.
     */
    static String titleHeader() {
        return decodeString((byte) encodedBytes[229], (short) 106, (byte) encodedBytes[52]);
    }

    /**
     * Counterpart for the header stored in label.
     */
    static String labelHeader() {
        return decodeString((byte) encodedBytes[268], (short) (encodedBytes[32] + 1), (byte) encodedBytes[11]);
    }

    // builds a string from a start value followed by the deltas stored in encodedBytes
    private static String decodeString(short off, short uLen, int num) {
        // uLen picks the start: differences are read from index 386 - uLen onward, e.g. uLen 146
        // reads from 240. The result has num + 1 characters, so num below 0 makes the allocation
        // or the first store fail, and index 386 - uLen + num - 1 must stay inside encodedBytes.
        int sta = 385 - uLen;

        // The first character is off + 47 and each later one adds the next difference; the byte
        // cast keeps only the low eight bits of the running value.
        int val = off + 47;

        int count = num + 1;
        byte[] data = encodedBytes;
        byte[] runary = new byte[count];

        for (int iter = 0; true; iter++)
        {
            sta++;
            runary[iter] = (byte)val;
            if (iter == count - 1)
            {
                break;
            }

            stateB = (stateA + 7) % 128;
            val += data[sta];
        }
        // String(byte[], int) uses the given value as each char's high byte, so with 0 each byte
        // becomes the char matching its unsigned value, 0 to 255; intern returns one shared
        // instance per distinct result.
        return new String(runary, 0).intern();
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any throwable, checked or not, propagates
        // without a throws declaration; the RuntimeException return type lets call sites write
        // throw, so the compiler knows key is assigned afterwards.
        throw (T) thrown;
    }
}
