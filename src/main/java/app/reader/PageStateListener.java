/*
 * Callback contract for reading the current page number and for flagging a page as selected or
 * not.
 */
package app.reader;

public interface PageStateListener {
    public abstract int getCurrentPage();
    public abstract void setPageSelected(int pageNumber, boolean selected);
}
