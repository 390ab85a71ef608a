/*
 * A settings panel that inflates the reader settings layout, binds its font size seek bar and two
 * radio groups to a process-wide ReaderSettings instance, and wires a help button. Each control
 * first shows the stored value, then writes changes back through its listener. Both constructors
 * run the same steps, and the help button calls showHelpImage on the activity given to
 * setPagerReaderActivity.
 */
package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import tw.edu.ncl.reader.R;

public final class ReaderSettingsView extends RelativeLayout
{
	Context context;
	public ReaderSettings settings;
	
	BookActivity pagerActivity;
	
	RadioButton twoPageRadio;
	RadioButton onePageRadio;
	
	RadioButton pagedRadio;
	private RadioButton scrollRadio;

	public ReaderSettingsView(Context context)
	{
		super(context);
		this.context = context;
		
		// add settings view
		View blockView = View.inflate(this.context, R.layout.reader_setting_layout, null);
		this.addView(blockView);
		
		// The first panel created makes the shared settings; later panels reuse the same object,
		// so any holder of ReaderSettings.instance sees their changes.
		if(ReaderSettings.instance == null)
		{
			ReaderSettings.instance = new ReaderSettings();
		}
		
		this.settings = ReaderSettings.instance;
		
		setupFontSize();
		setupPageMode();
		setupScrollMode();
		
		TextView helpButton = (TextView)findViewById(R.id.helpButton);
		helpButton.setOnClickListener(new SettingsClickListener(this));
	}
	
	public ReaderSettingsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		
		// add settings view
		View blockView = View.inflate(this.context, R.layout.reader_setting_layout, null);
		this.addView(blockView);
		
		if(ReaderSettings.instance == null)
		{
			ReaderSettings.instance = new ReaderSettings();
		}
		
		this.settings = ReaderSettings.instance;
		
		setupFontSize();
		setupPageMode();
		setupScrollMode();
		
		TextView helpButton = (TextView)findViewById(R.id.helpButton);
		helpButton.setOnClickListener(new SettingsClickListener(this));
	}
	
	/**
	 * Must be called before the help button is clicked, because SettingsClickListener reads
	 * pagerActivity.
	 */
	public final void setPagerReaderActivity(BookActivity activity)
	{
		pagerActivity = activity;
	}
	
	private void setupFontSize()
	{
		SeekBar fontSizeSeekBar = (SeekBar)findViewById(R.id.fontSeekBar);
		TextView fontSizeLabel = (TextView)findViewById(R.id.fontSizeLabel);
		
		StringBuilder sb = new StringBuilder();
		// The label is the fontSize string followed by the value in parentheses, so a size of 12
		// ends in "(12)"; FontSizeListener rebuilds it the same way.
		sb.append(context.getString(R.string.fontSize)).append("(").append(settings.fontSize).append(")");
		fontSizeLabel.setText(sb.toString());
		
		// The progress is set before the listener is attached, so showing the stored value does
		// not trigger FontSizeListener.
		fontSizeSeekBar.setProgress(settings.fontSize);
		fontSizeSeekBar.setOnSeekBarChangeListener(new FontSizeListener(this, fontSizeSeekBar, fontSizeLabel));
	}
	
	private void setupPageMode()
	{
		RadioGroup pageModeGroup = (RadioGroup)findViewById(R.id.pageModeGroup);
		twoPageRadio = (RadioButton)findViewById(R.id.twoPageRadio);
		onePageRadio = (RadioButton)findViewById(R.id.onePageRadio);
		
		// These radios are stored in showToolbar, the media-frame line: true shows it.
		if(settings.showToolbar == true)
		{
			twoPageRadio.setChecked(true);
		}
		else
		{
			onePageRadio.setChecked(true);
		}
		
		// The listener is attached after the initial check, so restoring the saved choice does not
		// write back to the settings.
		pageModeGroup.setOnCheckedChangeListener(new PageModeListener(this));
	}
	
	private void setupScrollMode()
	{
		// The local name reuses pageModeGroup but holds the scroll-mode group.
		RadioGroup pageModeGroup = (RadioGroup)findViewById(R.id.scrollModeGroup);
		pagedRadio = (RadioButton)findViewById(R.id.pagedRadio);
		scrollRadio = (RadioButton)findViewById(R.id.scrollRadio);
		
		// animationEnabled true selects two pages in landscape, false one.
		if(settings.animationEnabled == true)
		{
			pagedRadio.setChecked(true);
		}
		else
		{
			scrollRadio.setChecked(true);
		}
		
		// As with the page-mode group, the listener is attached only after the initial radio is
		// checked.
		pageModeGroup.setOnCheckedChangeListener(new ScrollModeListener(this));
	}
}
