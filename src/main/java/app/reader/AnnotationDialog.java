/*
 * Builds the annotation style dialog, which has a preview line whose text color, background,
 * border color, bold and underline the user sets. Taps on the color swatches, the tab rows and the
 * bold and underline rows go to small listener classes. Each listener holds this dialog, writes
 * its public fields and then calls applyStyle. applyStyle records the chosen color string or
 * toggles the HTML tags, then repaints the preview and the matching swatch. selectedTab decides
 * which color target a swatch click changes.
 */
package app.reader;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.edu.ncl.reader.R;

/**
 * 建立註記dialog設定
 * user can set style of annotation
 */
public final class AnnotationDialog extends Dialog {

    /**
     * These are the color targets accepted by applyStyle's guard. They share the values 0 to 2
     * with TAB_TEXT, TAB_BACKGROUND and TAB_BORDER, which pick the switch branch.
     */
    private final int TARGET_TEXT = 0;
    private final int TARGET_BACKGROUND = 1;
    private final int TARGET_BORDER = 2;

    /**
     * Handler passed in by the caller; it is only stored here.
     */
    public HighlightHandler settings;

    /**
     * A fade from fully transparent to opaque over 800 ms, built in the constructor but not
     * started by it.
     */
    public AnimationSet fadeSet;

    /**
     * Annotation input field, made invisible when the dialog is built.
     */
    public EditText input;

    LinearLayout previewPanel;
    public LinearLayout boldRow;
    public LinearLayout underlineRow;

    public SelectableTextView preview;

    /**
     * The bold and underline rows toggle these flags before calling applyStyle, which reads them
     * to decide whether to add or strip the tags.
     */
    public boolean boldEnabled = false;
    public boolean underlineEnabled = false;

    /**
     * The last color string applied to each target, in the nine-character "#AARRGGBB" form that
     * applyStyle accepts. Each stays empty until a swatch is picked for that target.
     */
    public String textColor = "";
    public String backgroundColor = "";
    public String borderColor = "";
    public int colorIndex = -1;

    /**
     * Swatch clicks pass this value to applyStyle as the target; it starts at the text target.
     */
    int selectedTab = TARGET_TEXT;
    int pendingTab = TARGET_TEXT;

    TextView previewTitle;
    private TextView previewText;
    private TextView demoText;
    private LinearLayout borderPreview;
    private Button okButton;
    private Button boldButton;
    private Button underlineButton;
    private Button borderButton;
    private Button colorButton;

    LinearLayout textTab;
    public LinearLayout backgroundTab;
    LinearLayout borderTab;

    private View textSwatch;
    private View backgroundSwatch;
    private View borderSwatch;

    /**
     * Tag of the swatch last pressed down; TagTouchListener compares it with the tag on release.
     */
    String lastPressedTag;

    LegacyReaderActivity ownerActivity;

    /**
     * Markup source for the preview text; applyStyle wraps it in or strips <b> and <u> tags and
     * renders it through Html.fromHtml.
     */
    public String annotationText = "Annottion Text";

    /**
     * These are the switch labels in applyStyle. The values 3 and 4 fall outside the color
     * targets, so those calls pass the guard even with a null color string.
     */
    private final int TAB_TEXT = 0;
    private final int TAB_BACKGROUND = 1;
    private final int TAB_BORDER = 2;
    private final int TAB_BOLD = 3;
    private final int TAB_UNDERLINE = 4;

    /**
     * Turns eight hex digits into a color int, reading the pairs as alpha, red, green and blue.
     * For example, "FF00FF00" gives alpha 255, red 0, green 255 and blue 0, which is opaque green.
     */
    static int parseColor(String streamIdentifier) {
        // Null or any other length skips parsing. A non-hex character in an eight-character string
        // makes Integer.parseInt throw NumberFormatException.
        if (streamIdentifier != null && (streamIdentifier == null || streamIdentifier.length() == 8)) {
            return Color.argb(Integer.parseInt(streamIdentifier.substring(0, 2), 16),
                    Integer.parseInt(streamIdentifier.substring(2, 4), 16),
                    Integer.parseInt(streamIdentifier.substring(4, 6), 16),
                    Integer.parseInt(streamIdentifier.substring(6, 8), 16));
        }
        // Fallback for null or wrong-length input.
        return Color.BLACK;
    }

    /**
     * Every layout id looked up below must exist in the content view, because each findViewById
     * result is cast and used without a null check.
     */
    public AnnotationDialog(LegacyReaderActivity activity, HighlightHandler settings) {
        super(activity);
        // This must run before setContentView, since window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.settings = settings;
        setContentView(R.layout.epub_anno_text_dialog);
        ownerActivity = activity;
        previewTitle = (TextView) findViewById(R.id.annoPreviewTitle);

        preview = (SelectableTextView) findViewById(R.id.annoPreview);
        // On focus, the preview sets the soft keyboard state to hidden, and its key listener
        // consumes every key. The text can be selected but not typed into.
        preview.setOnFocusChangeListener(new FocusInputListener(this));
        preview.setOnKeyListener(new KeyBlockListener(this));

        demoText = (TextView) findViewById(R.id.demoText);
        preview.setDemoTextView(demoText);

        input = (EditText) findViewById(R.id.annoInput);
        input.setHint(R.string.prompt_annotationhint);
        // INVISIBLE rather than GONE, so the field still takes up its layout space.
        input.setVisibility(View.INVISIBLE);

        okButton = (Button) findViewById(R.id.buttonOk);
        okButton.setOnClickListener(new HandlerClickListener(this));

        boldButton = (Button) findViewById(R.id.buttonSetBold);
        boldButton.setOnClickListener(new HighlightSaveClickListener(this));

        underlineButton = (Button) findViewById(R.id.buttonSetUnderline);
        underlineButton.setOnClickListener(new HideKeyboardClickListener(this));

        borderButton = (Button) findViewById(R.id.buttonSetBorder);
        borderButton.setOnClickListener(new ShowLeftPanelClickListener(this));

        colorButton = (Button) findViewById(R.id.buttonSetColor);
        colorButton.setOnClickListener(new ShowRightPanelClickListener(this));

        previewPanel = (LinearLayout) findViewById(R.id.annotationPreviewPanel);
        // The preview panel starts hidden; TagTouchListener clears its animation whenever a swatch
        // is pressed.
        previewPanel.setVisibility(View.INVISIBLE);

        backgroundTab = (LinearLayout) findViewById(R.id.annoBGColorTab);
        backgroundTab.setOnClickListener(new PanelColorGrayClickListener(this));

        borderTab = (LinearLayout) findViewById(R.id.annoBorderColorTab);
        borderTab.setOnClickListener(new PanelColorWhiteClickListener(this));

        textTab = (LinearLayout) findViewById(R.id.annoTextColorTab);
        textTab.setOnClickListener(new TextTabClickListener(this));

        boldRow = (LinearLayout) findViewById(R.id.annoTextBold);
        boldRow.setOnClickListener(new BoldToggleListener(this));

        underlineRow = (LinearLayout) findViewById(R.id.annoTextUnderline);
        underlineRow.setOnClickListener(new UnderlineToggleListener(this));

        previewText = (TextView) findViewById(R.id.previewText);
        borderPreview = (LinearLayout) findViewById(R.id.previewOuterBorder);

        RelativeLayout colorsPanel = (RelativeLayout) findViewById(R.id.annotationColorsPanel);
        // Setting a null listener still marks the panel clickable, so taps on its empty area are
        // consumed there.
        colorsPanel.setOnClickListener(null);

        // One click listener and one touch listener are shared by all twenty swatches. Both read
        // the pressed view's tag as its color string, so each swatch needs a non-null "#AARRGGBB"
        // tag.
        TagClickListener tagClick = new TagClickListener(this);
        TagTouchListener tagTouch = new TagTouchListener(this);

        findViewById(R.id.annoColor1).setOnClickListener(tagClick);
        findViewById(R.id.annoColor1).setOnTouchListener(tagTouch);

        findViewById(R.id.annoColor2).setOnClickListener(tagClick);
        findViewById(R.id.annoColor2).setOnTouchListener(tagTouch);

        findViewById(R.id.annoColor3).setOnClickListener(tagClick);
        findViewById(R.id.annoColor3).setOnTouchListener(tagTouch);

        findViewById(R.id.annoColor4).setOnClickListener(tagClick);
        findViewById(R.id.annoColor4).setOnTouchListener(tagTouch);

        findViewById(R.id.annoColor6).setOnClickListener(tagClick);
        findViewById(R.id.annoColor6).setOnTouchListener(tagTouch);

        findViewById(R.id.annoColor7).setOnClickListener(tagClick);
        findViewById(R.id.annoColor7).setOnTouchListener(tagTouch);

        findViewById(R.id.annoColor8).setOnClickListener(tagClick);
        findViewById(R.id.annoColor8).setOnTouchListener(tagTouch);

        findViewById(R.id.annoColor9).setOnClickListener(tagClick);
        findViewById(R.id.annoColor9).setOnTouchListener(tagTouch);

        findViewById(R.id.annoColor11).setOnClickListener(tagClick);
        findViewById(R.id.annoColor11).setOnTouchListener(tagTouch);

        findViewById(R.id.annoColor12).setOnClickListener(tagClick);
        findViewById(R.id.annoColor12).setOnTouchListener(tagTouch);

        findViewById(R.id.annoColor13).setOnClickListener(tagClick);
        findViewById(R.id.annoColor13).setOnTouchListener(tagTouch);

        findViewById(R.id.annoColor14).setOnClickListener(tagClick);
        findViewById(R.id.annoColor14).setOnTouchListener(tagTouch);

        findViewById(R.id.annoColor16).setOnClickListener(tagClick);
        findViewById(R.id.annoColor16).setOnTouchListener(tagTouch);

        findViewById(R.id.annoColor17).setOnClickListener(tagClick);
        findViewById(R.id.annoColor17).setOnTouchListener(tagTouch);

        findViewById(R.id.annoColor18).setOnClickListener(tagClick);
        findViewById(R.id.annoColor18).setOnTouchListener(tagTouch);

        findViewById(R.id.annoColor19).setOnClickListener(tagClick);
        findViewById(R.id.annoColor19).setOnTouchListener(tagTouch);

        findViewById(R.id.annoColor21).setOnClickListener(tagClick);
        findViewById(R.id.annoColor21).setOnTouchListener(tagTouch);

        findViewById(R.id.annoColor22).setOnClickListener(tagClick);
        findViewById(R.id.annoColor22).setOnTouchListener(tagTouch);

        findViewById(R.id.annoColor23).setOnClickListener(tagClick);
        findViewById(R.id.annoColor23).setOnTouchListener(tagTouch);

        findViewById(R.id.annoColor24).setOnClickListener(tagClick);
        findViewById(R.id.annoColor24).setOnTouchListener(tagTouch);

        // Small views showing the current color of each target; applyStyle repaints them.
        textSwatch = findViewById(R.id.selectedTextColorDisplay);
        backgroundSwatch = findViewById(R.id.selectedColorDisplay);
        borderSwatch = findViewById(R.id.selectedBorderColorDisplay);

        // Opacity goes from 0 to 1 over 800 ms. Because the set is built with true, it shares its
        // interpolator with the added animation.
        Animation senseAnimation = new AlphaAnimation(0, 1);
        senseAnimation.setDuration(800);
        fadeSet = new AnimationSet(true);
        fadeSet.addAnimation(senseAnimation);
    }/*AnnotationDialog*/

    /**
     * Applies one style change to the preview. For targets 0 to 2, styleText must be nine
     * characters: a '#' followed by eight hex digits. Any other string, including null, is
     * ignored. Targets 3 and 4 skip that check and toggle bold or underline from the flags.
     */
    public final void applyStyle(String styleText, int target) {
        String colorHex = null;
        // Example: ("#FFFF0000", 1) passes, colorHex becomes "FFFF0000", and the preview
        // background turns opaque red. ("red", 0) fails the length test and returns with no
        // change.
        if (styleText != null && (styleText == null || styleText.length() == 9) || target != TARGET_TEXT && target != TARGET_BACKGROUND && target != TARGET_BORDER) {
            // Removes every '#', leaving the eight hex digits that parseColor expects.
            if (styleText != null)
                colorHex = styleText.replace("#", "");
            if (styleText != null) {
                // a transparent color is shown as white in the preview
                if (styleText.equals("#00000000")) {
                    colorHex = "FFFFFFFF";
                }
            }
            switch(target) {
                // Targets above 4 pass the guard but land here and change nothing.
                default:
                    return;
                case TAB_TEXT:
                    // The original string is stored, not the remapped one, so a transparent choice
                    // is kept as "#00000000".
                    textColor = styleText;
                    // For the fully transparent string, the remapped hex paints the preview white,
                    // while the swatch shows the alpha0 drawable instead of a color.
                    previewText.setTextColor(parseColor(colorHex));
                    if (!styleText.equals("#00000000")) {
                        textSwatch.setBackgroundColor(parseColor(colorHex));
                    } else {
                        textSwatch.setBackgroundResource(R.drawable.alpha0);
                    }
                    return;
                case TAB_BACKGROUND:
                    backgroundColor = styleText;
                    previewText.setBackgroundColor(parseColor(colorHex));
                    if (!styleText.equals("#00000000")) {
                        backgroundSwatch.setBackgroundColor(parseColor(colorHex));
                    } else {
                        backgroundSwatch.setBackgroundResource(R.drawable.alpha0);
                    }
                    return;
                case TAB_BORDER:
                    borderColor = styleText;
                    // The border is drawn as the background of the outer layout that surrounds the
                    // preview text.
                    borderPreview.setBackgroundColor(parseColor(colorHex));
                    if (!styleText.equals("#00000000")) {
                        borderSwatch.setBackgroundColor(parseColor(colorHex));
                    } else {
                        borderSwatch.setBackgroundResource(R.drawable.alpha0);
                    }
                    return;
                case TAB_BOLD:
                    // Wrapping the current markup means that enabling both bold and underline
                    // nests the tags, e.g. "<u><b>text</b></u>". Disabling removes every
                    // occurrence of that tag pair, wherever it sits.
                    if (boldEnabled) {
                        annotationText = "<b>" + annotationText + "</b>";
                    } else {
                        annotationText = annotationText.replace("<b>", "");
                        annotationText = annotationText.replace("</b>", "");
                    }
                    // The markup is re-rendered after each toggle so the preview matches the
                    // flags.
                    previewText.setText(Html.fromHtml(annotationText));
                    return;
                case TAB_UNDERLINE:
                    if (underlineEnabled) {
                        annotationText = "<u>" + annotationText + "</u>";
                    } else {
                        annotationText = annotationText.replace("<u>", "");
                        annotationText = annotationText.replace("</u>", "");
                    }
                    previewText.setText(Html.fromHtml(annotationText));
                    return;
            }
        }
    }
} /*AnnotationDialog*/
