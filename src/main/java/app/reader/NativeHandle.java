/*
 * Methods marked @JavascriptInterface run on the WebView's binding thread, not the UI thread, so
 * none of them touches views. Each one posts a Message with a fixed what code (1, 3, 6, 7, 8, 9 or
 * 10), and the AnnotationHandler does the work on its own thread. Arguments travel in arg1/arg2,
 * obj or a data Bundle.
 */
package app.reader;

import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;

/**
 * The "demo" object of one page slot's script: each call becomes a message of the reader's
 * AnnotationHandler, with the slot position where the message needs it.
 */
public final class NativeHandle
{
    /**
     * Set only in the constructor, so it stays 0; setPageCount sends it boxed as the message
     * object.
     */
    private int state;
    private AnnotationHandler handle;
    /**
     * Public and read at send time, so if the slot index is reassigned, later messages carry the
     * new value.
     */
    public int position;
    
    public NativeHandle(final AnnotationHandler handle, final int position) {
        this.handle = handle;
        this.position = position;
        this.state = 0;
    }
    
    @JavascriptInterface
    public final void setPageCount(final int count) {
        // what=1, arg1=slot position, arg2=page count, obj=state.
        this.handle.obtainMessage(1, this.position, count, Integer.valueOf(this.state)).sendToTarget();
    }
    
    @JavascriptInterface
    public final void setPageLoaded(final boolean loaded) {
        // what=3, with the loaded flag boxed as obj; no slot position is sent.
        this.handle.obtainMessage(3, Boolean.valueOf(loaded)).sendToTarget();
    }
    
    @JavascriptInterface
    public final void showAnnotation(final String text, final int startIndex, final int endIndex, final String fontWeight,
            final String textDecoration, final String fontColor, final String bgColor, final String borderColor,
            final int updateAnnID, final String noteText) {
        // A Message holds only two int args and one object, so the ten values go in a Bundle. The
        // handler must read them back under these same keys.
        final Bundle data = new Bundle();
        data.putString("text", text);
        data.putInt("startIndex", startIndex);
        data.putInt("endIndex", endIndex);
        data.putString("fontWeight", fontWeight);
        data.putString("textDecoration", textDecoration);
        data.putString("fontColor", fontColor);
        data.putString("bgColor", bgColor);
        data.putString("borderColor", borderColor);
        data.putInt("updateAnnID", updateAnnID);
        data.putString("noteText", noteText);
        final Message message = this.handle.obtainMessage(6);
        message.setData(data);
        message.sendToTarget();
    }
    
    @JavascriptInterface
    public final void saveAnnotations(final String annotationXML) {
        final Bundle data = new Bundle();
        data.putString("annotationXML", annotationXML);
        // what=7; the whole annotation XML travels in the data Bundle rather than as obj.
        final Message message = this.handle.obtainMessage(7);
        message.setData(data);
        message.sendToTarget();
    }
    
    @JavascriptInterface
    public final void hideNote() {
        // what=8 with no payload.
        this.handle.sendEmptyMessage(8);
    }
    
    @JavascriptInterface
    public final void setCurrentPage(final int pageIndex) {
        // what=9, arg1=page index, arg2 unused at 0; unlike setPageCount, no slot position is
        // included.
        this.handle.obtainMessage(9, pageIndex, 0).sendToTarget();
    }
    
    @JavascriptInterface
    public final void setNoteMarks(final String marks, final int contentHeight) {
        // what=10, arg1=slot position, arg2=content height, obj=marks string.
        this.handle.obtainMessage(10, this.position, contentHeight, marks).sendToTarget();
    }
    
    @Override
    protected final void finalize() throws Throwable {
        this.handle = null;
        super.finalize();
    }
}
