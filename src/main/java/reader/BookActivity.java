package reader;

import tw.edu.ncl.reader.R;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Reader screen for one book: wires the toolbar buttons, the note dialogs and the light pen edit
 * mode, and implements TaskListener.
 */
public class BookActivity extends TocActivity implements TaskListener {

    // Running counters used for branch selection elsewhere in this class.
    static int branchCounter = 0;
    static int branchStep = 1;
    /**
     * Every path decode below passes cipherBase - 4, so changing this value changes all of those
     * decoded strings.
     */
    private static int cipherBase = 76;

    protected String bookName;
    LibraryBook bookInfo;
    EpubBook annotationStore;
    ChapterRecord syncRecord;
    private MediaResource[] mediaItems;
    private boolean freeReading;
    private boolean isAnnotationMode;
    ThumbnailGallery.ThumbListType annotationMode;
    boolean downloadPending;
    private int currentPage;
    private BookPagerAdapter pageAdapter;
    private Document xmlDocument;
    public ReaderToolBar annotationBar;
    LightPenToolbar dialogHolder;
    public ThumbnailGallery annotationView;
    public ProgressLegendView adBanner;
    private LinearLayout bottomBar;
    public ReaderPager pager;
    private Date createdAt;
    private boolean isAudioEnabled;

    private void setupButtonListeners() {
        // The back button and the text content button are optional in the layouts and are
        // null-checked; every other button is assumed present, and a missing one throws a
        // NullPointerException here.
        if (findViewById(R.id.backToLibarayButton) != null) {
            findViewById(R.id.backToLibarayButton).setOnClickListener(new ButtonClickListener1(this));
        }

        findViewById(R.id.settingsButton).setOnClickListener(new ButtonClickListener2(this));
        findViewById(R.id.changeModeButton).setOnClickListener(new ButtonClickListener3(this));
        findViewById(R.id.annotationInfoButton).setOnClickListener(new ButtonClickListener4(this));
        findViewById(R.id.imageSearchButton).setOnClickListener(new ButtonClickListener5(this));
        findViewById(R.id.textSearchButton).setOnClickListener(new ButtonClickListener6(this));
        findViewById(R.id.tocButton).setOnClickListener(new ButtonClickListener7(this));
        findViewById(R.id.imageThumbnailsButton).setOnClickListener(new ButtonClickListener8(this));
        findViewById(R.id.annotateButton).setOnClickListener(new ButtonClickListener9(this));
        findViewById(R.id.lightPenButton).setOnClickListener(new ButtonClickListener10(this));
        findViewById(R.id.annotationClearButton).setOnClickListener(new ButtonClickListener11(this));
        findViewById(R.id.annotationCloseButton).setOnClickListener(new ButtonClickListener12(this));

        if (findViewById(R.id.textContentButton) != null) {
            if (!getString(R.string.key).equals(decodeString((byte) encodedBytes[92], (short) 560, (byte) 48))
                    && !getString(R.string.key).contains(
                    decodeString((byte) encodedBytes[60], (short) 322, (byte) encodedBytes[316]))) {
                // The same decoded separator joins the folder, the thumbnail folder name and the
                // server key, in the same order used by searchIndexBtnOnClick.
                String path = StoragePaths.appFolderPath + annotationStore.folderPath + decodeString(
                        (byte) (cipherBase - 4), (short) 260, (byte) encodedBytes[507]
                ) + AppConfig.getUserFolder(bookInfo.thumbnailUrl) + decodeString(
                        (byte) (cipherBase - 4), (short) 260, (byte) encodedBytes[507]
                ) + bookInfo.serverKey + decodeString((byte) (cipherBase - 4), (short) -encodedBytes[11],
                        (byte) encodedBytes[350]);
                // The text button is hidden while the book's text file is missing on the device.
                if (!new File(path).exists()) {
                    findViewById(R.id.textContentButton).setVisibility(View.GONE);
                }
                // The listener is attached even when the button was just hidden, so showing it
                // later needs no rewiring.
                findViewById(R.id.textContentButton).setOnClickListener(new ButtonClickListener13(this));
            }
        }

        // This only ever hides the light pen button; the two checks below can hide it too, and
        // nothing in this method shows it again.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.lightPenButton).setVisibility(View.GONE);
        }

        if (getString(R.string.key).contains(decodeString((byte) encodedBytes[99], (short) 515, (byte) encodedBytes[10]))) {
            findViewById(R.id.imageSearchButton).setVisibility(View.GONE);
            findViewById(R.id.annotateButton).setVisibility(View.GONE);
        }

        if (getString(R.string.text_search_setting).equals(
                decodeString((byte) encodedBytes[0], (short) 260, (byte) encodedBytes[507]))) {
            findViewById(R.id.textSearchButton).setVisibility(View.GONE);
        }

        if (getString(R.string.light_pen_setting).equals(
                decodeString((byte) encodedBytes[0], (short) 260, (byte) encodedBytes[507]))) {
            findViewById(R.id.lightPenButton).setVisibility(View.GONE);
        }

        // The early returns skip only the select-word button because this block comes last; code
        // added after it would be skipped as well.
        if (getString(R.string.key).equals(decodeString((byte) encodedBytes[17], (short) 538, (byte) encodedBytes[363]))) {
            if (bookInfo.subject == null) {
                return;
            }
            if (!decodeString((byte) encodedBytes[257], (short) 260, (byte) encodedBytes[507]).equals(bookInfo.subject)) {
                return;
            }
            findViewById(R.id.selectWordBtn).setVisibility(View.VISIBLE);
            findViewById(R.id.selectWordBtn)
                    .setOnClickListener(new ButtonClickListener14(this));
        }
    }

    /**
     * Toggles between single- and double-page landscape reading.
     */
    public void changeModeBtnOnClick(View v) {
        // Only the two landscape modes toggle; in any other orientation the tap just raises the
        // bottom bar.
        if (pager.getOrientation() == Layouts.Orientation.LANDSCAPE_DOUBLE)
            applyOrientation(Layouts.Orientation.LANDSCAPE_SINGLE);
        else if (pager.getOrientation() == Layouts.Orientation.LANDSCAPE_SINGLE)
            applyOrientation(Layouts.Orientation.LANDSCAPE_DOUBLE);
        // Raised after the layout change so the bar stays above the newly laid out pages.
        bottomBar.bringToFront();
    }

    public void allTextBtnOnClick(View v) {
        String path;
        MediaResource item;

        // A page index at or past the end of mediaItems counts as no text and shows the plural
        // message; a negative index is not guarded.
        if (mediaItems.length > pager.getPageIndex()) item = mediaItems[pager.getPageIndex()];
        else item = null;

        if (item != null) {
            // Availability is checked again on every tap and the result is stored on the item.
            item.enabled = isResourceAvailable(item,
                    decodeString((byte) encodedBytes[52], (short) 168, (byte) (encodedBytes[10] - 1)));
            if (item.enabled) {
                path = item.href;
            } else {
                Toast toast = Toast.makeText(this, getString(R.string.text_chapter_not_available), Toast.LENGTH_SHORT);
                // The toast sits just under the action bar: its height plus 5 pixels from the top.
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                        0, (int) getResources().getDimension(R.dimen.action_bar_height) + 5);
                toast.show();
                return;
            }
        } else {
            Toast toast = Toast.makeText(this, getString(R.string.text_chapters_not_available), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                    0, (int) getResources().getDimension(R.dimen.action_bar_height) + 5);
            toast.show();
            return;
        }

        Intent intent = new Intent(this, TextPlayerActivity.class);
        byte pathKeySeed = (byte) encodedBytes[60];
        intent.putExtra(decodeString(pathKeySeed, (short) (pathKeySeed | 0x1a4), (byte) -encodedBytes[370]), path);
        intent.putExtra(decodeString((byte) (encodedBytes[79] - 1), (short) 547, (byte) (encodedBytes[10] - 1)), bookInfo);


        startActivity(intent);


        decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);

        byte eventSeed = (byte) encodedBytes[192];
        decodeString(eventSeed, (short) (eventSeed | 0x15c), (byte) encodedBytes[14]);

        final Map<String, String> eventParams = new HashMap<String, String>();
        // The logged page number is the pager's index, as a string.
        eventParams.put(LogActionNames.pageNo, String.valueOf(pager.getPageIndex()));

        FlurryAgent.logEvent(LogActionNames.fulltext, eventParams);
    }

    public void searchIndexBtnOnClick(View view) {
        new SearchIndexDialog(this, StoragePaths.appFolderPath + bookInfo.statusText + decodeString(
                (byte) (cipherBase - 4), (short) 260, (byte) encodedBytes[507]
        ) + AppConfig.getUserFolder(bookInfo.thumbnailUrl) + decodeString(
                (byte) (cipherBase - 4), (short) 260, (byte) encodedBytes[507]
        ) + bookInfo.serverKey + decodeString((byte) (cipherBase - 4), (short) 434,
                (byte) encodedBytes[316])).show();
    }

    public void annotationBtnOnClick(View button) {

        decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);

        decodeString((byte) encodedBytes[192], (short) 394, (byte) -encodedBytes[11]);

        FlurryAgent.logEvent(LogActionNames.annotation);
        annotationBar.setAnnotationBtnHighLight();

        final AnnotationDialog2 annotationDialog = new AnnotationDialog2(this);
        // The scale is stored on the dialog and applied to its layout in one step, before
        // requestLayout.
        annotationDialog.scaleLayout(annotationDialog.contentView, annotationDialog.scale = getScaledDensity());
        annotationDialog.contentView.requestLayout();
        annotationDialog.setCancelable(true);
        annotationDialog.setCanceledOnTouchOutside(false);
        final ReaderImageView iv = pager.getCurrentPage();
        final NoteStore nc = iv.annotationController;
        final EditText editText = (EditText) annotationDialog.findViewById(
                R.id.annotationiv_text);
        // An existing note is shown for editing; otherwise the empty field takes the focus.
        if ((nc.notes.isEmpty() ? null : nc.notes.get(0).label) != null
                && (nc.notes.isEmpty() ? null : nc.notes.get(0).label).length() != 0) {
            editText.setText(nc.notes.isEmpty() ? null : nc.notes.get(0).label);
        } else {
            editText.requestFocus();
        }
        annotationDialog.findViewById(R.id.okBtn).setOnClickListener(
                new ButtonClickListener15(this, annotationDialog, nc));


        annotationDialog.findViewById(R.id.cleanButton).setOnClickListener(
                new ButtonClickListener16(this, nc, annotationDialog));

        // The dismiss listener keeps the page view that was current when the dialog opened, even
        // if the pager moves.
        annotationDialog.setOnDismissListener(new ButtonClickListener17(this, iv));
        annotationDialog.show();
    }


    /**
     * Read-only counterpart of annotationBtnOnClick: same dialog and scaling, but the note cannot
     * be edited or cleared.
     */
    public void onSecondAnnotationBtnClick(View view) {
        final AnnotationDialog2 annotationDialog = new AnnotationDialog2(this);
        annotationDialog.scaleLayout(annotationDialog.contentView, annotationDialog.scale = getScaledDensity());
        annotationDialog.contentView.requestLayout();
        annotationDialog.setCancelable(true);
        annotationDialog.setCanceledOnTouchOutside(false);
        final ReaderImageView iv = pager.getCurrentPage();
        final NoteStore nc = iv.annotationController;

        ((EditText) annotationDialog.findViewById(
                R.id.annotationiv_text)).setText(nc.notes.isEmpty() ? null : nc.notes.get(0).label);

        // This dialog only shows the note; it cannot be edited or cleared.
        ((EditText) annotationDialog.findViewById(R.id.annotationiv_text)).setFocusable(false);
        ((EditText) annotationDialog.findViewById(R.id.annotationiv_text)).setEnabled(false);

        annotationDialog.findViewById(R.id.okBtn).setOnClickListener(
                new TextInputClickListener(this, nc, annotationDialog));
        // Clearing is hidden because this dialog never changes the note.
        annotationDialog.findViewById(R.id.cleanButton).setVisibility(View.GONE);
        annotationDialog.show();
    }

    private void setupToolbarListeners() {
        dialogHolder.bindButtons();
        // The pen toolbar starts hidden; editBtnOnClick shows it and resetEditState leaves edit
        // mode.
        dialogHolder.setVisibility(View.GONE);

        dialogHolder.penButton.setOnClickListener(new ToolbarCancelListener(this));

        final Button colorView = dialogHolder.colorPickerButton;
        final Button eraseButton = dialogHolder.eraserButton;
        final Button clearButton = dialogHolder.deleteButton;
        final Button redoButton = dialogHolder.redoButton;
        final Button undoButton = dialogHolder.undoButton;
        dialogHolder.extraButton.setOnClickListener(new HelpImageClickListener(this));
        colorView.setOnClickListener(new ColorPickerClickListener(this));
        eraseButton.setOnClickListener(new EraserClickListener(this));
        clearButton.setOnClickListener(new ConfirmDialogClickListener(this));
        redoButton.setOnClickListener(new ButtonClickListener18(this));

        undoButton.setOnClickListener(new ButtonClickListener19(this));
    }

    /**
     * Undoes editBtnOnClick: leaves edit mode, restores the banner buttons and releases any
     * orientation lock.
     */
    private void resetEditState() {
        pager.setEditMode(false);
        switchToFrame();
        slideUpPageView();

        // The third banner button is visible again only when the current page is in scale mode.
        if (pager.getCurrentPage().scaleMode) {
            adBanner.thirdButton.setVisibility(View.VISIBLE);
        } else {
            adBanner.thirdButton.setVisibility(View.INVISIBLE);
        }

        dialogHolder.restoreLightPen();
        adBanner.firstButton.setVisibility(View.VISIBLE);
        adBanner.secondButton.setVisibility(View.VISIBLE);

        // The gallery is reloaded only when it is showing annotation thumbnails.
        if (annotationMode == ThumbnailGallery.ThumbListType.Annotation_THUMB_LIST) {
            annotationView.loadThumbList(annotationMode);
            annotationView.invalidateAdapter();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public void editBtnOnClick(View button) {

        decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);

        byte eventSeed = (byte) encodedBytes[192];
        decodeString(eventSeed, (short) (eventSeed | 0x210), (byte) -encodedBytes[167]);


        FlurryAgent.logEvent(LogActionNames.lightPen);

        // "in" animates the outgoing annotation bar and "out" the incoming pen toolbar.
        Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_out_notoolbar);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_in_toolbar);

        annotationBar.setVisibility(View.GONE);
        // The toolbar is made visible and raised before its animation starts, so it slides in on
        // top.
        dialogHolder.setVisibility(View.VISIBLE);
        dialogHolder.bringToFront();
        annotationBar.startAnimation(in);
        dialogHolder.startAnimation(out);

        slideDownContainer();
        pager.setEditMode(true);
        {
            adBanner.thirdButton.setVisibility(View.INVISIBLE);
            adBanner.firstButton.setVisibility(View.GONE);
            adBanner.secondButton.setVisibility(View.GONE);
            // The pen controller is taken from the page that is current at the time of the tap.
            dialogHolder.setLightPenController(pager.getCurrentPage().lightPenController);
            updateUndoRedo();
        }
        // The orientation is locked only while downloadPending is set; resetEditState sets it back
        // to unspecified.
        if (!downloadPending) {
            return;
        }
        // Lock the screen to portrait, keeping reverse portrait when that is the current rotation.
        if (getRotationIndex() != 9) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
    }

}
