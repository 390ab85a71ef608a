/*
 * Builds one cabinet tile by inflating a layout and keeping its CoverView, then forwards progress,
 * header and download-status changes to that view. updateStatus is the main path: it reads the
 * LibraryBook given to setBook, picks a progress value from the book's score map, and chooses a
 * status setter from the current and previous download states. The expired, returned and removed
 * setters also turn the cover gray with a zero-saturation color filter, which
 * setImageViewToNormalColorFilter replaces. setBook must run before updateStatus, since
 * updateStatus dereferences book.
 */
package app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import tw.edu.ncl.reader.R;

/**
 * A cabinet tile that wraps a CoverView. Status calls are forwarded to it.
 */
public class CabinetBookView extends RelativeLayout {
    /**
     * Looked up by id in the inflated layout; every forwarding method below goes through it, so
     * that id must exist in the layout.
     */
    CoverView coverView;
    public LibraryBook book;
    private String vendorID = "";
    private String userID = "";
    private String bookID = "";
    private String bookSerialID = "";
    private Context context;
    /**
     * Stays -1 until setPosition gives the tile its slot.
     */
    private int position = -1;
    /**
     * Last bitmap passed to setImage, kept alongside the one the cover view shows.
     */
    private Bitmap cover;

    public final static class ColorFilterMode {
        public final static int NORMAL = 1;
        public final static int GRAYSCALE = 2;
    }

    /**
     * Holds NORMAL or GRAYSCALE for the filter last applied by setStatusExpired, setStatusReturned
     * or setImageViewToNormalColorFilter; it starts at 0, which is neither value.
     */
    private int colorFilterMode;
    


    public CabinetBookView(Context context) {
        super(context);
        this.context = context;
        // Inflating with a null root and then adding the result makes the layout a child of this
        // tile, so findViewById below can search it.
        this.addView(View.inflate(context, R.layout.my_cabinet_book_item, null));
        coverView = (CoverView)this.findViewById(R.id.my_cabinet_cover_img);
    }

    public void setBook(LibraryBook book) {
        this.book = book;
    }

    public void setImage(Bitmap bmp) {
        coverView.setImageBitmap(bmp);
        cover = bmp;
    }

    public void setProgress(int progress) {
        coverView.setProgress(progress);
    }

    public void setVendorID(String vendorID) {
        this.vendorID = vendorID;
    }
    
    public void setUserID(String userID) {
        this.userID = userID;
    }
    
    public void setBookID(String bookID) {
        this.bookID = bookID;
    }
    
    public void setBookSerialID(String bookSerialID) {
        this.bookSerialID = bookSerialID;
    }

    /**
     * Types 1 and 2 use fixed custom colors with black text; type 3 ignores typeTxt and shows the
     * localized new tag in white on red; type 4 makes both background and text transparent, hiding
     * the header; any other type keeps typeTxt in white on red.
     */
    public final void applyHeaderStyle(int type, String typeTxt) {
        int textColor = Color.WHITE;
        int color = Color.RED;

        switch (type) {
            case 1:
                color = Color.rgb(57, 159, 156);
                textColor = Color.BLACK;
                break;
            case 2:
                color = Color.rgb(1, 236, 234);
                textColor = Color.BLACK;
                break;
            case 3:
                typeTxt = this.context.getString(R.string.cover_tag_new);
                textColor = Color.WHITE;
                color = Color.RED;
                break;
            case 4:
            	color = Color.TRANSPARENT;
            	textColor = Color.TRANSPARENT;
            	break;
            default:
                break;
        }

        coverView.setHeaderText(typeTxt);
        coverView.setHeaderColor(color);
        coverView.setHeaderTextColor(textColor);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStatusNoDownload() {
        coverView.setStatusNoDownload();
    }

    public void setStatusDownloading() {
        coverView.setStatusDownloading();
    }

    public void setStatusProcessing() {
        coverView.setStatusProcessing();
    }

    public void setStatusPause() {
        coverView.setStatusPause();
    }

    public void setStatusWaitDownload() {
        coverView.setStatusWaitDownload();
    }

    public void setStatusExpired() {
        colorFilterMode = ColorFilterMode.GRAYSCALE;
        coverView.setStatusExpired();
        // Saturation 0 removes all color, so the cover is drawn in grays; the removed and returned
        // setters build the same filter.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        coverView.setColorFilter(filter);
    }

    public void setStatusRemoved() {
        coverView.setStatusRemoved();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        coverView.setColorFilter(filter);
    }

    public void setStatusReturned() {
        colorFilterMode = ColorFilterMode.GRAYSCALE;
        coverView.setStatusReturned();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        coverView.setColorFilter(filter);
    }

    public void setImageViewToNormalColorFilter() {
        colorFilterMode = ColorFilterMode.NORMAL;
        // Replaces the gray filter set by the expired, removed and returned setters.
        coverView.setColorFilter(0);
    }

    public final void updateStatus() {

        // -1 marks that no score of this kind was found; the checks below fall back to 0 progress
        // when the chosen score is missing.
        float flaProgress = -1.0F;
        float pdfProgress = -1.0F;

        HashMap<String, Float> scores = book.getScores();
        coverView.showProgress = true;
        Set hashKeys = scores.keySet();
        // The epub mime type fills flaProgress and every other key fills pdfProgress, so with
        // several non-epub keys the last one iterated from the HashMap wins.
        for (Iterator iter = hashKeys.iterator(); iter.hasNext();) {
            String key = (String)iter.next();
            if (key.equals("application/epub+zip")) {
                flaProgress = ((Float)scores.get(key)).floatValue();
            } else {
                pdfProgress = ((Float)scores.get(key)).floatValue();
            }
        }

        // A returned book shows its epub score, any other book the other score. Values strictly
        // between 0 and 1 are raised to 1 so a started book never shows 0; for example 0.4 becomes
        // 1 while 57.8 truncates to 57.
        if ((this.book.returned) && flaProgress != -1.0F) {
            setProgress((int)(flaProgress > 0.0F && flaProgress < 1.0F ? 1.0F : flaProgress));
        } else if ((!this.book.returned) && pdfProgress != -1.0F) {
            setProgress((int)(pdfProgress > 0.0F && pdfProgress < 1.0F ? 1.0F : pdfProgress));
        } else {
            setProgress(0);
        }

        // A completed download, current or previous, hides the progress bar whichever status
        // branch runs below.
        if ((this.book.getDownloadState() == LibraryBook.DownloadState.COMPLETED) ||
                (this.book.prevDownloadState == LibraryBook.DownloadState.COMPLETED)) {
            coverView.showProgress = false;
            coverView.invalidate();
        }

        // Wait status wins when either state is WAIT_DOWNLOAD and the other is not DOWNLOADING;
        // pause is tested the same way next. For example, current DOWNLOADING with previous
        // WAIT_DOWNLOAD fails all three tests and ends in setStatusDownloading.
        if (((this.book.getDownloadState() == LibraryBook.DownloadState.WAIT_DOWNLOAD) &&
                (this.book.prevDownloadState != LibraryBook.DownloadState.DOWNLOADING)) ||
                ((this.book.prevDownloadState == LibraryBook.DownloadState.WAIT_DOWNLOAD) &&
                        (this.book.getDownloadState() != LibraryBook.DownloadState.DOWNLOADING))) {
            setStatusWaitDownload();
        } else if (((this.book.getDownloadState() == LibraryBook.DownloadState.PAUSE_DOWNLOAD) &&
                (this.book.prevDownloadState != LibraryBook.DownloadState.DOWNLOADING)) ||
                ((this.book.prevDownloadState == LibraryBook.DownloadState.PAUSE_DOWNLOAD) &&
                        (this.book.getDownloadState() != LibraryBook.DownloadState.DOWNLOADING))) {
            // Pause resets the shown progress to 0 but keeps the bar visible.
            setProgress(0);
            coverView.showProgress = true;
            setStatusPause();
        } else if ((this.book.getDownloadState() != LibraryBook.DownloadState.DOWNLOADING) &&
                (this.book.prevDownloadState != LibraryBook.DownloadState.DOWNLOADING)) {
            // With neither state DOWNLOADING, only UN_DOWNLOAD in either one changes the status;
            // states such as COMPLETED leave the current status as it was.
            if ((this.book.getDownloadState() == LibraryBook.DownloadState.UN_DOWNLOAD) ||
                    (this.book.prevDownloadState == LibraryBook.DownloadState.UN_DOWNLOAD))
                setStatusNoDownload();
        } else {
            coverView.showProgress = true;
            setStatusDownloading();
        }
    }


}
