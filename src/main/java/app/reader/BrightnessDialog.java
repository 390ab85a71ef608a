/*
 * Builds the reading-settings popup, which holds a brightness seek bar and three theme buttons.
 * The constructor forces manual brightness mode and seeds the bar from the current system
 * brightness. It then wires each control to a listener that keeps this dialog and reads its public
 * textSize, fontSizeIndex, themeName and readerActivity fields.
 */
package app.reader;

import android.app.Dialog;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.SeekBar;

import tw.edu.ncl.reader.R;

public final class BrightnessDialog extends Dialog
{
	public WebSettings.TextSize textSize;
	public int fontSizeIndex;
	public double minBrightness;
	public double maxBrightness;
	public LegacyReaderActivity readerActivity;
	private boolean brightnessSet = false;
	private View contentView;
	private SeekBar brightnessSeekBar;
	private Button oldThemeButton;
	private Button whiteThemeButton;
	private Button blackThemeButton;
	/**
	 * Theme last chosen. It starts as "white", and each theme button overwrites it before calling
	 * changeTextStyle.
	 */
	public String themeName = "white";
	private LegacyReaderActivity ownerActivity;

	@SuppressWarnings("deprecation")
	public BrightnessDialog(LegacyReaderActivity activity)
	{
		super(activity);
		ownerActivity = activity;
		// Must run before any content is added, because Android rejects window features requested
		// after that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = View.inflate(activity,R.layout.epub_control,null);
		addContentView(contentView,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		int intValue = 0;
		// Switches the device to manual brightness, so the SCREEN_BRIGHTNESS value written by the
		// seek bar is the one actually used.
		Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		brightnessSeekBar = (SeekBar)this.findViewById(R.id.brightness_seekbar);
		try
		{
			intValue = Settings.System.getInt(this.getContext().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			// If the setting is missing, the bar keeps its layout default.
			brightnessSeekBar.setProgress(intValue);
		}
		catch (SettingNotFoundException ign)
		{
		}
		// Attached after setProgress, so seeding the bar does not fire onProgressChanged and
		// rewrite the brightness.
		brightnessSeekBar
		.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));
		oldThemeButton = (Button)this.findViewById(R.id.old_theme_button);
		oldThemeButton.setOnClickListener(new OldThemeClickListener(this));
		whiteThemeButton = (Button)this.findViewById(R.id.white_theme_button);
		whiteThemeButton.setOnClickListener(new WhiteThemeClickListener(this));
		blackThemeButton = (Button)this.findViewById(R.id.black_theme_button);
		blackThemeButton.setOnClickListener(new BlackThemeClickListener(this));
	}


}
