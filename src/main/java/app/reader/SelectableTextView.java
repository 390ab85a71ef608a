/*
 * Editable text view for picking a range by touch. A press away from the handles anchors
 * selectionStart, and moves and releases set selectionEnd. onDraw paints two handle bitmaps and
 * writes a short preview near selectionEnd into a separate TextView, with the selected part in
 * red. selectionStart may end up past selectionEnd; dragMode records the direction, and
 * swapSelectionEnds exchanges the two ends and their handle boxes when a handle is grabbed.
 */
package app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import tw.edu.ncl.reader.R;

public class SelectableTextView extends EditText
{
    /**
     * Character offsets into the editable text; either one may be the larger.
     */
    public int selectionStart;
    public int selectionEnd;
    /**
     * Handle size in pixels. It sets the handle box size and the touch box around a press, which
     * is 4 radii wide and 6 tall.
     */
    public float handleRadius;
    /**
     * Hit box of the handle at selectionStart, in content coordinates (scroll included): a
     * radius-sized square just below that character's line.
     */
    public Rect startHandleRect;
    public Rect endHandleRect;
    /**
     * Receives the preview text on every draw; it is set through setDemoTextView.
     */
    private TextView previewView;
    private Context context;
    /**
     * 1 when the last drag left start before end, 2 otherwise (equal offsets included). The press
     * handler uses it to decide whether grabbing a handle needs a swap.
     */
    private int dragMode;
    
    public SelectableTextView(final Context context) {
        super(context);
        this.handleRadius = 10.0f;
        this.dragMode = 1;
        this.context = context;
        this.setHighlightColor(-7829368);
        this.startHandleRect = new Rect();
        this.endHandleRect = new Rect();
    }
    
    public SelectableTextView(final Context context, final AttributeSet set) {
        super(context, set);
        this.handleRadius = 10.0f;
        this.dragMode = 1;
        this.context = context;
        this.setHighlightColor(-7829368);
        this.startHandleRect = new Rect();
        this.endHandleRect = new Rect();
    }
    
    /**
     * The two branches do the same exchange of offsets and boxes, and equal offsets are left
     * alone. For example, start 10 and end 4 become start 4 and end 10. The grabbed handle becomes
     * the end, which is the only offset dragging moves.
     */
    private void swapSelectionEnds() {
        final Rect set = new Rect();
        if (this.selectionStart > this.selectionEnd) {
            final int selectionStart = this.selectionStart;
            this.selectionStart = this.selectionEnd;
            this.selectionEnd = selectionStart;
            set.set(this.startHandleRect);
            this.startHandleRect.set(this.endHandleRect);
            this.endHandleRect.set(set);
            return;
        }
        if (this.selectionStart < this.selectionEnd) {
            final int selectionEnd = this.selectionEnd;
            this.selectionEnd = this.selectionStart;
            this.selectionStart = selectionEnd;
            set.set(this.endHandleRect);
            this.endHandleRect.set(this.startHandleRect);
            this.startHandleRect.set(set);
        }
    }
    
    @Override
    protected void onCreateContextMenu(final ContextMenu contextMenu) {
    }
    
    @Override
    public boolean getDefaultEditable() {
        return true;
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        final Layout layout = this.getLayout();
        // Codes are MotionEvent actions: 0 down, 1 up, 2 move. getAction also carries pointer
        // bits, so multi-touch actions go to the default branch.
        switch (action) {
            case 0: {
                // Touch box is 2 radii to each side and 3 above and below, shifted by scrollY to
                // match the handle boxes. With radius 10, an unscrolled touch at (100, 50) gives
                // (80, 20)–(120, 80).
                final Rect touchRect = new Rect((int)(motionEvent.getX() - this.handleRadius * 2.0f), (int)(motionEvent.getY() - this.handleRadius * 3.0f + this.getScrollY()), (int)(motionEvent.getX() + this.handleRadius * 2.0f), (int)(motionEvent.getY() + this.handleRadius * 3.0f + this.getScrollY()));
                // Near the start handle, the condition holds in mode 1 and in mode 2 whenever the
                // offsets differ, so the ends are swapped unless they are equal. Then break runs
                // the end-update code below.
                if (Rect.intersects(this.startHandleRect, touchRect)) {
                    if ((this.selectionStart < this.selectionEnd && this.dragMode == 2) || this.dragMode == 1 || (this.selectionStart > this.selectionEnd && this.dragMode == 2)) {
                        this.swapSelectionEnds();
                    }
                    break;
                }
                // The end handle is normally already the moving end; it is swapped only when start
                // is past end while dragMode is still 1.
                if (Rect.intersects(this.endHandleRect, touchRect)) {
                    if (this.selectionStart > this.selectionEnd && this.dragMode == 1) {
                        this.swapSelectionEnds();
                    }
                    break;
                }
                // A press away from both handles starts a new selection: the pressed character
                // becomes selectionStart and its handle goes below that line.
                final int n3 = layout.getLineForVertical(this.getScrollY() + (int)motionEvent.getY());
                this.selectionStart = layout.getOffsetForHorizontal(n3, (int)motionEvent.getX());
                final int offsetForHorizontal = layout.getOffsetForHorizontal(n3, 0.0f);
                // Handle x is the width of the line's text from its first offset (the one at x 0)
                // up to the offset, plus 3 pixels; y is the line's bottom.
                final float n4 = layout.getPaint().measureText(this.getEditableText().toString().substring(offsetForHorizontal, this.selectionStart)) + 3.0f;
                final float n5 = layout.getLineBottom(n3);
                this.startHandleRect.set((int)n4, (int)n5, (int)(this.handleRadius + n4), (int)(this.handleRadius + n5));
                this.invalidate();
                // Returns without setting selectionEnd or the Selection span, so the highlight
                // changes only on the first move or release.
                return true;
            }
            // Releases and moves both run the shared end-update code below, as do handle grabs on
            // press.
            case 1:
            case 2:
                break;
            // Any other action, such as cancel, only redraws and consumes the event.
            default: {
                this.invalidate();
                return true;
            }
        }
        // Dragging (or grabbing a handle) moves the selection end.
        final int n7 = layout.getLineForVertical(this.getScrollY() + (int)motionEvent.getY());
        this.selectionEnd = layout.getOffsetForHorizontal(n7, (int)motionEvent.getX());
        // The Selection span accepts its two offsets in either order, so a backward drag still
        // highlights.
        Selection.setSelection(this.getEditableText(), this.selectionStart, this.selectionEnd);
        final int offsetForHorizontal2 = layout.getOffsetForHorizontal(n7, 0.0f);
        final float n4 = layout.getPaint().measureText(this.getEditableText().toString().substring(offsetForHorizontal2, this.selectionEnd)) + 3.0f;
        final float n8 = layout.getLineBottom(n7);
        this.endHandleRect.set((int)n4, (int)n8, (int)(this.handleRadius + n4), (int)(this.handleRadius + n8));
        // Records the direction for the next press; equal offsets count as mode 2.
        if (this.selectionStart < this.selectionEnd) {
            this.dragMode = 1;
        }
        else {
            this.dragMode = 2;
        }
        this.invalidate();
        return true;
    }
    
    /**
     * Sets both offsets and the span but does not recompute the handle boxes; only touch events
     * place those.
     */
    public void setRange(final int selectionStart, final int selectionEnd) {
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
        Selection.setSelection(this.getEditableText(), selectionStart, selectionEnd);
    }
    
    public void setSelectAll() {
        // Selects from 0 to the current text length.
        this.setRange(0, this.getEditableText().length());
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // With an empty selection, the preview shows a hint string and no handles are drawn.
        if (this.selectionStart == this.selectionEnd) {
            this.previewView.setText(this.context.getString(R.string.selection_preview_hint));
            return;
        }
        // The preview shows a few characters around the selection end, with the selected part in red.
        if (this.selectionEnd > this.selectionStart) {
            // The window spans selectionEnd-6 to selectionEnd+5, clipped to the text. markStart
            // and markEnd count back from the window's end. With start 40 and end 43 in a 100-char
            // text, the window is 37..47, markEnd -5 and markStart -8, so red covers chars 40..42.
            final String editableText = this.getEditableText().toString();
            final int from = this.selectionEnd - 6;
            int to = this.selectionEnd + 5;
            int markEnd;
            // Near the text end, the window is cut and markEnd moves in. With length 45 and end
            // 43: to=48, markEnd=48-45-5=-2, the window is 37..44, and red is still 40..42.
            if (to > editableText.length()) {
                markEnd = to - editableText.length() - 5;
                to = editableText.length();
            }
            else {
                markEnd = -5;
            }
            // Near the text start, the window begins at 0. With start 1 and end 3 the window is
            // 0..7, and red is chars 1..2.
            final int begin = from < 0 ? 0 : from;
            int markStart = markEnd - (this.selectionEnd - this.selectionStart);
            final String substring = editableText.substring(begin, to);
            final int length = substring.length();
            // A selection of 6 or more chars starts before the window, so red runs from the
            // window's first char to the end. With start 10 and end 30, red is chars 24..29.
            if (this.selectionEnd - this.selectionStart >= 6) {
                markStart = length * -1;
            }
            this.previewView.setText(Html.fromHtml(substring.substring(0, length + markStart) + "<font color='RED'>" + substring.substring(length + markStart, length + markEnd) + "</font>" + substring.substring(length + markEnd, length)));
            canvas.save();
            final BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            // The start bitmap is drawn 1.2 line heights above its box and the end bitmap half a
            // line above its box, both at the box's left edge.
            canvas.drawBitmap(BitmapFactory.decodeResource(this.getResources(), tw.edu.ncl.reader.R.drawable.select_point_start, bitmapFactoryOptions), this.startHandleRect.left, (float)(this.startHandleRect.top - this.getLineHeight() * 1.2), null);
            canvas.drawBitmap(BitmapFactory.decodeResource(this.getResources(), tw.edu.ncl.reader.R.drawable.select_point_end, bitmapFactoryOptions), this.endHandleRect.left, this.endHandleRect.top - this.getLineHeight() / 2, null);
            canvas.restore();
            return;
        }
        // Mirror case: the window spans selectionEnd-5 to selectionEnd+6, and markStart counts
        // back 6 from the window's end. With start 43 and end 40, the window is 35..45 and red
        // covers chars 40..42.
        if (this.selectionStart > this.selectionEnd) {
            final String editableText = this.getEditableText().toString();
            final int from = this.selectionEnd - 5;
            int to = this.selectionEnd + 6;
            int markStart;
            // Near the text end, the window is cut. With length 42, end 40 and start 41, markStart
            // is 46-42-6=-2, and red is char 40 alone.
            if (to > editableText.length()) {
                markStart = to - editableText.length() - 6;
                to = editableText.length();
            }
            else {
                markStart = -6;
            }
            final int begin = from < 0 ? 0 : from;
            int markEnd = markStart + (this.selectionStart - this.selectionEnd);
            final String substring2 = editableText.substring(begin, to);
            final int length = substring2.length();
            // With 6 or more chars selected, the selection runs past the window, so red goes from
            // selectionEnd to the window's end. With start 60 and end 40, red is chars 40..45.
            if (this.selectionStart - this.selectionEnd >= 6) {
                markEnd = 0;
            }
            this.previewView.setText(Html.fromHtml(substring2.substring(0, length + markStart) + "<font color='RED'>" + substring2.substring(length + markStart, length + markEnd) + "</font>" + substring2.substring(length + markEnd, length)));
            canvas.save();
            final BitmapFactory.Options bitmapFactoryOptions2 = new BitmapFactory.Options();
            bitmapFactoryOptions2.inPreferredConfig = Bitmap.Config.RGB_565;
            // Bitmaps trade places: endHandleRect now holds the earlier offset and gets the start
            // bitmap. The start-style bitmap therefore always marks the earlier end of the text.
            canvas.drawBitmap(BitmapFactory.decodeResource(this.getResources(), tw.edu.ncl.reader.R.drawable.select_point_end, bitmapFactoryOptions2), this.startHandleRect.left, this.startHandleRect.top - this.getLineHeight() / 2, null);
            canvas.drawBitmap(BitmapFactory.decodeResource(this.getResources(), tw.edu.ncl.reader.R.drawable.select_point_start, bitmapFactoryOptions2), this.endHandleRect.left, (float)(this.endHandleRect.top - this.getLineHeight() * 1.2), null);
            canvas.restore();
        }
    }
    
    public void setDemoTextView(final TextView previewView) {
        this.previewView = previewView;
    }
}
