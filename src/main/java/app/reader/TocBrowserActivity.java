/*
 * Shows a book's table of contents as rows of text and media resources under a text tab and a
 * media tab, with each row marked OK or NA by download state. onCreate reads the book, tab flags
 * and current page from the intent extras and parses the XML file at book.publisher into a DOM.
 * loadTocEntries then sorts every MediaResource found by MediaAreaDao into one list per kind, and
 * the static show and clear helpers rebuild content_layout from those lists through the activity
 * they receive. The activity registers with DownloadManager in onCreate and unregisters in
 * onDestroy; onTaskUpdate rechecks download state and posts a refresh to the UI thread. The back
 * key hands the current page back as the result.
 */
package app.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import tw.edu.ncl.reader.R;

public class TocBrowserActivity extends Activity
	implements TaskListener
{
	/**
	 * Dimensions resolved to pixels in onCreate and later passed to setTextSize for the column,
	 * title, status and heading cells.
	 */
	private int title_text_size, number_text_size, status_text_size, heading_text_size;
	LinearLayout content_layout;
	ScrollView scroll_view;
	private LinearLayout heading_layout;

	private Button back_btn;
	Button text_btn;
	Button media_btn;
	/**
	 * Page number received from the caller; it is returned unchanged when the back key closes the
	 * activity.
	 */
	int current_page;
	/**
	 * Holds the selected tab as a string and is compared with R.string.tab_text and
	 * R.string.tab_media; onTaskUpdate uses it to pick which lists to recheck.
	 */
	String which;
	String user_id;
	LibraryBook book;
	EpubBook library;
	android.os.AsyncTask load_task;

	/**
	 * One raw list of MediaResource per kind, filled once by loadTocEntries and read by the show
	 * helpers and onTaskUpdate.
	 */
	ArrayList text_items = new ArrayList();
	ArrayList slide_items = new ArrayList();
	ArrayList image_items = new ArrayList();
	ArrayList video_items = new ArrayList();
	ArrayList audio_items = new ArrayList();
	MediaOpener opener;
	/**
	 * DOM parsed from the file at book.publisher and handed to MediaAreaDao for each related id.
	 */
	private Document resource_document;
	private String mediaType;
	BookRecord user_library;

	/**
	 * Appends a header, a column row and one row per text item without clearing first, so rows
	 * pile up unless clearEntries runs before it; the section appears even when the list is empty.
	 */
	static void showTextEntries(TocBrowserActivity activity)
	{
		activity.addSectionHeader(activity.getString(R.string.text));
		activity.addSectionTabs();
		Iterator items = activity.text_items.iterator();
		while ( items.hasNext() ) {
			activity.addEntryRow((MediaResource) items.next());
		}
	}

	/**
	 * Sections are added in the order audio, video, slide, image, and each one only when its list
	 * is non-empty.
	 */
	static void showMediaEntries(TocBrowserActivity activity)
	{
		if (activity.audio_items.size() > 0) {
			activity.addSectionHeader(activity.getString(R.string.audio));
			activity.addSectionTabs();
			Iterator items = activity.audio_items.iterator();
			while ( items.hasNext() ) {
				activity.addEntryRow((MediaResource) items.next());
			}
		}
		if (activity.video_items.size() > 0) {
			activity.addSectionHeader(activity.getString(R.string.video));
			activity.addSectionTabs();
			Iterator items = activity.video_items.iterator();
			while ( items.hasNext() ) {
				activity.addEntryRow((MediaResource) items.next());
			}
		}
		if (activity.slide_items.size() > 0) {
			activity.addSectionHeader(activity.getString(R.string.slide));
			activity.addSectionTabs();
			Iterator items = activity.slide_items.iterator();
			while ( items.hasNext() ) {
				activity.addEntryRow((MediaResource) items.next());
			}
		}
		if (activity.image_items.size() > 0) {
			activity.addSectionHeader(activity.getString(R.string.image));
			activity.addSectionTabs();
			Iterator items = activity.image_items.iterator();
			while ( items.hasNext() ) {
				activity.addEntryRow((MediaResource) items.next());
			}
		}
	}

	static void clearEntries(TocBrowserActivity activity)
	{
		activity.content_layout.removeAllViews();
	}

	/**
	 * Drops the reference to the running task and returns null, so a caller can use the result in
	 * an assignment.
	 */
	static android.os.AsyncTask clearLoadTask(TocBrowserActivity activity)
	{
		activity.load_task = null;
		return null;
	}

	// Marks the button of the current tab as pressed and the other visible one as clickable
	static void updateTabButtons(TocBrowserActivity activity)
	{
		// Any value of which other than the text tab string is treated as the media tab.
		if (activity.which.equals(activity.getString(R.string.tab_text))) {
			activity.text_btn.setBackgroundResource(R.drawable.reader_toolbar_btn_on_press);
			activity.text_btn.setClickable(false);
			// Only a visible button is restyled; a button hidden with GONE keeps its previous
			// state.
			if (activity.media_btn.getVisibility() == View.VISIBLE) {
				activity.media_btn.setBackgroundResource(R.drawable.reader_toolbar_btn_style);
				activity.media_btn.setClickable(true);
			}
		} else {
			activity.media_btn.setBackgroundResource(R.drawable.reader_toolbar_btn_on_press);
			activity.media_btn.setClickable(false);
			if (activity.text_btn.getVisibility() == View.VISIBLE) {
				activity.text_btn.setBackgroundResource(R.drawable.reader_toolbar_btn_style);
				activity.text_btn.setClickable(true);
			}
		}
	}

	public void onCreate(Bundle paramBundle)
	{
		int i;
		super.onCreate(paramBundle);
		FlurryAgent.onStartSession(this, getString( R.string.FlurryAgentId ));

		// Feature 1 is Window.FEATURE_NO_TITLE and flag 1024 is FLAG_FULLSCREEN; both must be set
		// before setContentView.
		requestWindowFeature(1);
		getWindow().setFlags(1024, 1024);

		Bundle bundle = getIntent().getExtras();
		book = ((LibraryBook)bundle.get("BOOK"));
		mediaType = bundle.getString("MEDIA_TYPE");
		library = ((EpubBook)bundle.get("LIBRARY"));
		user_library = ((BookRecord)bundle.get("USER_LIBRARY"));
		user_id = ((String)bundle.get("userId"));

		// ncxBtnCode and currentPageNumber must be present, since unboxing a missing Integer
		// throws.
		i = ((Integer) bundle.get("ncxBtnCode")).intValue();
		which = ((String) bundle.get("which"));
		current_page = ((Integer) bundle.get("currentPageNumber")).intValue();

		heading_text_size = (int) getResources().getDimension( R.dimen.heading_text_size );
		title_text_size = (int) getResources().getDimension( R.dimen.ncx_title_text_size );
		number_text_size = (int) getResources().getDimension( R.dimen.ncx_number_text_size );
		status_text_size = (int) getResources().getDimension( R.dimen.ncx_status_text_size );

		setContentView( R.layout.toc_browser );

		heading_layout = (LinearLayout) findViewById( R.id.toc_heading_layout );
		scroll_view = (ScrollView) findViewById( R.id.toc_scroll_view );
		content_layout = (LinearLayout) findViewById( R.id.toc_content_view );

		back_btn = (Button) findViewById( R.id.toc_back_button );
		back_btn.setOnClickListener(new TocBrowserBackClickListener(this));

		text_btn = (Button) findViewById( R.id.text_tab_text );
		text_btn.setOnClickListener(new ResetScrollClickListener(this));

		media_btn = (Button) findViewById( R.id.media_tab_text );
		media_btn.setOnClickListener(new MediaTabClickListener(this));

		// ones digit of the code enables the media tab, tens digit the text tab
		if (i % 2 == 0) {
			media_btn.setVisibility( View.GONE );
		}
		// Example: code 11 shows both tabs; 10 gives 10 % 2 == 0, which hides media, and 10 / 10 %
		// 2 == 1, which keeps text; 1 keeps media and hides text because 1 / 10 is 0.
		if (i / 10 % 2 == 0) {
			text_btn.setVisibility( View.GONE );
		}

		FileInputStream is = null;
		// Any failure while opening or parsing ends the activity before the UI is filled; the
		// stream is closed in finally and errors on close are ignored.
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dombuilder = factory.newDocumentBuilder();
			is = new FileInputStream(new File(book.publisher));
			resource_document = dombuilder.parse(is);
		} catch (Exception e) {
			// Returning after finish keeps the rest of onCreate from running against a null
			// document.
			finish();
			return;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ce) {
				}
			}
		}

		// Normalizing merges adjacent text nodes before MediaAreaDao reads the tree.
		this.resource_document.getDocumentElement().normalize();

		// The lists are filled before the programmatic tab click below, so whatever that click
		// renders sees them complete.
		loadTocEntries();

		if (this.which.equals( this.getString( R.string.tab_text ) )) {
			// performClick runs the button's listener as if tapped, opening the tab named by
			// which.
			text_btn.performClick();
		} else {
			media_btn.performClick();
		}

		// Registration lets onTaskUpdate hear about downloads; it is undone in onDestroy.
		DownloadManager.getInstance().addListener( this );
	}

	/**
	 * Returns the first index in relatedIds whose entry contains the name followed by a dot, e.g.
	 * "ch02" matches "ch02.xhtml" at index 1 and gives 1. The test is a substring match, and no
	 * match also gives 0, the same result as a match on the first entry.
	 */
	int findFileIndex(String paramString)
	{
		for (int i = 0; i < this.book.relatedIds.size(); i++) {
			if ( ((String) this.book.relatedIds.get(i)).indexOf( paramString + "." ) >= 0 )
				return i;
		}
		return 0;
	}

	private void addEntryRow(MediaResource paramMediaResource)
	{
		// Builds one 80 px high row with cells page number (id 1), spacer (id 2), title stretched
		// between ids 2 and 4, spacer (id 4) and status (id 5); the ids only need to be unique
		// within the row.
		RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-1, 80);
		RelativeLayout localRelativeLayout1 = new RelativeLayout(this);
		localRelativeLayout1.setLayoutParams(localLayoutParams1);
		localRelativeLayout1.setPadding(10, 1, 10, 1);

		TextView localTextView1 = createTextView(-1);
		int i = findFileIndex(paramMediaResource.title);
		// Shows the zero-based index plus one, so the first related file reads 1, while the tag
		// keeps the zero-based value.
		localTextView1.setText(String.valueOf(i + 1));
		localTextView1.setTag(Integer.valueOf(i));
		localTextView1.setId(1);
		localTextView1.setTextSize(this.number_text_size);
		localTextView1.setBackgroundDrawable(getResources().getDrawable(R.drawable.reader_toolbar_btn_style));
		// Gravity 17 is CENTER and 16 is CENTER_VERTICAL; rules 9, 11, 15, 1 and 0 are
		// ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_VERTICAL, RIGHT_OF and LEFT_OF.
		localTextView1.setGravity(17);
		localTextView1.setOnClickListener(new EntryClickListener(this, i));
		RelativeLayout.LayoutParams localLayoutParams2 = createCellParams(1);
		localLayoutParams2.addRule(9);
		localLayoutParams2.addRule(15);
		localRelativeLayout1.addView(localTextView1, localLayoutParams2);
		TextView localTextView2 = createTextView(-1);
		localTextView2.setId(2);
		localTextView2.setText("   ");
		RelativeLayout.LayoutParams localLayoutParams3 = createCellParams(-1);
		localLayoutParams3.addRule(1, 1);
		localLayoutParams3.addRule(15);
		localRelativeLayout1.addView(localTextView2, localLayoutParams3);
		TextView localTextView3 = createTextView(-1);
		localTextView3.setText(paramMediaResource.id);
		localTextView3.setTextSize(this.title_text_size);
		localTextView3.setGravity(16);
		// The resource is stored as the tag so the title's click listener can reach it.
		localTextView3.setTag(paramMediaResource);
		localTextView3.setOnClickListener(new EntryTitleClickListener(this));
		RelativeLayout.LayoutParams localLayoutParams4 = createCellParams(-1);
		localLayoutParams4.addRule(1, 2);
		localLayoutParams4.addRule(0, 4);
		localLayoutParams4.addRule(15);
		localRelativeLayout1.addView(localTextView3, localLayoutParams4);
		TextView localTextView4 = createTextView(-1);
		localTextView4.setId(4);
		localTextView4.setText("   ");
		RelativeLayout.LayoutParams localLayoutParams5 = createCellParams(-1);
		localLayoutParams5.addRule(0, 5);
		localLayoutParams5.addRule(15);
		localRelativeLayout1.addView(localTextView4, localLayoutParams5);
		TextView localTextView5 = createTextView(-1);
		// enabled is set by checkEntry from the download state.
		if (paramMediaResource.enabled)
			localTextView5.setText(" OK ");
		else
			localTextView5.setText(" NA ");
		localTextView5.setTextSize(this.status_text_size);
		localTextView5.setGravity(16);
		localTextView5.setId(5);
		RelativeLayout.LayoutParams localLayoutParams6 = createCellParams(2);
		localLayoutParams6.addRule(11);
		localLayoutParams6.addRule(15);
		localRelativeLayout1.addView(localTextView5, localLayoutParams6);
		this.content_layout.addView(localRelativeLayout1);
	}

	/**
	 * Picks the icon by comparing the label with the localized kind names; for any other label,
	 * such as the text heading, the ImageView is still added but gets no image.
	 */
	private void addSectionHeader(String paramString)
	{
		ImageView imageView;
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, -2);
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(localLayoutParams1);
		layout.setPadding(10, 20, 0, 0);

		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-2, -2);
		imageView = new ImageView(this);
		imageView.setLayoutParams(localLayoutParams2);

		if (paramString.equals(getString(R.string.audio)))
		{
			imageView.setImageResource(R.drawable.reader_all_media_audio);
		} else if ( paramString.equals( getString( R.string.video ) ) ) {
		  imageView.setImageResource( R.drawable.reader_all_media_video );
		} else if ( paramString.equals( getString( R.string.image ) ) ) {
			imageView.setImageResource( R.drawable.reader_all_media_image );
		} else if ( paramString.equals( getString( R.string.slide ) ) ) {
			imageView.setImageResource( R.drawable.reader_all_media_slide );
		}

		layout.addView(imageView);

		LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(-2, -2);
		TextView localTextView = createTextView(0);
		localTextView.setLayoutParams(localLayoutParams3);
		localTextView.setText(paramString);
		// -1 is the ARGB value for opaque white.
		localTextView.setTextColor(-1);
		localTextView.setTextSize(this.heading_text_size);
		layout.addView(localTextView);
		this.content_layout.addView(layout);
	}

	/**
	 * Flag 0 gives a MATCH_PARENT width and an 80 px height; any other flag gives a 50 px width
	 * with wrapping height. Every caller here then sets or passes other params, so these only last
	 * until replaced.
	 */
	private TextView createTextView(int flag)
	{
		int j = 50;
		int k = LinearLayout.LayoutParams.WRAP_CONTENT;
		switch ( flag ) {
			case 0:
				j = -1;
				k = 80;
				break;
		}
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams( j, k );
		TextView textView = new TextView( this );
		textView.setLayoutParams( localLayoutParams );

		return textView;
	}

	/**
	 * Builds the column heading row with the same ids and rules as addEntryRow so the page, title
	 * and status columns line up. Here the page and status cells wrap their text, where entry rows
	 * give them 80 and 100 px.
	 */
	final void addSectionTabs()
	{
		RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-1, -2);
		RelativeLayout localRelativeLayout1 = new RelativeLayout(this);
		localRelativeLayout1.setLayoutParams(localLayoutParams1);
		localRelativeLayout1.setPadding(10, 0, 10, 0);

		TextView localTextView1 = createTextView(-1);
		localTextView1.setText(" " + getString(R.string.column_page) + " ");
		localTextView1.setId(1);
		localTextView1.setGravity(16);
		localTextView1.setTextSize(this.number_text_size);
		RelativeLayout.LayoutParams localLayoutParams2 = createCellParams(-1);
		localLayoutParams2.addRule(9);
		localLayoutParams2.addRule(15);
		localRelativeLayout1.addView(localTextView1, localLayoutParams2);

		TextView localTextView2 = createTextView(-1);
		localTextView2.setText(" | ");
		localTextView2.setId(2);
		localTextView2.setGravity(16);
		RelativeLayout.LayoutParams localLayoutParams3 = createCellParams(-1);
		localLayoutParams3.addRule(1, 1);
		localLayoutParams3.addRule(15);
		localRelativeLayout1.addView(localTextView2, localLayoutParams3);

		TextView localTextView3 = createTextView(-1);
		localTextView3.setText(" " + getString(R.string.column_title) + " ");
		localTextView3.setTextSize(this.title_text_size);
		localTextView3.setId(3);
		localTextView3.setGravity(16);
		RelativeLayout.LayoutParams localLayoutParams4 = createCellParams(-1);
		localLayoutParams4.addRule(1, 2);
		localLayoutParams4.addRule(0, 4);
		localLayoutParams4.addRule(15);
		localRelativeLayout1.addView(localTextView3, localLayoutParams4);

		TextView localTextView4 = createTextView(-1);
		localTextView4.setText(" | ");
		localTextView4.setId(4);
		localTextView4.setGravity(16);
		RelativeLayout.LayoutParams localLayoutParams5 = createCellParams(-1);
		localLayoutParams5.addRule(0, 5);
		localLayoutParams5.addRule(15);
		localRelativeLayout1.addView(localTextView4, localLayoutParams5);

		TextView localTextView5 = createTextView(-1);
		localTextView5.setText(" " + getString(R.string.column_status) + " ");
		localTextView5.setTextSize(this.status_text_size);
		localTextView5.setGravity(16);
		localTextView5.setId(5);
		RelativeLayout.LayoutParams localLayoutParams6 = createCellParams(-1);
		localLayoutParams6.addRule(11);
		localLayoutParams6.addRule(15);
		localRelativeLayout1.addView(localTextView5, localLayoutParams6);

		this.content_layout.addView(localRelativeLayout1);
	}

	/**
	 * Flag 1 gives an 80 px width, flag 2 gives 100 px and any other flag wraps content; the
	 * height always matches the parent.
	 */
	private static RelativeLayout.LayoutParams createCellParams(int flag)
	{
		int i = RelativeLayout.LayoutParams.WRAP_CONTENT;
		switch ( flag ) {
			case 1:
				i = 80;
				break;
			case 2:
				i = 100;
				break;
		}
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(i, RelativeLayout.LayoutParams.MATCH_PARENT);
		return localLayoutParams;
	}

	/**
	 * Classifies each resource of each related id by substring of mimeType. Anything containing
	 * "text" goes to text; otherwise anything containing "hsd" goes to slide; the rest is checked
	 * for video, audio and image in that order, and other types are dropped. A null area list for
	 * an id is skipped.
	 */
	private void loadTocEntries()
	{
		MediaAreaDao mediaAreaDao = new MediaAreaDao();
		for (int i = 0; i < this.book.relatedIds.size(); i++) {
			List media_areas = mediaAreaDao.loadMediaAreas(this.book, (String) this.book.relatedIds.get(i), this.resource_document);
			if (media_areas != null) {
				for (int j = 0; j < media_areas.size(); j++) {
					ArrayList mediaList = ((MediaItem) media_areas.get(j)).mediaList;
					Iterator it = mediaList.iterator();
					while ( it.hasNext() )
					{
						MediaResource mediaResource = (MediaResource) it.next();
						if (mediaResource.mimeType.indexOf("text") >= 0) {
							mediaResource.enabled = checkEntry(mediaResource, "text");
							this.text_items.add(mediaResource);
						} else {
							if (mediaResource.mimeType.indexOf("hsd") < 0) {
								if (mediaResource.mimeType.indexOf("video") >= 0) {
									mediaResource.enabled = checkEntry(mediaResource, "video");
									this.video_items.add(mediaResource);
								} else if (mediaResource.mimeType.indexOf("audio") >= 0) {
									mediaResource.enabled = checkEntry(mediaResource, "audio");
									this.audio_items.add(mediaResource);
								} else if (mediaResource.mimeType.indexOf("image") >= 0) {
									// Example: href "img/p3.jpg" has last segment "p3.jpg"; the
									// image is listed only when that name is not itself an entry
									// of relatedIds.
									int index = mediaResource.href.split("/").length;
									if (this.book.relatedIds.indexOf(mediaResource.href.split("/")[(index - 1)]) == -1) {
										mediaResource.enabled = checkEntry(mediaResource, "image");
										this.image_items.add(mediaResource);
									}
								}
							} else {
								mediaResource.enabled = checkEntry(mediaResource, "slide");
								this.slide_items.add(mediaResource);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reports whether PageDao holds this resource as downloaded for the user, the book's server
	 * key, the user library version, the href, the kind and the media type.
	 */
	private boolean checkEntry(MediaResource paramMediaResource, String mediaKind)
	{
		PageDao pageDao = new PageDao();
		if ( pageDao.isPageDownloaded( this.user_id, this.book.serverKey, this.user_library.version, paramMediaResource.href, mediaKind, this.mediaType ) )
			return true;
		return false;
	}

	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	public void onDestroy()
	{
		super.onDestroy();
		DownloadManager.getInstance().removeListener( this );
	}

	/**
	 * On the back key, logs the event, returns the current page to BookActivity with result code
	 * -1 (RESULT_OK) and finishes; the key is still passed on to the superclass.
	 */
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
	{
		if (paramInt == KeyEvent.KEYCODE_BACK)
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put(LogActionNames.mode, "system");
			FlurryAgent.logEvent(LogActionNames.mediaBackAction, params);
			Intent localIntent = new Intent(this, BookActivity.class);
			localIntent.putExtra("page", String.valueOf(this.current_page));
			setResult(-1, localIntent);
			finish();
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	@Override
	public final void onTaskUpdate(DownloadRequest downloadRequest)
	{
		if (this.which.equals( getString( R.string.tab_media ) ))
		{
			String mediaKind = downloadRequest.kind.value;
			boolean flag = false;
			if (mediaKind.contains("slide")) {
				Iterator sitems = slide_items.iterator();
				while ( sitems.hasNext() ) {
					MediaResource mediaResource = (MediaResource) sitems.next();
					mediaResource.enabled = checkEntry( mediaResource, "slide" );
				}
				flag = true;
			} else if (mediaKind.contains("audio")) {
				Iterator aitems = audio_items.iterator();
				while ( aitems.hasNext() ) {
					MediaResource mediaResource = (MediaResource) aitems.next();
					mediaResource.enabled = checkEntry( mediaResource, "audio" );
				}
				flag = true;
			} else if (mediaKind.contains("video")) {
				Iterator vitems = video_items.iterator();
				while ( vitems.hasNext() ) {
					MediaResource mediaResource = (MediaResource) vitems.next();
					mediaResource.enabled = checkEntry( mediaResource, "video" );
				}
				flag = true;
			} else if (mediaKind.contains("image")) {
				Iterator iitems = image_items.iterator();
				while ( iitems.hasNext() )
				{
					MediaResource mediaResource = (MediaResource) iitems.next();
					int j = mediaResource.href.split("/").length;
					// Uses the same related-file skip rule as loadTocEntries, so images that name
					// a related file keep their current state.
					if (book.relatedIds.indexOf(mediaResource.href.split("/")[(j - 1)]) == -1) {
						mediaResource.enabled = checkEntry(mediaResource, "image");
					}
				}
				flag = true;
			}
			if (flag) {
				runOnUiThread( new RefreshSlidesRunnable(this) );
				return;
			}
		}
		if (this.which.equals(this.getString(R.string.tab_text)))
		{
			String mediaResource = downloadRequest.kind.value;
			boolean flag = false;
			// On the text tab only kinds containing "text" cause a recheck and refresh; other
			// kinds are ignored.
			if (mediaResource.contains("text")) {
				Iterator titems = text_items.iterator();
				while ( titems.hasNext() ) {
					MediaResource mediaResource2 = (MediaResource) titems.next();
					mediaResource2.enabled = checkEntry( mediaResource2, "text" );
				}
				flag = true;
			}
			if (flag) {
				runOnUiThread( new RefreshTextRunnable(this) );
			}
		}
	}
}
