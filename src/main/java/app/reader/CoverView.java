/*
 * Custom ImageView that draws a book cover shrunk slightly inside a fitted frame. Over it, it
 * draws a horizontal progress band with status text, a diagonal corner ribbon with a label, and
 * optionally an icon at the bottom-left. Status setters choose the band text and its color;
 * expired, removed and returned also turn the cover grey. refreshStatus derives progress and
 * status from the bound book's scores and download states, so setBook must come first. Header,
 * alignment and icon setters do not invalidate, so their changes appear on the next redraw.
 */
package app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.reader.LibraryBook.DownloadState;

import java.util.HashMap;

import tw.edu.ncl.reader.R;

public class CoverView extends ImageView {
    /**
     * Read as a percentage in onDraw: the filled band width is band width × progress / 100.
     */
    private int progress;
    private TextPaint statusPaint;
    private TextPaint titlePaint;
    LibraryBook book;
    private String statusText = "";
    boolean showProgress = true;
    private String percentText = "";
    private String headerLabel = "";
    private final float scale = 0.98f;
    /**
     * When true, the image, band and ribbon are shifted down by the fitted frame's top offset.
     */
    private boolean alignImageBottom = true;
    private boolean showNewFile = false;
    private Paint progressPaint;
    private Paint headerPaint;
    private Paint backgroundPaint;
    private float lineHeight;
    private LinearGradient progressGradient;
    private LinearGradient headerGradient;
    private float headerTextSize;
    private Context context;
    private Bitmap fileIcon;
    /**
     * StatusType.NORMAL or ALERT, written by the expired and returned setters and by the
     * color-filter reset.
     */
    private int statusType;

    /**
     * Int constants for statusType; the protected constructor allows instances only from
     * subclasses or this package.
     */
    public static final class StatusType {
        public static final int ALERT;
        public static final int NORMAL;

        protected StatusType() {
        }

        static {
            NORMAL = 1;
            ALERT = 2;
        }
    }

    public CoverView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    /**
     * Only this constructor loads the default fileIcon; views built with the one-argument
     * constructor need setFileIcon before setShowNewFile(true).
     */
    public CoverView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        new BitmapFactory.Options().inPreferredConfig = Bitmap.Config.RGB_565;
        this.fileIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.exclamation);
        initPaints();
    }

    private void initPaints() {
        this.progressPaint = new Paint();
        // This one dimension sets the height of both the progress band and the ribbon.
        this.lineHeight = this.context.getResources().getDimension(R.dimen.coverViewHeight);
        this.statusPaint = new TextPaint();
        this.statusPaint.setAntiAlias(true);
        this.statusPaint.setColor(-1);
        this.statusPaint.setTextSize(this.context.getResources().getDimension(R.dimen.coverViewTextSize));
        this.headerPaint = new Paint();
        this.headerPaint.setColor(-16776961);
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(0);
        this.titlePaint = new TextPaint();
        this.titlePaint.setAntiAlias(true);
        this.titlePaint.setColor(-1);
        // Kept in a field because onDraw also uses half of it as the ribbon text's left padding.
        this.headerTextSize = this.context.getResources().getDimension(R.dimen.cover_header_text_size);
        this.titlePaint.setTextSize(this.headerTextSize);
        setAdjustViewBounds(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rectF;
            int intrinsicHeight = drawable.getIntrinsicHeight();
            int intrinsicWidth = drawable.getIntrinsicWidth();
            new RectTransforms();
            RectF toScale = new RectF(0.0f, 0.0f, (float) intrinsicWidth, (float) intrinsicHeight);
            // fitCentered, computed by RectTransforms from the drawable's intrinsic size and the
            // view's size, is the frame every overlay below is placed against.
            RectF fitCentered = RectTransforms.fitCentered(toScale, new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight()));
            canvas.save();
            // The outer save covers the image and the band; the translation moves both down by
            // fitCentered.top.
            if (this.alignImageBottom) {
                canvas.translate(0.0f, fitCentered.top);
            }
            canvas.save();
            // Only the image is scaled to 98% around the frame centre; restoring right after keeps
            // this scale off the band, which applies its own 0.98 matrix.
            canvas.scale(0.98f, 0.98f, fitCentered.centerX(), fitCentered.centerY());
            super.onDraw(canvas);
            canvas.restore();
            if (this.showProgress) {
                // No percentage is shown at 0 or 100; e.g. progress 37 appends "37%" to the status
                // text.
                if (this.progress == 0 || this.progress == 100) {
                    this.percentText = "";
                } else {
                    this.percentText = this.progress + "%";
                }
                RectF rectF2 = new RectF(fitCentered);
                // The vertical inset leaves a band lineHeight tall centred in the frame: a frame
                // 300 high with lineHeight 40 is inset 130 from each side. A lineHeight taller
                // than the frame gives a negative inset, which enlarges the band instead.
                rectF2.inset(0.0f, (fitCentered.height() - this.lineHeight) / 2.0f);
                this.headerGradient = new LinearGradient(0.0f, rectF2.top, 0.0f, rectF2.bottom, new int[]{-16713722, -16746420, -16713722}, null, Shader.TileMode.REPEAT);
                // Both gradients are rebuilt on each draw because they span the band's current top
                // and bottom.
                this.progressGradient = new LinearGradient(0.0f, rectF2.top, 0.0f, rectF2.bottom, new int[]{-2139259267, -2143666886, -2141956524}, null, Shader.TileMode.REPEAT);
                this.progressPaint.setShader(this.progressGradient);
                Matrix matrix = new Matrix();
                matrix.postScale(0.98f, 0.98f, rectF2.centerX(), rectF2.centerY());
                matrix.mapRect(rectF2, rectF2);
                canvas.drawRect(rectF2, this.progressPaint);
                this.progressPaint.setShader(this.headerGradient);
                // The full track is drawn first, then the fill over it at width × progress / 100:
                // a 200-pixel band at 25 fills 50 pixels.
                canvas.drawRect(new RectF(rectF2.left, rectF2.top, ((rectF2.width() * ((float) this.progress)) / 100.0f) + rectF2.left, rectF2.bottom), this.progressPaint);
                Rect rect = new Rect();
                this.statusPaint.getTextBounds(this.statusText + this.percentText, 0, (this.statusText + this.percentText).length(), rect);
                rect.offsetTo((int) rectF2.left, (int) rectF2.top);
                // Centres the text bounds in the band: with a band 200 wide and text 80 wide, the
                // text shifts 60 right. The baseline is placed at the bottom of the bounds.
                rect.offset((int) ((rectF2.width() - ((float) rect.width())) / 2.0f), (int) ((rectF2.height() - ((float) rect.height())) / 2.0f));
                canvas.drawText(this.statusText + this.percentText, 0, (this.statusText + this.percentText).length(), (float) rect.left, (float) (rect.top + rect.height()), this.statusPaint);
            }
            // The second block applies the same translation again after the restore, so the ribbon
            // lines up with the image.
            canvas.restore();
            canvas.save();
            if (this.alignImageBottom) {
                canvas.translate(0.0f, fitCentered.top);
            }
            // Diagonal header ribbon across the top-right corner of the cover.
            canvas.clipRect(new RectF(fitCentered));
            rectF = new RectF(fitCentered);
            rectF.inset(0.0f, (fitCentered.height() - this.lineHeight) / 2.0f);
            Rect rect2 = new Rect();
            // The leading "X" widens the measured bounds by one glyph, giving the ribbon room
            // beyond the label.
            this.titlePaint.getTextBounds("X" + this.headerLabel, 0, ("X" + this.headerLabel).length(), rect2);
            // The box's left edge sits width/√2 left of the frame's right edge, which is the
            // horizontal span of that width once it is turned 45°. Its top sits on the frame's
            // top.
            rect2.offsetTo((int) (fitCentered.right - (((float) rect2.width()) / 1.41421f)), (int) fitCentered.top);
            rectF.offset(((float) rect2.centerX()) - rectF.centerX(), ((float) rect2.centerY()) - rectF.centerY());
            // Rotating about the text box's top-left corner turns the band and the label 45°
            // clockwise together.
            canvas.rotate(45.0f, (float) rect2.left, (float) rect2.top);
            // The ribbon is drawn even for an empty label; header style 4 hides it by making both
            // of its colors transparent.
            canvas.drawRect(rectF, this.headerPaint);
            // Text starts half a text size in from the box's left edge.
            canvas.drawText(this.headerLabel, 0, this.headerLabel.length(), ((float) rect2.left) + (this.headerTextSize / 2.0f), (float) (rect2.top + rect2.height()), this.titlePaint);
            canvas.restore();
            if (this.showNewFile) {
                // Drawn after the restore, so the icon sits at the frame's bottom-left without the
                // alignment shift. headerPaint's alpha applies to the bitmap, so header style 4's
                // transparent color hides the icon too.
                canvas.drawBitmap(this.fileIcon, fitCentered.left, fitCentered.bottom - ((float) this.fileIcon.getHeight()), this.headerPaint);
            }
        }
    }

    /**
     * Stored as given; onDraw reads it as a percentage.
     */
    public void setProgress(int i) {
        this.progress = i;
        invalidate();
    }

    public void setStatusNoDownload() {
        if (this.context != null) {
            this.statusText = this.context.getString(R.string.statusNoDownload);
        }
        // -1 is opaque white, the text color for every non-alert status.
        this.statusPaint.setColor(-1);
        invalidate();
    }

    public void setStatusDownloading() {
        if (this.context != null) {
            this.statusText = this.context.getString(R.string.statusDownloading);
        }
        this.statusPaint.setColor(-1);
        invalidate();
    }

    public void setStatusProcessing() {
        if (this.context != null) {
            this.statusText = this.context.getString(R.string.statusProcessing);
        }
        this.statusPaint.setColor(-1);
        invalidate();
    }

    public void setStatusPause() {
        if (this.context != null) {
            this.statusText = this.context.getString(R.string.statusPause);
        }
        this.statusPaint.setColor(-1);
        invalidate();
    }

    public void setStatusWaitDownload() {
        if (this.context != null) {
            this.statusText = this.context.getString(R.string.statusWaitDownload);
        }
        this.statusPaint.setColor(-1);
        invalidate();
    }

    public void setStatusExpired() {
        // Marks ALERT, switches the text to red (-65536) and greys the cover with a
        // zero-saturation color matrix; setImageViewToNormalColorFilter removes that filter.
        this.statusType = StatusType.ALERT;
        if (this.context != null) {
            this.statusText = this.context.getString(R.string.statusExpired);
        }
        this.statusPaint.setColor(-65536);
        invalidate();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public void setStatusRemoved() {
        if (this.context != null) {
            this.statusText = this.context.getString(R.string.statusRemoved);
        }
        this.statusPaint.setColor(-65536);
        invalidate();
        // Same red text and grey cover as expired, but statusType is left as it was.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public void setStatusReturned() {
        this.statusType = StatusType.ALERT;
        if (this.context != null) {
            this.statusText = this.context.getString(R.string.statusReturned);
        }
        this.statusPaint.setColor(-65536);
        invalidate();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * The header setters do not invalidate; the ribbon changes on the next draw.
     */
    public void setHeaderText(String str) {
        this.headerLabel = str;
    }

    public void setHeaderColor(int i) {
        this.headerPaint.setColor(i);
    }

    public void setHeaderTextColor(int i) {
        this.titlePaint.setColor(i);
    }

    public void setImageAlignBottom(boolean z) {
        this.alignImageBottom = z;
    }

    public void setImageViewToNormalColorFilter() {
        this.statusType = StatusType.NORMAL;
        // A transparent color filter replaces the grey one, so the cover shows its own colors
        // again.
        setColorFilter(0);
    }

    public void setBook(LibraryBook libraryBook) {
        this.book = libraryBook;
    }

    public final void refreshStatus() {
        // this.book is used at once, so a book must already be bound.
        HashMap<String, Float> scores = this.book.getScores();
        this.showProgress = true;
        float epubProgress = -1.0f;
        float otherProgress = -1.0f;
        // Same split as in BookListFilter: the epub entry against whichever other key iterates
        // last.
        for (String str : scores.keySet()) {
            if (str.equals("application/epub+zip")) {
                epubProgress = scores.get(str).floatValue();
            } else {
                otherProgress = scores.get(str).floatValue();
            }
        }
        // A small but nonzero progress is shown as 1%.
        if (epubProgress != -1.0f && otherProgress != -1.0f) {
            // The mean of the two; e.g. 30 and 0.5 give 15.25, which the cast truncates to 15.
            // With no entries at all, progress keeps its previous value.
            float average = epubProgress / 2.0f + otherProgress / 2.0f;
            setProgress((int) (average > 0.0f && average < 1.0f ? 1.0f : average));
        } else if (epubProgress != -1.0f) {
            setProgress((int) (epubProgress > 0.0f && epubProgress < 1.0f ? 1.0f : epubProgress));
        } else if (otherProgress != -1.0f) {
            setProgress((int) (otherProgress > 0.0f && otherProgress < 1.0f ? 1.0f : otherProgress));
        }
        // A completed current or previous state hides the band, whatever the status text says.
        if (this.book.getDownloadState() == DownloadState.COMPLETED || this.book.prevDownloadState == DownloadState.COMPLETED) {
            this.showProgress = false;
            invalidate();
        }
        // Status precedence: waiting if either the current or the previous state is WAIT_DOWNLOAD.
        // Otherwise paused when one state is PAUSE_DOWNLOAD and the other is not DOWNLOADING; then
        // downloading if either is DOWNLOADING; and finally not-downloaded only if either is
        // UN_DOWNLOAD.
        if (this.book.getDownloadState() == DownloadState.WAIT_DOWNLOAD
                && (this.book.prevDownloadState != DownloadState.COMPLETED || this.book.prevDownloadState != DownloadState.PROCESSING)
                || this.book.prevDownloadState == DownloadState.WAIT_DOWNLOAD
                && (this.book.getDownloadState() != DownloadState.COMPLETED || this.book.getDownloadState() != DownloadState.PROCESSING)) {
            setStatusWaitDownload();
        } else if (this.book.getDownloadState() == DownloadState.PAUSE_DOWNLOAD && this.book.prevDownloadState != DownloadState.DOWNLOADING
                || this.book.prevDownloadState == DownloadState.PAUSE_DOWNLOAD && this.book.getDownloadState() != DownloadState.DOWNLOADING) {
            setStatusPause();
        } else if (this.book.getDownloadState() != DownloadState.DOWNLOADING && this.book.prevDownloadState != DownloadState.DOWNLOADING) {
            // Other states, such as COMPLETED in both, leave statusText as it was.
            if (this.book.getDownloadState() == DownloadState.UN_DOWNLOAD || this.book.prevDownloadState == DownloadState.UN_DOWNLOAD) {
                setStatusNoDownload();
            }
        } else {
            setStatusDownloading();
        }
        invalidate();
    }

    /**
     * Styles 1 and 2 use black text on fixed ribbon colors. Style 3 swaps the text for the expired
     * label in white on red, style 4 makes the text and ribbon transparent, and any other value
     * keeps str in white on red.
     */
    public final void setHeaderStyle(int i, String str) {
        String string = str;
        int textColor = -1;
        int headerColor = -65536;
        switch (i) {
            case 1:
                textColor = -16777216;
                headerColor = Color.rgb(57, 159, 156);
                break;
            case 2:
                textColor = -16777216;
                headerColor = Color.rgb(1, 236, 234);
                break;
            case 3:
                string = this.context.getString(R.string.expiredLabel);
                textColor = -1;
                headerColor = -65536;
                break;
            case 4:
                textColor = 0;
                headerColor = 0;
                break;
            default:
                break;
        }
        setHeaderText(string);
        setHeaderColor(headerColor);
        setHeaderTextColor(textColor);
    }

    public void setShowNewFile(boolean z) {
        this.showNewFile = z;
    }

    public void setFileIcon(Bitmap bitmap) {
        this.fileIcon = bitmap;
    }
}
