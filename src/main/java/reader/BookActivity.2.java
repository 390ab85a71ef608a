package reader;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.util.Date;

public class BookActivity extends ChapterHolder implements TaskListener {
    // Rolling counters stepped along several branches.
    static int sequenceA = 0;

    /**
     * True for rotation index 1 or 9, false for any other index.
     */
    final boolean isReady() {
        int index = getRotationIndex();
        if (index == 1) {
            return true;
        }
        if (index != 9) {
            return false;
        }
        int k = sequenceB + 113;
        // Every counter update takes % 128 of a non-negative sum, so both counters stay in 0..127.
        sequenceA = k % 128;
        return true;
    }

    protected String bookName;
    SyncRecord syncRecord;
    private boolean freeReading;

    // Toggles the thumbnail gallery unless flag is set; only when the config string allows it.
    private void setPanelVisible(boolean flag) {
        try {
            if (!getString(2131165928).contains(decodeString(encodedBytes[92], (short) 560, (byte) 48))) {
                return;
            }
            if (flag) {
                return;
            }
            // Each call flips the gallery between VISIBLE and GONE. The layout request makes the
            // bottom bar re-measure around the new size.
            if (annotationView.getVisibility() != View.VISIBLE) {
                annotationView.setVisibility(View.VISIBLE);
                int k = sequenceA + 57;
                sequenceB = k % 128;
            } else {
                annotationView.setVisibility(View.GONE);
                int k = sequenceB + 123;
                sequenceA = k % 128;
            }
            bottomBar.requestLayout();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private void hideChrome() {
        try {
            findViewById(2131296987).setVisibility(View.GONE);
            findViewById(2131296992).setVisibility(View.GONE);
            findViewById(2131296993).setVisibility(View.GONE);
            findViewById(2131296994).setVisibility(View.GONE);
            findViewById(2131296995).setVisibility(View.GONE);
            findViewById(2131296939).setVisibility(View.GONE);
            findViewById(2131296597).setVisibility(View.GONE);
            findViewById(2131296996).setVisibility(View.GONE);
            findViewById(2131296936).setVisibility(View.GONE);
            annotationBar.setVisibility(View.GONE);
            ImageButton imagebutton = (ImageButton) findViewById(2131296935);
            imagebutton.setVisibility(View.VISIBLE);
            // Each call sets a new listener, which replaces the previous one.
            imagebutton.setOnClickListener(new ButtonListener(this));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public ThumbnailGallery annotationView;
    private LinearLayout bottomBar;
    static int sequenceB = 1;

    private void slideDownContainer() {
        // Moves the bar down by exactly the gallery's height. A gallery not yet laid out has
        // height 0, so nothing moves.
        TranslateAnimation translateanimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, annotationView.getHeight());

        translateanimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateanimation.setDuration(800L);
        translateanimation.setFillEnabled(true);
        // Fill-before applies the start offset before the first frame, so the bar does not flash
        // at its end position.
        translateanimation.setFillBefore(true);
        Animation.AnimationListener animationlistener = new HideAnimationListener(this);
        translateanimation.setAnimationListener(animationlistener);
        bottomBar.startAnimation(translateanimation);
    }

    private void slideUpPageView() {
        TranslateAnimation translateanimation = new TranslateAnimation(0.0F, 0.0F, annotationView.getHeight(), 0.0F);
        AnimationStartListener animationstartlistener;

        translateanimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateanimation.setDuration(800L);
        translateanimation.setFillEnabled(true);
        translateanimation.setFillBefore(true);
        animationstartlistener = new AnimationStartListener(this);
        translateanimation.setAnimationListener(animationstartlistener);
        // The gallery is made visible before the bar slides, so it is shown as the bar rises. Both
        // branches start the same animation.
        annotationView.setVisibility(0);
        if(!freeReading) {
            findViewById(2131296939).setVisibility(0);
            int k = sequenceB + 101;
            sequenceA = k % 128;
            bottomBar.startAnimation(translateanimation);
        }
        else
            bottomBar.startAnimation(translateanimation);
    }

    private Helper helper;
    LightPenToolbar dialogHolder;

    private void switchToFrame()
    {
        Animation animation = AnimationUtils.loadAnimation(this, 2130968599);
        Animation animation2 = AnimationUtils.loadAnimation(this, 2130968601);
        // The bar is made visible and brought in front of its siblings before both animations
        // start, so it draws above them while they run.
        dialogHolder.setVisibility(8);
        annotationBar.setVisibility(0);
        annotationBar.bringToFront();
        dialogHolder.startAnimation(animation);
        annotationBar.startAnimation(animation2);
    }

    private ProgressDialog loadingDialog;
    boolean isSavingEnabled;

    @Override
    public final void onTaskUpdate(DownloadRequest request) {
        try {
            if(request == null) {
                runOnUiThread(new ShowErrorRunnable(this));
                return;
            }
            final LibraryBook book;
            int k;
            if(loadingDialog != null) {
                k = sequenceB + 89;
                sequenceA = k % 128;
                // The dialog is closed only by THUMBZIP or PAGE updates. It is then nulled, so
                // later updates skip this block.
                if(request.kind == ResourceEntry.ResourceType.THUMBZIP
                        || request.kind == ResourceEntry.ResourceType.PAGE) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
            book = request.book;
            if(book.prevDownloadState == LibraryBook.DownloadState.NOUSE)
                return;
            k = sequenceB + 115;
            sequenceA = k % 128;
            // The book is opened only when its previous state is COMPLETED. NOUSE and every other
            // state stop here.
            if(book.prevDownloadState != LibraryBook.DownloadState.COMPLETED)
                return;
            // UI work is posted with runOnUiThread, so it runs on the main thread whatever thread
            // delivers the update.
            runOnUiThread(new DownloadRunnable(this, book));
        } catch (Exception exception) {
            decodeString(encodedBytes[53], (short) encodedBytes[12], encodedBytes[182]);
            decodeString(encodedBytes[53], (short) 260, encodedBytes[52]);
        }
    }

    private float getScaledDensity() {
        try {
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            display.getMetrics(localDisplayMetrics);
            // scaledDensity includes the user's font-size setting, unlike density.
            return localDisplayMetrics.scaledDensity;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private BookRecord annotations;

    private void updateControls() {
        try {
            // Both views are shown first, so every call resets them before the rules below hide
            // them again.
            findViewById(2131296993).setVisibility(View.VISIBLE);
            findViewById(2131296991).setVisibility(View.VISIBLE);
            if(!isAnnotationMode) {
                int k = sequenceB + 111;
                sequenceA = k % 128;
                if(!isAudioEnabled) {
                    if(k % 2 == 0) {
                        int m = sequenceB + 83;
                        sequenceA = m % 128;
                    }
                    // Hidden only when neither annotation mode nor audio is on.
                    findViewById(2131296993).setVisibility(View.GONE);
                }
            }
            // Hidden whenever audio is off, even in annotation mode.
            if(!isAudioEnabled)
                findViewById(2131296991).setVisibility(View.GONE);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    ThumbnailGallery.ThumbListType annotationMode;
    public ReaderPager pager;

    public void onEscoreBtnClick(View v) {
        ActionTask task = new ActionTask(bookInfo);
        TaskCallback callbacks = new TaskCallback(this,task);
        // The callback is added before execute so it is in place before the task starts.
        task.callbacks.add(callbacks);
        task.execute();
    }

    boolean downloadPending;
    boolean helpShown;
    public ProgressLegendView adBanner;

    public AnnotationToolbar annotationBar;
    private boolean isAnnotationMode;
    private boolean isAudioEnabled;
    private Date createdAt;

    LibraryBook bookInfo;
    ChapterRecord chapterRecord;
    ImageView bookmarkIcon;

    // Rebuilds a string from the shared byte table, starting at offset s + 4.
    static String decodeString(int i, short s, byte b) {
        // The result has 52 - b bytes, so b must stay below 52: with b = 48 it has 4 bytes, with b
        // = 51 it has one and no table byte is read, and b = 52 or more throws. The first byte is
        // 119 - i, and each later byte is the previous one minus the next table entry.
        int j = 119 - i;
        int m = 52 - b;
        byte buff[] = new byte[m];
        for (int i2 = 0, k = s + 4;; i2++) {
            buff[i2] = (byte) j;
            if (i2 == (m - 1)) {
                try {
                    // The hibyte argument 0 maps each byte to the char with the same low 8 bits,
                    // so values 0 to 255 stay one char each. intern returns the shared pooled
                    // instance for equal strings.
                    return new String(buff, 0).intern();
                } catch (final Exception ex) {
                    throw ex;
                }
            }
            b = encodedBytes[k];
            k++;
            sequenceA = (sequenceB + 87) % 128;
            j -= b;
        }
    }

    static void showSyncDialog(BookActivity activity) {
        SyncRecord record = new ReadPositionStore().find(activity.bookInfo.id);
        // No dialog without both a stored record and a current one, or when their labels match.
        if (record == null || activity.syncRecord == null) {
            return;
        }
        int k = sequenceA + 29;
        sequenceB = k % 128;
        if (record.label.equals(activity.syncRecord.label)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(2131165556) + record.label + activity.getString(2131165557)
                        + (String) activity.bookInfo.nameMap().get(record.key)
                        + decodeString(encodedBytes[40], (short) 342, encodedBytes[507]))
                .setNegativeButton(2131165251, null)
                .setPositiveButton(2131165254, new SyncConfirmListener(activity, record)).show();
    }

    // Pages are counted from the end of the gallery unless the book's direction matches the decoded value.
    static void jumpToCurrentPage(BookActivity activity) {
        if (activity.pager.getPageLayout() != PageLayout.Mode.LANDSCAPE_DOUBLE) {
            if (!activity.bookInfo.getPageDirection().equals(decodeString(encodedBytes[12], (short) 308, (byte) 48))) {
                // Mirrored index: with 10 pages and currentPage 2 the gallery scrolls to 10 - 2 -
                // 1 = 7.
                activity.annotationView.scrollToPage(activity.annotationView.getPageCount() - activity.bookInfo.currentPage - 1, true);
                return;
            }
            int k = sequenceB + 101;
            sequenceA = k % 128;
            activity.annotationView.scrollToPage(activity.bookInfo.currentPage, true);
            return;
        }
        int k = sequenceB + 77;
        sequenceA = k % 128;
        // The landscape-double branch lands on the same page as the other branch; only the counter
        // steps differ.
        int page = activity.bookInfo.currentPage;
        if (!activity.bookInfo.getPageDirection().equals(decodeString(encodedBytes[12], (short) 308, (byte) 48))) {
            activity.annotationView.scrollToPage(activity.annotationView.getPageCount() - page - 1, true);
            return;
        }
        if (k % 2 == 0) {
            int m = sequenceB + 1;
            sequenceA = m % 128;
        }
        activity.annotationView.scrollToPage(page, true);
    }

    static ProgressLegendView adBannerOf(BookActivity activity) {
        return activity.adBanner;
    }

    /**
     * Always returns false after clearing the flag.
     */
    static boolean clearSavingEnabled(BookActivity activity) {
        activity.isSavingEnabled = false;
        return false;
    }

    static ImageView bookmarkIconOf(BookActivity activity) {
        return activity.bookmarkIcon;
    }

    /**
     * Always returns false after clearing the flag.
     */
    static boolean clearHelpShown(BookActivity activity) {
        activity.helpShown = false;
        return false;
    }

    static ChapterRecord chapterRecordOf(BookActivity activity) {
        return activity.chapterRecord;
    }

    static boolean isDownloadPending(BookActivity activity) {
        return activity.downloadPending;
    }

    static int defaultIndex() {
        return 0;
    }

    static LibraryBook bookInfoOf(BookActivity activity) {
        return activity.bookInfo;
    }
}
