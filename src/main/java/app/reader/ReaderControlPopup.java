/*
 * A popup with the reader's display controls: a brightness slider, two theme buttons, two font
 * size buttons and three option buttons, wired to listeners that read the popup's package-private
 * fields. The constructor inflates the layout, switches system brightness to manual mode and seeds
 * the slider from the current system brightness. In fixed layout the font size and single-page
 * rows are hidden. The theme rows are hidden when the book is fixed layout or not a sample.
 * textZoom is the font size the font buttons change and updateFontButtons checks.
 */
package app.reader;

import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import tw.edu.ncl.reader.R;

public final class ReaderControlPopup extends PopupWindow {
  private View v;
  private SeekBar brightnessBar;
  /**
   * context and host hold the same activity; BrightnessChangeListener uses context for settings
   * and host for the window.
   */
  EpubReaderActivity context;
  EpubReaderActivity host;
  ImageView whiteThemeButton;
  private ImageView blackThemeButton;
  private ImageView fontSmallerButton;
  private ImageView fontLargerButton;
  private ImageView optionButtonOne;
  private ImageView optionButtonTwo;
  private ImageView optionButtonThree;
  public String themeColor;
  private final int zoomStep = 20;
  private final int minZoom = 0;
  private final int maxZoom = 200;
  /**
   * Starts at 100; the smaller button subtracts 20 per tap, e.g. 100, 80, 60.
   */
  public int textZoom = 100;

  public ReaderControlPopup(EpubReaderActivity epubReaderActivity) {
    super(epubReaderActivity);
    themeColor = "white";
    context = epubReaderActivity;
    host = (EpubReaderActivity) epubReaderActivity;
    v = View.inflate(epubReaderActivity, R.layout.epub_control, null);
    setContentView(v);
    // Manual mode keeps automatic brightness from overriding the value the slider writes.
    Settings.System.putInt(context.getContentResolver(),
        Settings.System.SCREEN_BRIGHTNESS_MODE,
        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    brightnessBar = (SeekBar) v.findViewById(R.id.brightnessbar);
    try {
      // If the setting is missing, the slider keeps its layout default.
      brightnessBar.setProgress(Settings.System.getInt(context.getContentResolver(), "screen_brightness"));
    } catch (Settings.SettingNotFoundException ignore) {
    }
    brightnessBar.setOnSeekBarChangeListener(new BrightnessChangeListener(this));
    ThemeClickListener themeClickListener = new ThemeClickListener(this);
    whiteThemeButton = (ImageView) v.findViewById(R.id.whiteThemeButton);
    whiteThemeButton.setOnClickListener(themeClickListener);
    blackThemeButton = (ImageView) v.findViewById(R.id.blackThemeButton);
    blackThemeButton.setOnClickListener(themeClickListener);
    if (host.fixedLayout || !host.book.sample) {
      ((LinearLayout) v.findViewById(R.id.changeColorLayout)).setVisibility(View.GONE);
      ((RelativeLayout) v.findViewById(R.id.changeColorRelativeLayout)).setVisibility(View.GONE);
    }
    fontSmallerButton = (ImageView) v.findViewById(R.id.fontSmallerButton);
    fontSmallerButton.setOnClickListener(new FontSmallerClickListener(this));
    fontLargerButton = (ImageView) v.findViewById(R.id.fontLargerButton);
    fontLargerButton.setOnClickListener(new FontLargerClickListener(this));
    if (host.fixedLayout) {
      ((LinearLayout) v.findViewById(R.id.changeFontSizeLayout)).setVisibility(View.GONE);
      ((RelativeLayout) v.findViewById(R.id.changeFontSizeRelativeLayout)).setVisibility(View.GONE);
    }
    optionButtonOne = (ImageView) v.findViewById(R.id.optionButtonOne);
    optionButtonOne.setOnClickListener(new OptionOneClickListener(this));
    optionButtonTwo = (ImageView) v.findViewById(R.id.optionButtonTwo);
    optionButtonTwo.setOnClickListener(new OptionTwoClickListener(this));
    optionButtonThree = (ImageView) v.findViewById(R.id.optionButtonThree);
    optionButtonThree.setOnClickListener(new OptionThreeClickListener(this));
    if (host.fixedLayout) {
      ((LinearLayout) v.findViewById(R.id.singlePageLayout)).setVisibility(View.GONE);
      ((RelativeLayout) v.findViewById(R.id.singlePageRelativeLayout)).setVisibility(View.GONE);
    }

  }

  /**
   * Gives the selected theme button the highlight background and clears the other; colour 0 is
   * transparent.
   */
  public final void setThemeHighlight(boolean whiteSelected) {
    whiteThemeButton.setBackgroundColor(whiteSelected ? Color.parseColor("#737373") : 0);
    blackThemeButton.setBackgroundColor(whiteSelected ? 0 : Color.parseColor("#737373"));
  }

  /**
   * Both buttons are enabled first, then the larger one is disabled at exactly maxZoom 200 and the
   * smaller at exactly 0. For example, textZoom 20 keeps both enabled, while 0 disables the
   * smaller one.
   */
  public final void updateFontButtons()
  {
    fontSmallerButton.setClickable(true);
    fontLargerButton.setClickable(true);
    if (maxZoom == this.textZoom) {
      fontLargerButton.setClickable(false);
    }
    if (this.textZoom == 0) {
      fontSmallerButton.setClickable(false);
    }
  }
}
