package app.reader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Requests of the library service: each posts an XML body of the account's and book's ids to a
 * path under the library's service URL and returns the reply stream.
 */
public final class EbookLoader {
    private static final ThreadLocal<Integer> statusCode = new ThreadLocal<Integer>() {
        @Override
        protected Integer initialValue() {
            return 0;
        }
    };

    public static int getStatusCode() {
        return statusCode.get();
    }

    private static String serviceUrl(EpubBook library) {
        return library.title != null ? library.title : library.rootDir;
    }

    private static String body(String... fields) {
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><body>");
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.append('<').append(fields[i]).append("><![CDATA[")
                    .append(fields[i + 1] == null ? "" : fields[i + 1])
                    .append("]]></").append(fields[i]).append('>');
        }
        return body.append("</body>").toString();
    }

    private static InputStream post(int mode, BookRecord account, String url, String body) throws IOException {
        NetworkConfig reader = ReaderFactory.createReader(mode);
        reader.setCallback(account);
        try {
            return reader.post(url, body);
        } finally {
            statusCode.set(reader.getPort());
        }
    }

    private static String holding(LoginResult loginResult) {
        return loginResult == null ? "" : loginResult.accountName;
    }

    public static InputStream openStream(boolean signed, BookRecord account) throws IOException {
        return post(signed ? CodeKind.MODE_TWO : CodeKind.MODE_ONE, account, serviceUrl(account.detail) + "/shelf",
                body("userId", account.idList, "token", account.hash));
    }

    public static InputStream openRemote(EpubBook library, String coverPath, String fileType, String downloadUrl) throws IOException {
        return post(CodeKind.MODE_ONE, null, serviceUrl(library) + "/lendrules",
                body("library", coverPath, "fileType", fileType, "account", downloadUrl));
    }

    public static InputStream openCategories(EpubBook library) throws IOException {
        return post(CodeKind.MODE_ONE, null, serviceUrl(library) + "/catalog/categories", body());
    }

    public static InputStream openCatalog(EpubBook library, String category, String keyword, int page, int size) throws IOException {
        return post(CodeKind.MODE_ONE, null, serviceUrl(library) + "/catalog/books",
                body("category", category, "keyword", keyword, "page", String.valueOf(page), "size", String.valueOf(size)));
    }

    public static InputStream fetchResource(EpubBook library, String bookId) throws IOException {
        return post(CodeKind.MODE_ONE, null, serviceUrl(library) + "/book/detail", body("bookId", bookId));
    }

    public static InputStream openMetadata(EpubBook library, String bookId) throws IOException {
        return post(CodeKind.MODE_ONE, null, serviceUrl(library) + "/book/info", body("bookId", bookId));
    }

    public static InputStream fetchContent(EpubBook library, String bookId, String userId) throws IOException {
        return post(CodeKind.MODE_ONE, null, serviceUrl(library) + "/book/rate", body("bookId", bookId, "userId", userId));
    }

    public static InputStream openChapter(BookRecord account, String bookId, LoginResult loginResult) throws IOException {
        return post(CodeKind.MODE_ONE, account, serviceUrl(account.detail) + "/lend",
                body("userId", account.idList, "token", account.hash, "bookId", bookId, "holding", holding(loginResult)));
    }

    public static InputStream openPage(BookRecord account, String bookId, String note, LoginResult loginResult) throws IOException {
        return post(CodeKind.MODE_ONE, account, serviceUrl(account.detail) + "/reserve",
                body("userId", account.idList, "token", account.hash, "bookId", bookId, "note", note, "holding", holding(loginResult)));
    }

    public static InputStream openBookStream(BookRecord account, LibraryBook book) throws IOException {
        return post(CodeKind.MODE_ONE, account, serviceUrl(account.detail) + "/renew",
                body("userId", account.idList, "token", account.hash, "bookId", book.serverKey));
    }

    public static boolean verify(BookRecord account, LibraryBook book) {
        try {
            InputStream stream = post(CodeKind.MODE_ONE, account, serviceUrl(account.detail) + "/return",
                    body("userId", account.idList, "token", account.hash, "bookId", book.serverKey));
            List result;
            try {
                result = new XmlChildMapReader(stream).readTagMaps("response");
            } finally {
                stream.close();
            }
            return result.size() > 0 && "true".equals(((HashMap) result.get(0)).get("result"));
        } catch (Exception e) {
            return false;
        }
    }
}
