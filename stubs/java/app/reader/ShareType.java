// Stand-in for jplurk-oauth's plurk qualifier (com.google.jplurk_oauth.data.Qualifier).
package app.reader;

public enum ShareType {
    SHARES;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
