/*
 * Handler that turns messages into highlight and annotation actions on the reader's current
 * WebView. Codes 1 and 2 add a highlight by calling a page JavaScript function through a
 * javascript: URL. Code 5 clears the note field, hides the bottom bar and deletes a highlight.
 * Code 3 shows an error dialog and 4 closes the annotation dialog; other codes are ignored. String
 * arguments pass through escapeJs before being spliced into the script.
 */
package app.reader;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public final class HighlightHandler extends Handler {
    private LegacyReaderActivity activity;

    HighlightHandler(LegacyReaderActivity activity2) {
        this.activity = activity2;
    }

    // Makes text safe to place inside a single-quoted JavaScript string literal.
    private static String escapeJs(String text) {
        // Backslashes are escaped first; doing it later would double the backslashes added for
        // quotes and line breaks. For example, a'b becomes a\'b.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String text;
                String annID;
                Bundle data = msg.getData();
                int updateAnnID = data.getInt("updateAnnID");
                // An updateAnnID of -1 means a new annotation. Any other value is appended as an
                // extra trailing argument: 42 gives ",42", so the call ends with 'note',42).
                if (updateAnnID != -1) {
                    text = data.getString("noteText");
                    StringBuilder append = new StringBuilder().append(",");
                    int updateAnnID2 = data.getInt("updateAnnID");
                    annID = append.append(updateAnnID2).toString();
                } else {
                    text = data.getString("noteText");
                    annID = "";
                }
                // String.valueOf turns a missing bundle string into the text null, so escapeJs
                // never gets a null.
                this.activity.currentWebView.loadUrl("javascript:addHighlightByOuterUI(" + data.getInt("startIndex") + "," + data.getInt("endIndex") + ",'" + escapeJs(String.valueOf(data.getString("fontWeight"))) + "','" + escapeJs(String.valueOf(data.getString("textDecoration"))) + "','" + escapeJs(String.valueOf(data.getString("fontColor"))) + "','" + escapeJs(String.valueOf(data.getString("bgColor"))) + "','" + escapeJs(String.valueOf(data.getString("borderColor"))) + "','" + escapeJs(String.valueOf(text)) + "'" + annID + ");");
                this.activity.dismissAnnotationDialog();
                return;
            case 2:
                // Passes zero indices and empty styles, with the trimmed page-number field text as
                // the note and that field's Integer tag as the annotation id.
                this.activity.currentWebView.loadUrl("javascript:addHighlightByOuterUI(0,0,'','','','','','" + escapeJs(this.activity.pageNumberInput.getText().toString().trim()) + "'," + (Integer) this.activity.pageNumberInput.getTag() + ");");
                return;
            case 3:
                new AlertDialog.Builder(this.activity).setTitle(tw.edu.ncl.reader.R.string.pin_error).setMessage(tw.edu.ncl.reader.R.string.pin_error_int).setPositiveButton(tw.edu.ncl.reader.R.string.i_see, null).show();
                return;
            case 4:
                this.activity.dismissAnnotationDialog();
                return;
            case 5:
                this.activity.pageNumberInput.setText("");
                this.activity.bottomBar.setVisibility(View.GONE);
                // The Integer tag on the page-number field supplies the id of the highlight to
                // delete.
                this.activity.currentWebView.loadUrl("javascript:delHighlight(" + (Integer) this.activity.pageNumberInput.getTag() + ");");
                return;
            default:
                return;
        }
    }
}
