package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;

/**
 * 書籍操作面板的共同基底
 */
public abstract class BookListView extends LinearLayout {

    LibraryBook book;
    boolean needToShowNewFileAlertDialog;

    public BookListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBook(LibraryBook book) {
        this.book = book;
        setVisibility(book == null ? GONE : VISIBLE);
        if (book == null) {
            return;
        }
        if (getNameText() != null) {
            getNameText().setText(book.coverUrl);
        }
        if (getAuthorText() != null) {
            getAuthorText().setText(book.authorName);
        }
        if (getDateText() != null) {
            getDateText().setText(book.getDueDate() == null ? "" : new SimpleDateFormat("yyyy/MM/dd").format(book.getDueDate()));
        }
        if (getCoverImage() != null) {
            getCoverImage().setImageBitmap(PdfPageRenderer.loadCachedBitmapFile(book.vendorId, AppConfig.getUserFolder(book.userId), book.serverKey));
        }
    }

    public void setNeedToShowNewFileAlertDialog(boolean show) {
        this.needToShowNewFileAlertDialog = show;
    }

    public abstract ProgressBar getProgressBar();

    public abstract TextView getTimeText();

    public abstract LinearLayout getFooterPanel();

    public abstract TextView getTitleText();

    public abstract TextView getSubtitleText();

    public abstract LinearLayout getHeaderPanel();

    public abstract TextView getPageText();

    public abstract TextView getChapterText();

    public abstract TextView getNoteText();

    public abstract TextView getBookmarkText();

    public abstract TextView getProgressText();

    public abstract TextView getPriceText();

    public abstract TextView getNameText();

    public abstract TextView getAuthorText();

    public abstract ImageView getCoverImage();

    public abstract Button getDownloadHejButton();

    public abstract TextView getSizeText();

    public abstract TextView getDateText();

    public abstract Button getDownloadEpubButton();

    public abstract TextView getHintText();

    public abstract TextView getDetailText();

    public abstract LinearLayout getReturnBookPanel();

    public abstract LinearLayout getSpacerPanel();

    public abstract Button getReadHejButton();

    public abstract LinearLayout getDownloadPanel();

    public abstract TextView getRatingText();

    public abstract Button getReadEpubButton();

    public abstract Button getReturnBookButton();

    public abstract TextView getStatusText();

    public abstract TextView getCountText();

    public abstract LinearLayout getButtonPanel();

    public abstract ImageView getThumbnailImage();

    public abstract TextView getDetailTextAlt();

    public abstract ImageView getBadgeImage();

    public abstract Button getDeleteButton();

    public abstract ImageView getIconImage();

    public abstract ImageView getLogoImage();

    public abstract TextView getFooterText();

    public abstract LinearLayout getMenuPanel();

    public abstract void setDownloadEpubBtnDisable();

    public abstract void setDownloadEpubBtnEnable();

    public abstract void setDownloadHejBtnDisable();

    public abstract void setDownloadHejBtnEnable();

    public abstract void setReadEpubBtnDisable();

    public abstract void setReadEpubBtnEnable();

    public abstract void setReadHejBtnDisable();

    public abstract void setReadHejBtnEnable();

    public abstract void setReturnBookBtnDisable();

    public abstract void setReturnBookBtnEnable();
}
