/*
 * Shows one text or HTML item of a library book in a full-screen WebView with three buttons and a
 * settings panel. onCreate reads the media path and book from the intent, wires the listeners,
 * then calls applyTextSettings and loadPage. The confirm button saves the panel's settings and
 * repeats that pair to redraw the page. applyTextSettings fills styleCss and textSize, while
 * loadPage builds the page once into htmlResource and injects styleCss on every load. An analytics
 * session opens in onCreate and closes in onStop.
 */
package app.reader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.InputStream;

import tw.edu.ncl.reader.R;

public class TextPlayerActivity extends Activity {
	WebSettings webSettings;
	private WebView webView;
	private String mediaPath;
	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;
	private LibraryBook book;
	private String htmlResource;
	WebSettings.TextSize textSize;
	String styleCss = "";
	SettingsPanel settingsPanel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));

		// Window features must be requested before setContentView, which runs later, so this call
		// has to stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.htmlResource = "";
		Bundle bundle = this.getIntent().getExtras();
		this.mediaPath = (String)bundle.get("media");
		this.book = (LibraryBook)bundle.get("BOOK");
		// Without both extras there is nothing to show, so fields are cleared, the current reader
		// settings (a new default instance if none exists) are saved, and the activity finishes
		// before any layout is inflated.
		if (this.mediaPath == null || this.book == null )
		{	
			if (this.webView!=null) {this.webView.removeAllViews();}
			this.mediaPath = null;
			this.styleCss = null;
			this.htmlResource = null;
			if (this.webView != null)
			{
				this.webView.clearAnimation();
				this.webView.clearCache(true);
				this.webView.clearDisappearingChildren();
				this.webView.clearHistory();
				this.webView.destroyDrawingCache();
				this.webView.freeMemory();
				this.webView.destroy();
			}
			this.webView = null;
			this.webSettings = null;
			this.textSize = null;
			
	    	PreferenceDao dao = new PreferenceDao();
	    	if (ReaderSettings.instance == null)
			{
				ReaderSettings.instance = new ReaderSettings();
			}
	    	dao.save(ReaderSettings.instance);
	    	this.firstButton = null;
    		this.secondButton = null;
    		this.thirdButton = null;			

			this.finish();
			return;
		}

		this.setContentView(R.layout.text_player);

		this.settingsPanel = (SettingsPanel)this.findViewById(R.id.settingsPanel_id);
		this.settingsPanel.setOnTouchListener(new ConsumeTouchListener(this)); //consumes touches so they do not reach the views behind the panel
		this.webView = (WebView) this.findViewById(R.id.webview_id);
		this.webView.setDrawingCacheEnabled(false);

		this.webView.setOnLongClickListener(new WebViewLongClickListener(this));
		this.webView.setSaveEnabled(false);

		this.webSettings = webView.getSettings();
		this.webSettings.setJavaScriptEnabled(true); 
		this.webSettings.setAllowFileAccessFromFileURLs(false);
		this.webSettings.setAllowUniversalAccessFromFileURLs(false);
		this.webView.setWebViewClient(new TextPlayerWebViewClient(this));
		this.webView.setOnTouchListener(new WebViewTouchListener(this));
		this.firstButton = (Button) findViewById(R.id.textPlayerBTN1_id);

		// Keeps the WebView's own size, so a stored setting outside 1 to 5 leaves it unchanged in
		// applyTextSettings.
		this.textSize = this.webSettings.getTextSize();

		this.firstButton.setOnClickListener(new FirstButtonListener(this));
		this.secondButton = (Button) findViewById(R.id.textPlayerBTN2_id);
		this.secondButton.setOnClickListener(new SecondButtonListener(this));

		this.thirdButton = (Button) findViewById(R.id.textPlayerBTN3_id);
		this.thirdButton.setOnClickListener(new ThirdButtonListener(this));
		
		this.applyTextSettings();
		this.loadPage();
	}

	public void onTextPlayerSettingBtnClick(View v)
	{
		// Passing true makes the three buttons unclickable while the panel is open.
		this.setButtonsClickable(true);
	
		this.settingsPanel.setVisibility(View.VISIBLE);

	}

	private void applyTextSettings()
	{
		if (ReaderSettings.instance == null) 
		{
			ReaderSettings.instance = new ReaderSettings();
		}
		// The background colour setting names the asset that holds the style block: a value v is
		// read from asset v.txt.
		String styleFile = ReaderSettings.instance.backgroundColor;
		
		if (ReaderSettings.instance == null)
		{
			ReaderSettings.instance = new ReaderSettings();
		}
		// Stored sizes 1 to 5 map in order to SMALLEST through LARGEST, so 3 gives NORMAL.
		switch (ReaderSettings.instance.textSize)
		{
		case 1:
			textSize = WebSettings.TextSize.SMALLEST;
			break;
		case 2:
			textSize = WebSettings.TextSize.SMALLER;
			break;
		case 3:
			textSize = WebSettings.TextSize.NORMAL;
			break;
		case 4:
			textSize = WebSettings.TextSize.LARGER;
			break;
		case 5:
			textSize = WebSettings.TextSize.LARGEST;
			break;
		}
		this.webSettings.setTextSize(textSize);
		
	    
	    styleCss = readAsset(styleFile);
	    if (styleCss != null && styleCss.length() > 0)
	    {
	    	// Keeps the asset text up to and including the first closing style tag; the 8 is that
	    	// tag's length.
	    	styleCss = styleCss.substring(0,styleCss.indexOf("</style>")+8);
	    	
	    }

	}
	protected final void loadPage()
	{
		
		// htmlResource starts empty, so the file is read and wrapped only on the first load; later
		// calls reuse it and only re-insert the current style.
		String fileString = this.htmlResource;  

        if (fileString.length() == 0)
        {
            fileString = NcxParser.readText(this.mediaPath, this.book);
            // A page naming the big5 charset is read again as big5, and its charset mentions
            // become utf-8 to match the encoding passed to the WebView below.
            if (fileString.indexOf("big5") >= 0 || fileString.indexOf("BIG5") >= 0)
            {
            	fileString = NcxParser.readText(this.mediaPath, this.book, "big5");
            	fileString = fileString.replaceAll("(?i)big5", "utf-8");
            }
            // Text with no "body" substring is taken as plain text: each newline becomes a line
            // break tag before the text is wrapped.
            if (!fileString.contains("body"))
            {
                fileString = fileString.replace("\n", "</br>");   //it is raw text,not html format
                fileString = "<body>" + fileString + "</body>";
            }
            if (!fileString.contains("<head>") && !fileString.contains("<HEAD>"))
            {
            	fileString = "<head></head>" + fileString;
            }
            
            if (!fileString.contains("html"))
            {
            	fileString = "<html>" + fileString + "</html>";
            }
            this.htmlResource = fileString;
        }
        
    	int headBegin = -1;
    	int headEnd = 0;
        // insert the style sheet into the head
        if(fileString.indexOf("<head>") >= 0)
        {
        	headBegin = fileString.indexOf("<head>");
            headEnd = fileString.indexOf("</head>");
        }
        else if(fileString.indexOf("<HEAD>") >= 0)
        {
        	headBegin = fileString.indexOf("<HEAD>");
            headEnd = fileString.indexOf("</HEAD>");
        }
        if (headBegin >= 0)
        {
        	// For "<head></head><body>a</body>", headBegin is 0 and headEnd is 6, so the result is
        	// "<head>", then the style, then "</head><body>a</body>"; the same six-character
        	// offset also fits the upper-case tag.
        	String before = fileString.substring(0, headBegin + "<head>".length());
        	String after = fileString.substring(headEnd);
        	fileString = before + "\n" + styleCss + "\n" + after;
        	// The file URL base lets relative links and images in the page resolve against the
        	// media path.
        	this.webView.loadDataWithBaseURL("file://" + this.mediaPath, fileString, "text/html", "utf-8", "ERROR:404");
        }
	}
	
	static String readAssetText(TextPlayerActivity activity, String name) {
		return activity.readAsset(name);
	}

	/**
	 * Reads the named .txt asset in 10000-byte chunks decoded with the platform charset; any
	 * failure is swallowed and the text read so far, possibly empty, is returned.
	 */
	private String readAsset(String name) {
		InputStream is = null;
		String content = "";
		try 
		{
			is = this.getResources().getAssets().open(name + ".txt");
		    while(is.available() > 0)
		    {
		        byte[] buffer = new byte[10000];
		        int nread = is.read(buffer);
		        if(nread == -1)
		        {
		        	break;
		        }
		    	content += new String(buffer, 0, nread);
		    	
		    }
		} 
		catch (Exception e) 
		{}
		// The stream is closed whether or not reading failed; it is null only if open threw.
		if(is != null)
		{
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return content;
	}

	@Override
	public void onDestroy()
	{
        super.onDestroy();
	}

	public void onConfirmPreferenceBtnClick(View view)
	{

        // Passing false makes the buttons clickable again now that the panel is closing.
        this.setButtonsClickable(false);
		
		PreferenceDao dao = new PreferenceDao();
		
		SettingsPanel panel = this.settingsPanel;
		
		// Settings are saved before the panel hides, then the page is restyled and reloaded from
		// the cached htmlResource.
		dao.save(panel.settings);
		this.settingsPanel.setVisibility(View.GONE); 
		this.applyTextSettings();
		this.loadPage();
	}

	/**
	 * The argument means the panel is showing, so each button gets its inverse: true disables all
	 * three, false enables them.
	 */
	private void setButtonsClickable(boolean clickable)
	{
		this.secondButton.setClickable(!clickable);
		this.firstButton.setClickable(!clickable);
		this.thirdButton.setClickable(!clickable);
	}

    @Override
    public void onStop() {
       super.onStop();
       // Closes the analytics session opened in onCreate.
       FlurryAgent.onEndSession(this);
    }

}
