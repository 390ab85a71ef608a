package app.reader;

import android.app.AlertDialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import tw.edu.ncl.reader.R;

public class BookActivity extends ChapterHolder implements TaskListener {
    static int flowIndex = 0;
    static int flowStep = 1;
    public ReaderController readerController;
    Book bookInfo;
    AnnotationList annotations;
    EpubBook annotationStore;
    protected String bookId;
    public ReaderPager pager;
    public ThumbnailGallery annotationView;
    ImageView bookmarkIcon;
    private PopupWindow helpPopup;
    private AlertDialog.Builder confirmDialogBuilder;
    private boolean freeReading;
    ThumbnailGallery.ThumbListType annotationMode;
    boolean helpShown;
    boolean isSavingEnabled;

    // 書籤/筆記匣模式按鈕
    public void onThumbListBookmarkModeBtnClick(View v) {
        View annotationBtn, bookmarkBtn, allBtn;

        // Compare before the mode is overwritten on the next line: the panel is shown only when
        // switching in from another mode, and a repeat press on bookmark mode passes false.
        setPanelVisible(annotationMode != ThumbnailGallery.ThumbListType.BOOKMARK_THUMB_LIST);
        annotationMode = ThumbnailGallery.ThumbListType.BOOKMARK_THUMB_LIST;
        bookmarkBtn = findViewById(R.id.thumb_list_bookmark_mode_btn);
        allBtn = findViewById(R.id.thumb_list_all_mode_btn);
        annotationBtn = findViewById(R.id.thumb_list_annotation_mode_btn);

        // 按鈕可能是 ImageButton 或文字 Button
        if (allBtn instanceof ImageButton) {
            ((ImageButton) allBtn).setImageResource(R.drawable.new_reader_thumb_list_all_icon);
            ((ImageButton) bookmarkBtn)
                    .setImageResource(R.drawable.new_reader_thumb_list_bookmark_icon_on_press);
            ((ImageButton) annotationBtn)
                    .setImageResource(R.drawable.new_reader_thumb_list_annotation_icon);
        } else {
            ((Button) allBtn).setTextColor(Color.GRAY);
            ((Button) bookmarkBtn).setTextColor(Color.WHITE);
            // In the text-button layout the annotation button may be absent, so only it is
            // null-checked.
            if (annotationBtn != null) {
                ((Button) annotationBtn).setTextColor(Color.GRAY);
            }
        }

        annotationView.loadThumbList(ThumbnailGallery.ThumbListType.BOOKMARK_THUMB_LIST);
        annotationView.invalidateAdapter();
        // Posted so it runs on the UI thread after the list reload and adapter refresh above are
        // applied.
        annotationView.post(new PagerAdvanceRunnable(this));
    }

    // 推薦頁面按鈕
    public void pushPageBtnOnClick(View v) {
        PushDialog pushDialog = new PushDialog(this, this, annotationStore, bookInfo, annotations,
                pager);
        pushDialog.show();
    }

    // 設定按鈕
    public void setupBtnOnClick(View v) {
        // The settings and help views share one popup field, so any popup still showing is closed
        // before a new one replaces it.
        if (helpPopup != null) {
            if (helpPopup.isShowing()) {
                helpPopup.dismiss();
                helpPopup = null;
            }
        }

        decodeString(encodedBytes[53], encodedBytes[12], encodedBytes[182]);
        decodeString(encodedBytes[192], (short) 485, encodedBytes[162]);
        FlurryAgent.logEvent(LogActionNames.settingsOpen);

        ReaderSettingsView windowCfgView = new ReaderSettingsView(this);
        windowCfgView.setPagerReaderActivity(this);

        helpPopup = new PopupWindow(this);
        helpPopup.setContentView(windowCfgView);
        helpPopup.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        PopupWindow.OnDismissListener popupDismiss = new SettingsPopupDismissListener(this, windowCfgView);
        helpPopup.setOnDismissListener(popupDismiss);

        // A touch outside closes the popup, which fires the dismiss listener set above.
        helpPopup.setOutsideTouchable(true);
        helpPopup.showAsDropDown(v);
    }

    // 顯示教學的圖片
    public final void showHelpImage() {
        // Nothing is shown when the layout has no bookmark icon.
        if (bookmarkIcon != null) {
            if (helpPopup != null && helpPopup.isShowing()) {
                helpPopup.dismiss();
                helpPopup = null;
            }
            decodeString(encodedBytes[53], encodedBytes[12], encodedBytes[182]);
            byte b = encodedBytes[23];
            decodeString(b, (short) (b | 0x1f0), (byte) -encodedBytes[167]);
            helpShown = true;
            bookmarkIcon.setImageBitmap(null);
            bookmarkIcon.setImageResource(R.drawable.help);
            bookmarkIcon.setScaleType(ImageView.ScaleType.FIT_XY);

            bookmarkIcon.setVisibility(View.VISIBLE);
            // Draws the help image above its sibling views.
            bookmarkIcon.bringToFront();
            bookmarkIcon.setOnTouchListener(new HelpTouchListener(this));
        }
    }

    // 顯示筆記提示
    public final void showNoteDialog() {
        String flag = getResources().getString(R.string.book_info_banner_flag);

        if (flag.equals(decodeString(encodedBytes[92], (short) -encodedBytes[122], encodedBytes[14]))) {
            Toast toast = Toast.makeText(this, getString(R.string.reader_note_toast_msg),
                    Toast.LENGTH_SHORT);
            TextView toastView = (TextView) toast.getView().findViewById(android.R.id.message);
            toastView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Guards against opening the confirm dialog twice; nothing in this class clears the
            // flag again.
            if (isSavingEnabled) {
                return;
            }
            isSavingEnabled = true;
            confirmDialogBuilder.show();
        }
    }

    @Override
    public final Book getBook() {
        return this.bookInfo;
    }

    public final void setToolbarVisible(boolean set) {
        // In free reading mode the toolbar keeps whatever visibility it has.
        if (freeReading) {
            return;
        }

        View toolBar = findViewById(R.id.reader_top_bar_layout);
        // Visible only when set is true and the string matches; otherwise INVISIBLE, which keeps
        // the toolbar's layout space.
        int state = (set && getString(2131165900)
                .equals(decodeString(encodedBytes[257], (short) 260, encodedBytes[507])))
                        ? View.VISIBLE : View.INVISIBLE;

        toolBar.setVisibility(state);
    }

    @Override
    public final EpubBook getReader() {
        return this.annotationStore;
    }

    @Override
    public final ReaderPager getPageStore() {
        return this.pager;
    }

}
