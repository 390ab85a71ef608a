package o;

import app.reader.AppConfig;
import app.reader.BookRecord;
import app.reader.EpubBook;

import tw.edu.ncl.reader.R;

/**
 * Stands in for o.zg, the obfuscated library-session class that the shelf sync reaches by
 * reflection and that is not in the code. Its session scheme is unknown, so no session is made:
 * an account counts as opened when it holds the token its sign-in gave, or when it is the sample
 * shelf's account (the vendor and user names the shelf sync gives it), which needs no sign-in; the
 * bookshelf is then asked for over the plain (unsigned) request.
 */
public final class zg {
    private final EpubBook library;
    private BookRecord account;

    public zg(EpubBook library) {
        this.library = library;
    }

    public boolean \u02ca(BookRecord account, boolean renew) {
        this.account = account;
        return account.hash != null && account.hash.length() > 0
                || AppConfig.context.getString(R.string.folder_label_special).equals(account.version)
                && AppConfig.context.getString(R.string.special_books_phej).equals(account.libraryId);
    }

    public void \u02cf() {
        System.out.println("o.zg stand-in: " + library.path + (account != null ? " " + account.idList : ""));
    }

    public boolean \u02ca() {
        return false;
    }
}
