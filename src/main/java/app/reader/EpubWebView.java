/*
 * Hosts one EPUB spine item in a WebView and adds reading features on top of it: paging by scroll
 * offset, drawing highlights and bookmarks, text selection with draggable handles, fixed-layout
 * scaling and media-overlay rects. loadCurrentPage reads the chapter file, injects a stylesheet,
 * scripts and a hidden marker element, and posts the HTML to the UI thread for loading. Geometry
 * then comes back through the callback methods of the JavaScript bridge registered in initView, as
 * JSON in CSS pixels, and is converted to device pixels with density plus a per-page offset. The
 * annotations list is shared by the callback, draw and touch paths and is locked on the list
 * object itself, while words is guarded by wordsLock. Page turns go through nextPage, previousPage
 * and goToPage, which in spread mode read the state of the partner views held by the activity.
 */
package app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import epub.secondVersion.domain.EpubExAnnotation;
import epub.secondVersion.domain.EpubExAnnotation.AnnotationType;
import epub.secondVersion.domain.EpubExBookmark;
import epub.secondVersion.domain.EpubMedia;
import epub.secondVersion.domain.EpubWord;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

import app.reader.PositionLayout.PositionParams;
import tw.edu.ncl.reader.R;

public class EpubWebView extends WebView 
	implements View.OnTouchListener, View.OnLongClickListener, HorizontalActionPopup.DismissListener, DragCallback, ReaderJsCallback {
	
	/**
	 * Together with spread, this view steps relative to the partner view's page; without spread, a
	 * true value makes nextPage and previousPage do nothing.
	 */
	public boolean singleMode;
	
	/**
	 * Margins are kept in device pixels, converted from the CSS-pixel values passed to
	 * setTotalPages, setScrollWidth and setContentWidth.
	 */
	int marginLeft;
	private int marginTop;
	private int marginRight = 0;
	private int marginBottom = 0;
	
	private final int spreadLeftOffset = 0;
	private final int spreadRightOffset = 1;
	
	/**
	 * Switches every geometry conversion between paging along x (false) and paging along y (true).
	 */
	protected boolean verticalMode;
	/**
	 * Two-page mode; it changes the branches taken in nextPage and previousPage and the rounding
	 * used in injectViewport.
	 */
	private boolean spread = false;
	boolean fixedLayout = false;
	/**
	 * Viewport size parsed by injectViewport; both values positive marks the chapter as fixed
	 * layout, and loadCurrentPage resets them to zero before each parse.
	 */
	double fixedLayoutWidth = 0.0;
	double fixedLayoutHeight = 0.0;
	/**
	 * Screen size in device pixels; pageWidth and pageHeight hold the same size in CSS pixels.
	 */
	protected int screenWidth;
	protected int screenHeight;
	
	/**
	 * Factor from CSS pixels to device pixels; it must be set before the screen sizes, see
	 * setScreenInfo.
	 */
	protected float density = 1.0f;
	/**
	 * Scale for a fixed-layout page; onDraw also rescales highlight rects whenever it differs from
	 * 1.0.
	 */
	double fixedLayoutRatio = 1.0;
	/**
	 * Extra multiplier applied together with density when converting selection, word and media
	 * rects.
	 */
	float scaleFactor = 1.0f;
	/**
	 * Page size in CSS pixels, derived as screen size divided by density; for example 1440 px at
	 * density 2 gives 720.
	 */
	public int pageWidth;
	public int pageHeight;
	
	/**
	 * Maps spine ids to media overlay data; receiveSurplusRect only checks whether the current
	 * item has an entry.
	 */
	private Map<String, String> mediaOverlayMap;
	/**
	 * Media elements parsed by receiveMediaInfo, each carrying paint rects in device pixels.
	 */
	public List<EpubMedia> mediaList;
	
	protected LibraryBook book;
	/**
	 * Key used for annotation storage; setBook fills it with the book title.
	 */
	protected String bookSerialId;	
	/** 此頁為pageUrls第幾頁(起始值0) */
	private int pageIndex;
	/** 此頁的nodeId */
	protected String nodeId;
	/**
	 * Number of screen pages in the loaded spine item, set by computePageCount; 0 means the item
	 * has not been measured yet.
	 */
	public int totalPages;
	/** 目前頁數(起始值0，最大值totalPages - 1) */
	public int currentPage = 0;
	int pendingPageIndex = -1;
	
	/**
	 * Chapter file URLs, indexed the same way as the book's spine ids; pageIndex selects the one
	 * to load.
	 */
	protected List<String> pageUrls;
	/**
	 * Annotations of the loaded spine item; readers and writers synchronize on the list object,
	 * and setHighLightRect can replace the list with a new one.
	 */
	protected List<EpubExAnnotation> annotations;
	
	/**
	 * Popup for a fresh selection; annotationMenu is the popup for an existing highlight.
	 */
	HorizontalActionPopup menu;
	HorizontalActionPopup annotationMenu;
	/**
	 * Holds the search-hit rects that are drawn in yellow; it is locked while its rects are
	 * replaced or drawn.
	 */
	private EpubExAnnotation selectionAnnotation;
	/**
	 * Overlay holding the two selection handles; once it is attached to a parent, selection mode
	 * has started.
	 */
	DragLayer dragLayer;
	SelectionController dragController;
	ImageView startHandle;
	ImageView endHandle;

	/**
	 * Visible words with paint rects from receiveAllTextAtVisible; onDraw copies the list under
	 * wordsLock before using it.
	 */
	private List<EpubWord> words;	
	
	protected EpubReaderActivity activity;
	
	private GestureDetector gestureDetector;
	private Paint highlightPaint;
	private final Object wordsLock = new Object();
	
	/**
	 * Id of the active media-overlay element; while it is non-null, refreshHighlights also removes
	 * the media highlight.
	 */
	String mediaId;

	/**
	 * Set when a page load has finished or was skipped; loadCurrentPage clears it before a real
	 * load.
	 */
	public boolean taskFinished = false;
	
	private Region emptyRegion = null;
	
	/**
	 * Slide drawer rects in CSS pixels, drawn only while pageIndex equals slideDrawerIndex.
	 */
	private List<Rect> slideDrawerRects;
	private int slideDrawerIndex = -1;
	
	/** 此頁的所有書籤 */
	private ArrayList<EpubExAnnotation> bookmarks;
	/** 標記目前選取之rangyId */
	protected String rangyId = "";
	/**
	 * Text of the current selection, paired with rangyId.
	 */
	protected String selectedText = "";
	
	private TextSelectionBridge jsBridge = null;
	protected Context context;
	private boolean unusedFlag = false;	
	/** 是否正在選字(drag selection handles)中 */
	protected boolean menuShown = false;
	/** 預備下次使用的pop-up window位置 */
	private Rect pendingRect;
    /**
     * Becomes true once the rects of the page's annotations are known; until then touches and long
     * clicks are ignored.
     */
    private boolean highlightsLoaded = false;
    /**
     * CSS class for the active media element; setMediaId supplies a default when it is unset.
     */
    String activeClass;
    double rate = 0.0;

    private final String pinkColor = "#F1BFCE";
    private final String blueColor = "#C2DFF1";
    private final String greenColor = "#B5DDB7";
    private final String defaultColor = "#F1BFCE";
    /**
     * Color given to new highlights created by selectionChanged.
     */
    String highlightColor = "#F1BFCE";
    /**
     * When non-empty, receiveHighlightRects also stores the incoming rects as search hits in
     * selectionAnnotation.
     */
    private String searchKeyword = "";

	/**
	 * Each constructor stores the context and runs initView, so the listeners, the JavaScript
	 * bridge and the drag layer exist before setupReader is called.
	 */
	public EpubWebView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public EpubWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}
	
	public EpubWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}
	
    /**
     * Converts the touch into CSS coordinates of the unscaled page: both values pass through
     * pxToDp, so the density terms cancel and x equals e.getX() / getScale(); for example 300 px
     * at scale 2 gives 150. Until highlightsLoaded is set, it returns false and leaves the touch
     * to the WebView.
     */
    @Override
    public boolean onTouch(View view, MotionEvent e) {
    	float x  = pxToDp(e.getX(), context) / pxToDp(getScale(), context);
    	float y = pxToDp(e.getY(), context) / pxToDp(getScale(), context);
    	if (!highlightsLoaded) {
    		return false;
    	}
     	if (e.getAction() == MotionEvent.ACTION_DOWN) {
    		moved = false;
    		tapConsumed = false;
    		// Passes the down point to the page's android.selection.startTouch function.
    		String js = String.format("javascript:android.selection.startTouch(%f, %f);", x, y);
    		downX = x;
    		downY = y;
    		// Reference point for the swipe and move tests, in units of e.getX() times density
    		// rather than the CSS units of downX.
    		downRawX = e.getX() * density;
    		loadUrl(js);
    	} else if (e.getAction() == MotionEvent.ACTION_UP) {
    		// A long click sets suppressTap, so the release that ends it does not send the
    		// clear-selection message.
    		if (!suppressTap) {
    			highlightHandler.sendEmptyMessage(0);
    		}
    		suppressTap = false;
    		
    		float scroll = e.getX() * density;
    		// Travel beyond swipeThreshold turns the page. For example, at density 2 a touch down
    		// at 400 and up at 300 gives 800 and 600, a difference of 200; the finger moved left,
    		// so the right-page button action runs.
    		if ((Math.abs(scroll - downRawX) > swipeThreshold)) {
    			if (downRawX > e.getX() * density) {
    				activity.onClickRightPageBtn(null);
    			} else {
    				activity.onClickLeftPageBtn(null);
    			}
    			return true;
    		}
    		// From here until the next ACTION_DOWN, onLongClick ignores long presses.
    		tapConsumed = true;
    		// 按下與放開位置相同時，檢查是否點到標記
    		if (x == downX && y == downY) {
    			EpubExAnnotation anno;
    			if (verticalMode) {
    				anno = findHighlightAt(x * density, y * density + screenHeight * currentPage);
    			} else {
    				anno = findHighlightAt(x * density + screenWidth * currentPage, y * density);
    			}
    			
    			if (anno != null) {
    				if (anno.getAnnoType() == AnnotationType.HighLight) {
    					showAnnotationMenu(anno);
    				}
    			} else {
    				// A tap on empty space toggles the reader chrome with a 500 ms fade: out when
    				// mainLayout is visible, in otherwise. The same animation runs on both
    				// layouts.
    				Animation anim;    				
    				activity.dismissPopups();
    				if (activity.mainLayout.getVisibility() == View.VISIBLE) {
    					anim = new AlphaAnimation(1.0f, 0.0f);
    					anim.setDuration(500);
    					anim.setAnimationListener(new FadeOutListener(activity));
    				} else {
    					anim = new AlphaAnimation(0.0f, 1.0f);
    					anim.setDuration(500);
    					anim.setAnimationListener(new FadeInListener(activity));
    				}
    				activity.mainLayout.startAnimation(anim);
    				activity.overlayLayout.startAnimation(anim);
    			}
    		}
    		// A release that ends a long press is consumed here and never reaches the gesture
    		// detector.
    		if (longPressed) {
    			longPressed = false;
    			return true;
    		}
    	} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
    		// Moves are consumed; moved is set once travel exceeds 15 units, and
    		// receiveHighlightRange then ignores ranges that arrive during the drag.
    		int scroll = (int)(e.getX() * density - downRawX);
    		if (Math.abs(scroll) > 15) {
    			moved = true;
    		}
    		return true;
    	}
		// ACTION_DOWN, ordinary releases and any other action reach the detector, which handles
		// double taps.
		return gestureDetector.onTouchEvent(e);
	}
    
    /**
     * Always consumes the long click. It starts selection on the UI thread only when highlights
     * are loaded, no swipe, scroll or tap has consumed the gesture, and the activity is not in
     * free reading mode.
     */
    @Override
	public boolean onLongClick(View v) {
		if (!highlightsLoaded) {
			return true;
		}
		if (tapConsumed) {
			return true;
		}
		if (activity.freeReading) {
			return true;
		}
		activity.runOnUiThread(new SelectionTouchTask(this));
		suppressTap = true;
		return true;
	}

    /**
     * Returns the first highlight in list order that has any rect containing the point; notes and
     * bookmarks are skipped. Coordinates are device pixels across the whole chapter.
     */
    private EpubExAnnotation findHighlightAt(float x, float y) {
    	if (annotations != null) {
    		synchronized (annotations) {
    			for (EpubExAnnotation anno : annotations) {
    				if (anno.getAnnoType() == AnnotationType.HighLight) {
    					for (Rect r : anno.getHighLightRects()) {
    						if (r.contains((int) x, (int) y)) {
    							return anno;
    						}
    					}
    				}
    			}
    		}
    	}
    	return null;
    }

	/**
	 * Receives the selected range from the page with JSON rects in CSS pixels, relative to the
	 * visible page. The page offset is added before conversion: horizontally, left 20 with
	 * pageWidth 360 on currentPage 2 gives 740, which at 320 dpi becomes 1480 px and is then
	 * multiplied by scaleFactor.
	 */
	@Override
	public final void receiveHighlightRange(String rangyId, String selectedText, String rectString, String anchorString) {
		try {
			activity.runOnUiThread(new ScaleUpdateRunnable(this));
			float scale = scaleFactor;
			
			JSONObject rect = new JSONObject(rectString);
			Rect highlightRect = new Rect();
			if (verticalMode) {
				highlightRect.left = (int)(dpToPx(rect.getInt("left"), getContext()) * scale);
				highlightRect.top = (int)(dpToPx(rect.getInt("top") + pageHeight * currentPage, getContext()) * scale);
				highlightRect.right = (int)(dpToPx(rect.getInt("right"), getContext()) * scale);
				highlightRect.bottom = (int)(dpToPx(rect.getInt("bottom") + pageHeight * currentPage, getContext()) * scale);
			} else {
				highlightRect.left = (int)(dpToPx(rect.getInt("left") + pageWidth * currentPage, getContext()) * scale);
				highlightRect.top = (int)(dpToPx(rect.getInt("top"), getContext()) * scale);
				highlightRect.right = (int)(dpToPx(rect.getInt("right") + pageWidth * currentPage, getContext()) * scale);
				highlightRect.bottom = (int)(dpToPx(rect.getInt("bottom"), getContext()) * scale);
			}
			this.lastRect = highlightRect;
			this.rangyId = rangyId;
			this.selectedText = selectedText;
			
			// The menu anchor is the anchor rect widened by 80 CSS pixels above and below, with no
			// page offset added.
			JSONObject anchorRect = new JSONObject(anchorString);
			pendingRect = new Rect();
			pendingRect.left = (int)(dpToPx(anchorRect.getInt("left"), getContext()) * scale);
			pendingRect.top = (int)(dpToPx(anchorRect.getInt("top") - 80, getContext()) * scale);
			pendingRect.right = (int)(dpToPx(anchorRect.getInt("right"), getContext()) * scale);
			pendingRect.bottom = (int)(dpToPx(anchorRect.getInt("bottom") + 80, getContext()) * scale);
			
			// Returns without a menu for a zero-width anchor, blank text, or a finger that has
			// moved; lastRect, rangyId and selectedText have already been updated by then.
			if (pendingRect.right <= pendingRect.left) {
				return;
			}
			if (selectedText.trim().length() == 0) {
				return;
			}
			if (moved) {
				return;
			}
			// 選取標記(dragLayer)還沒加到畫面上時，先進入選取模式
			boolean startedSelectionMode = dragLayer.getParent() != null;
			if (!startedSelectionMode) {
				pageHandler.sendEmptyMessage(0);
			}
			// showSelectionMenu returns early while a menu is showing, but the handle update
			// message is sent on every report.
			showSelectionMenu(pendingRect);
			selectionHandler.sendEmptyMessage(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return;
	}
	
	/**
	 * Reads tokens up to the first array and binds it to EpubWord objects, ignoring unknown
	 * properties; if END_OBJECT comes first, the previous words are kept. Each non-blank word then
	 * gets one paint rect, taken from the first entry of its semicolon-separated rects and read as
	 * x, y, width, height.
	 */
	@Override
	public final void receiveAllTextAtVisible(String words) {
		try {
			JsonFactory factory = new JsonFactory();
			ObjectMapper mapper = new ObjectMapper(factory);
			mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			factory.setCodec(mapper);

			JsonParser jp = factory.createJsonParser(words);
			JsonToken current = jp.nextToken();
			while (current != JsonToken.END_OBJECT) {
				if (current == JsonToken.START_ARRAY) {
					this.words = mapper.readValue(jp, mapper.getTypeFactory().constructCollectionType(List.class, EpubWord.class));
					break;
				}
				current = jp.nextToken();
			}
			for (EpubWord w : this.words) {
				if (w.getText().trim().length() == 0)
					continue;
				String[] lineRects = w.getRects().trim().split(";");
				// Stripping the braces turns {{10,20},{30,5}} into 10,20,30,5; at density 2 and
				// scaleFactor 1 this yields Rect(20, 40, 80, 50).
				String lineRect = lineRects[0].replace("{{", "").replace("{", "").replace("}", "").replace("}}", "");
				String[] lineRectParts = lineRect.split(",");
				// A word with any empty coordinate gets no paint rect, so onDraw skips it as well.
				if (lineRectParts[0].trim().isEmpty() || lineRectParts[1].trim().isEmpty() || lineRectParts[2].trim().isEmpty() || lineRectParts[3].trim().isEmpty())
					continue;
				int x = (int)(Float.parseFloat(lineRectParts[0].trim()) * density * scaleFactor);
				int y = (int)(Float.parseFloat(lineRectParts[1].trim()) * density * scaleFactor);
				int w1 = (int)(Float.parseFloat(lineRectParts[2].trim()) * density * scaleFactor);
				int h1 = (int)(Float.parseFloat(lineRectParts[3].trim()) * density * scaleFactor);
				Rect rect = new Rect(x, y, x + w1, y + h1);
				w.addPaintRect(rect);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	@Override
	public void receiveSearchContentText(String searchWords) {
		
	}
	
	/**
	 * Divides the default display's densityDpi by the 160 baseline; for example 480 dpi gives
	 * factor 3, so 10 dp becomes 30 px. pxToDp divides by the same factor.
	 */
	public static float dpToPx(float dp, Context context){
	    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    DisplayMetrics displayMetrics = new DisplayMetrics();
	    display.getMetrics(displayMetrics);
	    float px = (float) dp * (displayMetrics.densityDpi / 160f);
	    return px;
	}
	
	public static float pxToDp(float px, Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    DisplayMetrics displayMetrics = new DisplayMetrics();
	    display.getMetrics(displayMetrics);
	    float dp = px / (displayMetrics.densityDpi / 160f);
	    return dp;
	}
	
	/**
	 * Sets the page count from the reported marker rect and starts a media element lookup when the
	 * overlay map has an entry for this spine item. It then passes the annotations returned by
	 * AnnotationStore.findUnsyncedByItem for this item to setHighLightRect, which starts the
	 * request for their rects.
	 */
	@Override
	public void receiveSurplusRect(String rect) {
		totalPages = computePageCount(rect);
        if (mediaOverlayMap != null) {
    		String mediaMap = mediaOverlayMap.get((String)book.details.spineIds.get(pageIndex));
    		// mediaList is cleared before each lookup.
    		mediaList = null;
        	if (mediaMap != null) {
    			activity.runOnUiThread(new MediaElementTask(this));
        	}
        }
		
		setHighLightRect(new AnnotationStore().findUnsyncedByItem(book.title, (String)book.details.spineIds.get(getPageIndex())));
	}
	
	/**
	 * Stores the width, converted to device pixels, as marginRight.
	 */
	@Override
	public final void setContentWidth(float width) {
		marginRight = (int)dpToPx(width, context);
	}
	
	/**
	 * Stores the width, converted to device pixels, as marginLeft.
	 */
	@Override
	public final void setScrollWidth(float width) {
		marginLeft = (int)dpToPx(width, context);
	}
	
	/**
	 * Stores all four margins in device pixels, then posts SurplusRectTask to the UI thread.
	 */
	@Override
	public final void setTotalPages(float left, float top, float right, float bottom) {
		marginLeft = (int)dpToPx(left, context);
		marginTop = (int)dpToPx(top, context);
		marginRight = (int)dpToPx(right, context);
		marginBottom = (int)dpToPx(bottom, context);
		activity.runOnUiThread(new SurplusRectTask(this));
	}
	
	public int getPageIndex() {
		return pageIndex;
	}
	
	/**
	 * Horizontally, the extent is the marker's right edge, or its left edge when right is 0,
	 * divided by the page width in CSS pixels and rounded up. For example, right 1000 with
	 * screenWidth 720 at density 2 gives ceil(1000 / 360) = 3. When left is non-zero and right
	 * lies past the first page, one page is dropped if top is at most 0, giving 2 here; in the
	 * other case the count becomes 1.
	 */
	protected final synchronized int computePageCount(String rect) {
    	int pages = 0;
    	try {
    		JSONObject rectInfo = new JSONObject(rect);
    		if (!verticalMode) {
    			int scrollWidth = 0;
    			
    			if (rectInfo.getInt("right") != 0) {
    				scrollWidth = rectInfo.getInt("right");
    			} else {
    				scrollWidth = rectInfo.getInt("left");
    			}
    			
    			pages = (int) Math.ceil((double) scrollWidth / (screenWidth / density));
    			if (rectInfo.getInt("left") != 0 && !(rectInfo.getInt("right") <= screenWidth / density)) {
    				
					if(rectInfo.getInt("top") > 0)
					{
					}
					else
					{
						pages--;
					}	
					
    				
    			} else {
    				pages = 1;
    			}
    		} else {
    			// Vertically, the marker's bottom is divided by pageHeight and rounded up. A top
    			// beyond the first page drops one page only when right reaches pageWidth, and a
    			// top within the first page gives 1.
    			pages = (int) Math.ceil((double) rectInfo.getInt("bottom") / pageHeight);
    			if (rectInfo.getInt("top") != 0 && rectInfo.getInt("top") > pageHeight) {
    				if((pageWidth - rectInfo.getInt("right")) <= 0)
                    {
                        pages--;
                    }
                } else {
                    pages = 1;
    			}
    		}
		} catch (JSONException e) {
		}
    	// A parse failure before any count, a fixed-layout page, and the first spine item of a
    	// book with packagePath all give exactly one page.
    	if (pages == 0 || fixedLayout || (getPageIndex() == 0 && activity.packagePath != null)) {
    		pages = 1;
    	}
    	return pages;
    }
	
	/**
	 * Density is set first because setScreenHeight and setScreenWidth divide by it to derive
	 * pageHeight and pageWidth.
	 */
	public void setScreenInfo(int height, int width, float density) {
		setDensityDpi(density);
		setScreenHeight(height);
		setScreenWidth(width);
	}

	/**
	 * Stores the book, activity, URLs, start index and singleMode, and turns off the scrollbars;
	 * nothing is loaded here.
	 */
	public void setupReader(LibraryBook book, List<String> contentUrls, boolean fixedLayout, EpubReaderActivity context, int verticalMode, int pageIndex, boolean singleMode) {
		setBook(book);
		setFixedLayout(fixedLayout);
		setActivity(context);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setWebChromeClient(new WebChromeClient());
		this.pageUrls = contentUrls;
		this.pageIndex = pageIndex;
		this.singleMode = singleMode;
	}

	/**
	 * Selection rect in whole-chapter device pixels, from receiveHighlightRange; resetSelection
	 * clears it.
	 */
	Rect lastRect = null;
	/**
	 * pageHandler is signalled to enter selection mode, highlightHandler on releases,
	 * endSelectionMode and receiveAllElementRects, and selectionHandler whenever the handles need
	 * repositioning.
	 */
	private LayoutHandler pageHandler = new LayoutHandler(this);
	ClearSelectionHandler highlightHandler = new ClearSelectionHandler(this);
	SelectionHandleHandler selectionHandler = new SelectionHandleHandler(this);
	private boolean ready = false;
	/**
	 * Set when previousPage steps back into the prior spine item; goToPage and jumpToLastPage
	 * clear it.
	 */
	boolean jumpedBack = false;
	
	public void setActivity(EpubReaderActivity context) {
		activity = context;
	}
	
	void updateSelectionHandles() {
		selectionHandler.sendEmptyMessage(0);
	}
	
	/** 以選取標記的畫面截圖開始拖曳 */
	boolean startDrag(View view) {
		SelectionController controller = dragController;
		DragLayer source = dragLayer;
		controller.targetView = view;
		view.clearFocus();
		view.setPressed(false);
		// The cache flag and background color are saved here so they can be restored after the
		// capture.
		boolean willNotCacheDrawing = view.willNotCacheDrawing();
		view.setWillNotCacheDrawing(false);
		int cacheBackgroundColor = view.getDrawingCacheBackgroundColor();
		view.setDrawingCacheBackgroundColor(0);
		if (cacheBackgroundColor != 0) {
			view.destroyDrawingCache();
		}
		view.buildDrawingCache();
		Bitmap drawingCache = view.getDrawingCache();
		Bitmap bitmap;
		if (drawingCache == null) {
			new StringBuilder("failed getViewBitmap(").append(view).append(")");
			new RuntimeException();
			bitmap = null;
		} else {
			bitmap = Bitmap.createBitmap(drawingCache);
			view.destroyDrawingCache();
			view.setWillNotCacheDrawing(willNotCacheDrawing);
			view.setDrawingCacheBackgroundColor(cacheBackgroundColor);
		}
		if (bitmap != null) {
			int[] location = controller.location;
			view.getLocationOnScreen(location);
			int screenX = location[0];
			int screenY = location[1];
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (controller.inputMethodManager == null) {
				controller.inputMethodManager = (InputMethodManager) controller.context.getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			controller.inputMethodManager.hideSoftInputFromWindow(null, 0);
			// Offset of the finger within the handle: a touch at 500 with the handle at 480 gives
			// 20, so the shadow keeps the same point under the finger.
			int registrationX = (int) controller.touchX - screenX;
			int registrationY = (int) controller.touchY - screenY;
			controller.offsetX = controller.touchX - screenX;
			controller.offsetY = controller.touchY - screenY;
			controller.shown = true;
			controller.callback = source;
			controller.anchorView = view;
			DragShadowView dragView = controller.popup = new DragShadowView(controller.context, bitmap, registrationX, registrationY, width, height);
			int touchX = (int) controller.touchX;
			int touchY = (int) controller.touchY;
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(-2, -2,
					touchX - dragView.offsetX, touchY - dragView.offsetY, 1002, 768, -3);
			params.gravity = 51;
			params.token = null;
			params.setTitle("DragView");
			dragView.layoutParams = params;
			dragView.windowManager.addView(dragView, params);
			bitmap.recycle();
			view.setVisibility(View.GONE);
		}
		return true;
	}
	
    /**
     * Sets up the gesture detector, a transparent background so the color and highlights painted
     * in onDraw show through the page, both touch listeners, JavaScript and its bridge, the
     * selection drag layer, and the holder for search-hit rects.
     */
    protected final void initView(Context context) {
    	gestureDetector = new GestureDetector(context, new GestureHandler());
    	highlightPaint = new Paint();
    	highlightPaint.setColor(Color.RED);
    	annotations = new ArrayList<EpubExAnnotation>();
    	this.setBackgroundColor(0x00000000);
    	
    	this.setOnLongClickListener(this);
    	this.setOnTouchListener(this);
    	
    	getSettings().setJavaScriptEnabled(true);
    	getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    	getSettings().setPluginState(WebSettings.PluginState.ON);

    	jsBridge = new TextSelectionBridge(context, this);
    	addJavascriptInterface(jsBridge, jsBridge.getInterfaceName());
		initDragLayer(context);
		Region r = new Region();
		r.setEmpty();
		this.emptyRegion = r;
		
		selectionAnnotation = new EpubExAnnotation();
		
	}
    
    /**
     * The book title also becomes bookSerialId, so a different serial id has to be set through
     * setBookSerialId after this call.
     */
    public void setBook(LibraryBook book) {
		this.book = book;
		this.bookSerialId = book.title;
	}

    /**
     * Accepted values are "white" and "old", which paints a cream tone; any other value paints
     * black.
     */
    String backgroundColor = "white";
    @Override
	public void onDraw(Canvas canvas) {
		if (backgroundColor.equals("white")) {
			canvas.drawColor(Color.WHITE);
		} else if (backgroundColor.equals("old")) {
			canvas.drawColor(Color.rgb(244, 239, 219));
		} else {
			canvas.drawColor(Color.BLACK);
		}
    	
		if ((annotations != null) && (annotations.size() > 0)) {
    		synchronized (annotations) {
        		if ((annotations != null) && (annotations.size() > 0)) {
        			for (EpubExAnnotation anno : annotations) {
        				if (anno.getAnnoType() == AnnotationType.HighLight) {
                    		highlightPaint.setColor(Color.parseColor(anno.getColor()));
    						for (Rect r : anno.getHighLightRects()) {
    							// On fixed-layout pages the stored rects are scaled by ratio over
    							// density: ratio 1.5 at density 2 multiplies by 0.75, so left 400
    							// becomes 300.
    							if (fixedLayoutRatio != 1.0) {
    								Rect ratioRect = new Rect(r);
    								double ratio = fixedLayoutRatio / density;
    								ratioRect.left *= ratio;
    								ratioRect.top *= ratio;
    								ratioRect.right *= ratio;
    								ratioRect.bottom *= ratio;
    								canvas.drawRect(ratioRect, highlightPaint);
    							} else {
    								canvas.drawRect(r, highlightPaint);
    							}
    						}
                    	} else if (anno.getAnnoType() == AnnotationType.Note) {
                    		highlightPaint.reset();
                    		int notePointerX = -1, notePointerY = -1;
            				for(Rect r : anno.getHighLightRects()) {
            					if (notePointerY == -1 || notePointerY > r.top) {
            						notePointerY = r.top;
            					}
            					if (notePointerX == -1 || notePointerX < r.right) {
            						notePointerX = r.right;
            					}
            				}
                    	}
                    }		
        		}
    		}
    	}
    	
    	// Slide drawer rects are stored in CSS pixels and are scaled by density on each draw.
    	if ((pageIndex == slideDrawerIndex) && (slideDrawerRects != null)) {
    		highlightPaint.reset();
    		highlightPaint.setColor(Color.parseColor("yellow"));
			for (Rect originalRect : slideDrawerRects) {
				// 依照目前的density做Rect scale transform
				Rect r = new Rect(originalRect);
				r.left *= density;
				r.top *= density;
				r.right *= density;
				r.bottom *= density;
				canvas.drawRect(r, highlightPaint);
			}
    	}
    	// Search hits from receiveHighlightRects, already in device pixels.
    	synchronized (selectionAnnotation) {
    		highlightPaint.setColor(Color.parseColor("yellow"));
    		for (Rect r : selectionAnnotation.getHighLightRects()) {
    			canvas.drawRect(r, highlightPaint);
    		}
    	}

		
		super.onDraw(canvas);
		List<EpubWord> words;
		// A copy is taken under the lock, so clearWords on another thread cannot change the list
		// while it is being drawn.
		synchronized (wordsLock) {
			words = this.words != null ? new ArrayList<EpubWord>(this.words) : null;
		}
		if (words != null) {
				// Handle positions are made relative to the visible page by subtracting the scroll
				// offset, matching the per-page word rects.
				PositionParams leftParams = (PositionParams)startHandle.getLayoutParams();
				PositionParams rightParams = (PositionParams)endHandle.getLayoutParams();
				int leftHandleWidth = startHandle.getDrawable().getIntrinsicWidth();
				int leftHandleHeight = startHandle.getDrawable().getIntrinsicHeight();
				int rightHandleWidth = endHandle.getDrawable().getIntrinsicWidth();
				int rightHandleHeight = endHandle.getDrawable().getIntrinsicHeight();
				float leftHandleLeft = leftParams.offsetX - getScrollX();
				float leftHandleTop = leftParams.offsetY - getScrollY();
				float rightHandleLeft = rightParams.offsetX - getScrollX();
				float rightHandleTop = rightParams.offsetY - getScrollY();
				for (EpubWord w : words) {
					if (w == null || (w != null && w.getPaintRect() == null) || (w.getPaintRect() != null && w.getPaintRect().size() == 0)) {
						continue;
					}
					highlightPaint.setColor(Color.parseColor("yellow"));
					highlightPaint.setAlpha(60);
					for (Rect r : selectionAnnotation.getHighLightRects()) {
						canvas.drawRect(r, highlightPaint);
					}

					Rect r = w.getPaintRect().get(0);
                    // horizontal
					if (!verticalMode) {
						if (w.getPaintRect() != null) {
							if (r.intersects(0, (int)leftHandleTop + leftHandleHeight, screenWidth, (int)rightHandleTop)) {
								// 同一行的leftHandle左側不要
								if (!(r.intersects(0, (int)(leftHandleTop + leftHandleHeight), (int)(leftHandleLeft + leftHandleWidth * 0.5), (int)(leftHandleTop + leftHandleHeight)))) {
									if (!(r.intersects((int)(rightHandleLeft + rightHandleWidth * 0.5), (int)rightHandleTop, screenWidth, (int)rightHandleTop))) {
										Rect r2 = new Rect(w.getPaintRect().get(0));
										r2.left += screenWidth * currentPage;
										r2.right += screenWidth * currentPage;
										canvas.drawRect(r2, highlightPaint);
										w.getText();
									}
								}		
							}
						}
					} else {
						// Vertical: the band runs across columns from the end handle's center to
						// the start handle's center, over the full height. Words in the start
						// handle's column above 80 percent of its height, and in the end handle's
						// column below a fifth of its height, are left out. Rects are shifted down
						// by one screen height per earlier page.
						if (w.getPaintRect() != null) {
							if (r.intersects((int)rightHandleLeft + rightHandleWidth / 2, 0, (int)leftHandleLeft + leftHandleWidth / 2, screenHeight)) {
								if (!(r.intersects((int)(leftHandleLeft + leftHandleWidth / 3), 0, (int)leftHandleLeft + leftHandleWidth, (int)(leftHandleTop + leftHandleHeight * 0.8)))) {
									if (!(r.intersects((int)(rightHandleLeft), (int)rightHandleTop + rightHandleHeight / 5, (int)(rightHandleLeft + rightHandleWidth * 0.6), screenHeight))) {
										Rect r2 = new Rect(w.getPaintRect().get(0));
										r2.top += screenHeight * currentPage;
										r2.bottom += screenHeight * currentPage;
										canvas.drawRect(r2, highlightPaint);
										w.getText();
									}
								}						
							}
						}
					}
				}
		}		
	}
	/**
	 * Set by prepareLongTouch and cleared by the next release, which it consumes; suppressTap is
	 * set by onLongClick so that release skips the clear-selection message.
	 */
	boolean longPressed = false;
	private boolean suppressTap = false;
	private final class GestureHandler extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
		
		/**
		 * Passes the screen width and the raw touch point in view pixels to the page's
		 * imageFromTouchViewPoint function. It returns false, so the event is not reported as
		 * consumed.
		 */
		@Override
		public boolean onDoubleTap (android.view.MotionEvent e){
            float touchX;
			float touchY;
			touchX  = e.getX();touchY  = e.getY();
			loadUrl("javascript:imageFromTouchViewPoint(" + screenWidth  + "," + touchX + "," + touchY + ");");
			return false;
		}

	}
	
	/**
	 * Distance, in units of e.getX() times density, that counts as a swipe.
	 */
	private final int swipeThreshold = 80;
	private float downY = 0, downX = 0, downRawX = 0;
	private boolean moved = false;
	
	private boolean tapConsumed = false; 
	
	/**
	 * Scrolls by whole pages in device pixels; for example pageWidth 360 at density 2 puts page 3
	 * at x 2160. The same offset goes to scheduleDelayedLoad. Setting tapConsumed blocks
	 * long-click selection until the next touch down.
	 */
	public final void scrollToPage(int page) {
		tapConsumed = true;
		if (verticalMode) {
			int newScrollY = (int)(pageHeight * density * page);
			scrollTo(0, newScrollY);
			activity.scheduleDelayedLoad(this, 0, newScrollY);
		} else {
			int newScrollX = (int)(pageWidth * density * page);
			scrollTo(newScrollX, 0);
			activity.scheduleDelayedLoad(this, newScrollX, 0);
		}
	}
	
	public void setCurrentPage(int page) {
		this.currentPage = page;
	}

	/**
	 * Asset files injected by appendScripts. The rangy and jQuery files are read as they are, and
	 * the rest pass through CipherHelper.decrypt.
	 */
	private final String rangyCoreScript =               "rangy-core.js";
	private final String rangySerializerScript =         "rangy-serializer.js";
	private final String jqueryScript =                  "jquery.js";
	private final String selectionScript =               "android.selection.js";
	private final String multicolumnScript =             "multicolumn.js";
	private final String customSearchScript =            "CustomSearch.js";
	private final String baseCssFile = 					 "base.css";
	private final String tongwenCoreScript =             "tongwen_core.js";
	private final String tongwenPs2tScript =             "tongwen_table_ps2t.js";
	private final String tongwenPt2sScript =             "tongwen_table_pt2s.js";
	private final String tongwenS2tScript =              "tongwen_table_s2t.js";
	private final String tongwenT2sScript =              "tongwen_table_t2s.js";
	private final String bookmarkScript =                "epub_bookmark.js";
	private final String mediaOverlayScript = 			 "epub_media_overlay.js";
	private final String epubAdditionScript =            "epub-addition.js";
    
    /**
     * Binds the first JSON array to EpubMedia objects. Each media rect string is then split at
     * semicolons into JSON objects with left, top, right and bottom, and converted into
     * device-pixel paint rects scaled by density and scaleFactor; for example left 10 at density 2
     * and scale 1.5 gives 30.
     */
    @Override
    public final void receiveMediaInfo(String mediaInfo) {
    	try {
	    	JsonFactory factory = new JsonFactory();
			ObjectMapper mapper = new ObjectMapper(factory);
			mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			factory.setCodec(mapper);
			
			JsonParser jp = factory.createJsonParser(mediaInfo);
			JsonToken current = jp.nextToken();
			while (current != JsonToken.END_OBJECT) {
				if (current == JsonToken.START_ARRAY) {
					mediaList = mapper.readValue(jp, mapper.getTypeFactory().constructCollectionType(List.class, EpubMedia.class));
					break;
				}
				current = jp.nextToken();
			}
    		
			for (EpubMedia media : mediaList) {
				String originalRect = media.getRect();
				String[] singleLineList = originalRect.split(";");
				for (String singleLineString : singleLineList) {
					JSONObject rectObj = new JSONObject(singleLineString);
					int left = (int)(rectObj.getInt("left") * density * scaleFactor);
					int right = (int)(rectObj.getInt("right") * density * scaleFactor);
					int top = (int)(rectObj.getInt("top") * density * scaleFactor);
					int bottom = (int)(rectObj.getInt("bottom") * density * scaleFactor);
					Rect r = new Rect(left, top, right, bottom);
					media.addPaintRect(r);
				}
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * The highlight task receives the new id directly; the field is set afterwards, and
     * refreshHighlights later uses it to remove the highlight.
     */
    public final void setMediaId(String mediaId) {
    	if (activeClass == null) {
    		activeClass = "my-media-overlay-active";
    	}
    	activity.runOnUiThread(new HighlightRunnable(this, mediaId));
    	this.mediaId = mediaId;
    }
    
	/**
	 * Returns the smallest left (minTop: top) among the rects, or -1 for an empty list.
	 */
	public static int minLeft(List<Rect> rects) {
		int minLeft = -1;
		for(Rect r : rects) {
			if ((minLeft == -1 || r.left < minLeft)) {
				minLeft = r.left;
			}
		}
		return minLeft;
	}
	
	public static int minTop(List<Rect> rects) {
		int minTop = -1;
		for(Rect r : rects) {
			if ((minTop == -1 || r.top < minTop)) {
				minTop = r.top;
			}
		}
		return minTop;
	}
	
	public final void refreshHighlights() {
		if (mediaId != null) {
			activity.runOnUiThread(new RemoveHighlightRunnable(this));
		}
		invalidate();
	}

	/**
	 * Receives the rects of a new highlight as semicolon-separated JSON in CSS pixels, relative to
	 * the visible page. Horizontal rects are scaled by density and shifted by screenWidth per
	 * earlier page; vertical ones are shifted by pageHeight times density, which equals the screen
	 * height.
	 */
	@Override
	public final void receiveHighlightRects(String rects) {
		try {
			// While a search keyword is set, the same rects replace the search-hit set drawn in
			// yellow.
			if (!searchKeyword.equals("")) {
				synchronized (selectionAnnotation) {
					selectionAnnotation.getHighLightRects().clear();
					for (String temp : rects.split(";")) {
						JSONObject rectObject = new JSONObject(temp);
						if (verticalMode) {
							selectionAnnotation.addHighLightRects(new Rect((int)(rectObject.getInt("left") * density),
									(int)(rectObject.getInt("top") * density + pageHeight * density * currentPage),
									(int)(rectObject.getInt("right") * density),
									(int)(rectObject.getInt("bottom") * density + pageHeight * density * currentPage)));
						} else {
							selectionAnnotation.addHighLightRects(new Rect((int)(rectObject.getInt("left") * density + screenWidth * currentPage),
									(int)(rectObject.getInt("top") * density), (int)(rectObject.getInt("right") * density + screenWidth * currentPage),
									(int)(rectObject.getInt("bottom") * density)));
						}
					}
				}
			}
			if (annotations != null) {
				synchronized (annotations) {
					// Looks up the entry saved by selectionChanged by book, node and the rangyId
					// of the last selection; if none is found, nothing is stored.
					EpubExAnnotation anno = new AnnotationStore().findAnnotation(bookSerialId, nodeId, rangyId);
					if (anno == null) {
						return;
					}
					String[] rectStrArr = rects.split(";");
					String rectString = null;
					for (String temp : rectStrArr) {
						JSONObject rectObject = new JSONObject(temp);
						if (verticalMode) {
							anno.addHighLightRects(new Rect((int)(rectObject.getInt("left") * density),
									(int)(rectObject.getInt("top") * density + pageHeight * density * currentPage),
									(int)(rectObject.getInt("right") * density),
									(int)(rectObject.getInt("bottom") * density + pageHeight * density * currentPage)));
							rectObject.getInt("left");
							rectObject.getInt("top");
							rectObject.getInt("right");
							rectObject.getInt("bottom");
						} else {
							anno.addHighLightRects(new Rect((int)(rectObject.getInt("left") * density + screenWidth * currentPage),
									(int)(rectObject.getInt("top") * density), (int)(rectObject.getInt("right") * density + screenWidth * currentPage),
									(int)(rectObject.getInt("bottom") * density)));
						}
						// Only the last rect is kept in rectString, written back in CSS pixels
						// with the page offset: left 20 at density 2 with screenWidth 720 on
						// currentPage 1 gives (40 + 720) / 2 = 380.0, printed as a float.
						rectString = "{" + (rectObject.getInt("left") * density + screenWidth * currentPage) / density + ","
								+ rectObject.getInt("top") * density / density + ","
								+ (rectObject.getInt("right") * density + screenWidth * currentPage) / density + ","
								+ rectObject.getInt("bottom") * density / density + "}";
					}
					// Adds the annotation to the drawn list, saves it together with the screen
					// size and text zoom, then clears the selection on the UI thread.
					annotations.add(anno);
					AnnotationPagenationDao dao = new AnnotationPagenationDao();
					String currentNodeId = (String)book.details.spineIds.get(getPageIndex());
					anno.setRectString(rectString);
					dao.insertAnnotation(bookSerialId, currentNodeId, anno.getRangyId(), screenWidth, screenHeight, activity.textZoom, anno.getRectString());
					activity.runOnUiThread(new ClearSelectionTask(this, anno));
					return;
				}
			}
		} catch (JSONException e) {
			return;
		}
	}

	/**
	 * Splits the answer on the annoseprator token and pairs the segments with annotations by
	 * position, so the page must answer in the order of the rangy ids sent by setHighLightRect.
	 * Rects are scaled by density with no page offset, and rectString keeps the last rect in
	 * unscaled integers. Highlights are then marked loaded and the bookmarks are rebuilt.
	 */
	@Override
	public final void receiveAllElementRects(String annoStr) {
		try {
			highlightHandler.sendEmptyMessage(0);
			if (annotations == null) {
				return;
			}
			synchronized(annotations) {
				String[] annoStrArr = annoStr.split("annoseprator");
				for (int i = 0; i < annoStrArr.length; i++) {
					EpubExAnnotation anno = annotations.get(i);
					String annoRectStr = annoStrArr[i];
					String rectString = null;
					for (String temp : annoRectStr.split(";")) {
						JSONObject rectObject = new JSONObject(temp);
						anno.addHighLightRects(new Rect((int)(rectObject.getInt("left") * density), (int)(rectObject.getInt("top") * density), (int)(rectObject.getInt("right") * density), (int)(rectObject.getInt("bottom") * density)));
						rectString = "{"+rectObject.getInt("left")+","+rectObject.getInt("top")+","+rectObject.getInt("right")+","+rectObject.getInt("bottom")+"}";
					}
					anno.setRectString(rectString);
				}
				highlightsLoaded = true;
				refreshBookmarks();
				
			}
		} catch (JSONException e) {
			return;
		}
	}
	
	/**
	 * Hook that runs before each real load; it shows the activity's loading dialog.
	 */
	protected void onBeforeLoad() {
		activity.showLoadingDialog();
	}
	
	/**
	 * Annotations are cleared first, so the old chapter's highlights disappear and touches wait
	 * for the new ones. A hidden view only marks the task finished. Index -1 loads an empty
	 * document with zero pages and currentPage -1.
	 */
	public final void loadCurrentPage() {
	    clearAnnotations();
		if (this.getVisibility()!=View.VISIBLE) {
			this.taskFinished = true;
			return;
		}
		if (getPageIndex() == -1) {
			this.loadData("<html><body></body></html>","text/html", "utf-8");
			totalPages = 0;
			currentPage = -1;
			this.taskFinished = true;
			return;
		}
		
		this.taskFinished = false;
		
		onBeforeLoad();
		String url = pageUrls.get(getPageIndex());
		try {
			url = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
		}
		// Directory part of the URL including the trailing slash, e.g. Text/ch1.xhtml gives Text/;
		// it is appended to the file path passed to LoadHtmlRunnable.
		String urlHost = "";
		if (url.lastIndexOf("/") >= 0)
			urlHost = url.substring(0, url.lastIndexOf("/") + 1);
		String content = NcxParser.readText(activity.rootPath + url, book);
		String end = "";
		int bodyStart = 0;
		// Fixed-layout state is reset before injectViewport, which sets it again only if the new
		// chapter declares a viewport width and height.
		fixedLayoutHeight = 0.0;
		fixedLayoutWidth = 0.0;
		fixedLayout = false;
		activity.runOnUiThread(new ResetScaleRunnable(this));
		setFixedLayoutRatio(1.0);
		setFixedLayout(false);
    	
		content = injectViewport(content).replace("<title/>", "<title></title>");
    	
		// Content after </html> is dropped. end becomes everything before </head>, and bodyStart
		// points at </head>, so the remaining part starts with the head's closing tag.
		if (content.indexOf("</html>") >= 0) {
			content = content.substring(0, content.indexOf("</html>") + 7);
			bodyStart = content.indexOf("</head>");
			end = content.substring(0, bodyStart);
		}
		int headStart = -1;
		if (content.indexOf("<head>") >= 0) {
			headStart = content.indexOf("<head>");
		} else if (content.indexOf("<HEAD>") >= 0) {
			headStart = content.indexOf("<HEAD>");
		}
		int bodyEnd = content.indexOf("</body>");
		StringBuffer buff = new StringBuffer();
		// The page is assembled from the head content, the cached or freshly built assets, the
		// rest of the document up to </body>, a transparent marker element with id surplus_, and
		// then </body> onward. Without a lowercase or uppercase head tag, the buffer stays empty.
		if (headStart >= 0) {
			buff.append(end).append(scriptBuffer != null ? scriptBuffer.toString() : appendScripts()).append(content.substring(bodyStart, bodyEnd))
				.append("<hyweb id=\"surplus_\" style='opacity:0.0;'>12</hyweb>").append(content.substring(bodyEnd));
		}
		
		// Base path under rootPath, with the user folder segment URL-encoded and the chapter
		// directory appended.
		String path = "file://" + activity.rootPath.replace(AppConfig.getUserFolder(book.userId), URLEncoder.encode(AppConfig.getUserFolder(book.userId))) + urlHost;
		activity.runOnUiThread(new LoadHtmlRunnable(this, path, buff));
    }
    
    /**
     * Built once by appendScripts and reused for every later chapter, so showPageNumbers and
     * autoStart are only read on the first load.
     */
    private StringBuffer scriptBuffer;
    
    /**
     * Concatenates each asset wrapped in its tag, in a fixed order: the base stylesheet, search,
     * rangy core and serializer, jQuery, the selection and multicolumn scripts, the five tongwen
     * scripts when showPageNumbers is set, the bookmark script when autoStart is set, and finally
     * the media overlay and addition scripts.
     */
    private String appendScripts() {
    	
		scriptBuffer = new StringBuffer();
    	appendAsset("<style type=\"text/css\">\n", "\n</style>", baseCssFile, true);
		appendAsset("<script>\n", "\n</script>", customSearchScript, true);
		appendAsset("<script>\n", "\n</script>", rangyCoreScript, false);
		appendAsset("<script>\n", "\n</script>", rangySerializerScript, false);
		appendAsset("<script>\n", "\n</script>", jqueryScript, false);
    	appendAsset("<script>\n", "\n</script>", selectionScript, true);
    	appendAsset("<script>\n", "\n</script>", multicolumnScript, true);
    	if (activity.showPageNumbers) {
			appendAsset("<script>\n", "\n</script>", tongwenCoreScript, true);
			appendAsset("<script>\n", "\n</script>", tongwenPs2tScript, true);
			appendAsset("<script>\n", "\n</script>", tongwenPt2sScript, true);
			appendAsset("<script>\n", "\n</script>", tongwenS2tScript, true);
			appendAsset("<script>\n", "\n</script>", tongwenT2sScript, true);
    	}
    	if (activity.autoStart) {
        	appendAsset("<script>\n", "\n</script>", bookmarkScript, true);
    	}
		appendAsset("<script>\n", "\n</script>", mediaOverlayScript, true);
		appendAsset("<script>\n", "\n</script>", epubAdditionScript, true);
		return scriptBuffer.toString();
    }
    
    
    /**
     * Takes the first meta tag mentioning viewport and reads the first number after height and
     * after width; for example content="width=1024, height=768" gives width 1024 and height 768.
     * When both are positive, the chapter is treated as fixed layout.
     */
    private String injectViewport(String content) {
		// 以viewport的寬高判斷是否為fixed layout
		String viewport = "";
		Pattern viewPattern = Pattern.compile("meta.*\"viewport\".*?/.*?>");
		Matcher matcher = viewPattern.matcher(content);
		if (matcher.find()) {
			viewport = matcher.group(0);
		}
		if (viewport.length() > 0) {
			Pattern pattern = Pattern.compile("height.\\S*.\\d+");
			matcher = pattern.matcher(viewport);
			if (matcher.find()) {
				String result = matcher.group(0);
				Pattern p = Pattern.compile("\\d+");
				Matcher m = p.matcher(result);
				if (m.find()) {
					String output = m.group(0);
					try {
						fixedLayoutHeight = Double.parseDouble(output);
					} catch (Exception e) {
					}
				}
			}
			pattern = Pattern.compile("width.\\S*.\\d+");
			matcher = pattern.matcher(viewport);
			if (matcher.find()) {
				String result = matcher.group(0);
				Pattern p = Pattern.compile("\\d+");
				Matcher m = p.matcher(result);
				if (m.find()) {
					String output = m.group(0);
					try {
						fixedLayoutWidth = Double.parseDouble(output);
					} catch (Exception e) {
					}
				}
			}
		}
		if ((fixedLayoutHeight > 0) && (fixedLayoutWidth > 0)) {
			fixedLayout = true;
			
			activity.runOnUiThread(new EnableWideViewRunnable(this));
			// The smaller of the two fit ratios is used, so the whole page fits the screen. With
			// screenWidth 1080 and a page width of 770, the fit is 1.4026, which rounds half-up to
			// 1.40 in single mode and up to 1.41 in spread mode.
			double heightRatio = screenHeight / fixedLayoutHeight;
			double widthRatio = screenWidth / fixedLayoutWidth;
			if (heightRatio < widthRatio)
				fixedLayoutRatio = heightRatio;
			else
				fixedLayoutRatio = widthRatio;
			
			if (spread) {
				fixedLayoutRatio = new BigDecimal(fixedLayoutRatio).setScale(2, BigDecimal.ROUND_CEILING).doubleValue();
			} else {
				fixedLayoutRatio = new BigDecimal(fixedLayoutRatio).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			}
			activity.runOnUiThread(new ApplyScaleRunnable(this));
			// The content attribute is rewritten with the parsed numbers as doubles, e.g.
			// height=768.0,width=1024.0.
			String newViewport = viewport.replaceAll("content=\"(.*?)\"", "content=\"height=" + fixedLayoutHeight + ",width=" + fixedLayoutWidth + "\"");
			content = content.replace(viewport, newViewport);
		}
		return content;
    }
    
    /**
     * Reads the asset in chunks of up to 10000 bytes while available() reports data, decrypts it
     * through CipherHelper when needDecrypt is set, and appends prefix, text and suffix to
     * scriptBuffer. Errors are printed, and the stream is closed in finally.
     */
    private void appendAsset(String prefix, String suffix, String asset, boolean needDecrypt) {
    	InputStream is = null;
    	try {
			scriptBuffer.append(prefix);

			is = getResources().getAssets().open(asset);
			StringBuffer content = new StringBuffer();
			while(is.available()>0){
				byte[] buffer= new byte[10000];
				int len = is.read(buffer);
				if(len==-1){
					break;
				}
				content.append(new String(buffer,0,len));
			}
			if (needDecrypt) {
				scriptBuffer.append(new String(CipherHelper.decrypt(content.toString().getBytes())));
			} else {
				scriptBuffer.append(content.toString());
			}
			scriptBuffer.append(suffix);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }
    
    /**
     * Blocks the calling thread for 250 ms.
     */
    protected static void sleepBriefly() {
    	try {
			Thread.sleep(250);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Asks the page for a range inside the visible page box, from 0,0 to pageWidth,pageHeight in
     * CSS pixels; the answer arrives in receiveRandomRange.
     */
    public final void callRandomRange() {
		String js = "javascript:randomRangeAtRect('" + Boolean.toString(verticalMode) + "','0','0','" + pageWidth + "','" + pageHeight + "');";
		loadUrl(js);
    }
	
    /**
     * Turns the page's JSON answer into a bookmark annotation for the current spine item. Only
     * when the store accepts it is it also saved with the screen size and text zoom and added to
     * bookmarks. Unless free reading is on, the reader UI refresh runs 300 ms later in every case.
     */
    @Override
    public final void receiveRandomRange(String rect) {
		JsonFactory factory = new JsonFactory();
		ObjectMapper mapper = new ObjectMapper(factory);
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		factory.setCodec(mapper);
		try {
			String nodeId = (String)book.details.spineIds.get(pageIndex);
			JsonParser jp = factory.createJsonParser(rect);
			EpubExBookmark bm = mapper.readValue(jp, EpubExBookmark.class);
			EpubExAnnotation anno = new EpubExAnnotation(nodeId, bm, verticalMode, density);
			AnnotationStore store = new AnnotationStore();
			boolean result = store.insertAnnotation(book.title, nodeId, anno);
	    	bm.getRect();
	    	if (result) {
	    		AnnotationPagenationDao dao = new AnnotationPagenationDao();
	    		dao.insertAnnotation(bookSerialId, nodeId, anno.getRangyId(), screenWidth, screenHeight, activity.textZoom, bm.getRect());
	    		bookmarks.add(anno);
	    	}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	if (!activity.freeReading) {
    		new Handler().postDelayed(new ReaderUiRunnable(activity), 300);
    	}
	}
    
    /**
     * Once the page is ready, removes the bookmarks shown on the current page. A bookmark's page
     * comes from its first rect: with screenWidth 720, left 1500 gives 1500 / 720 = 2, which
     * matches currentPage 2. Every bookmark needs at least one rect here. Bookmarks never synced
     * are deleted from both stores; synced ones get status 1 and a new update time.
     */
    public final void syncAnnotations() {
    	if (((totalPages != 0 && highlightsLoaded) || nodeId == null) && (bookmarks != null)) {
	    	List<EpubExAnnotation> removeList = new ArrayList<EpubExAnnotation>();
	    	for (int i = 0; i < bookmarks.size(); i++) {
	    		EpubExAnnotation anno = bookmarks.get(i);
	    		List<Rect> rects = anno.getHighLightRects();
	    		int minLeft = rects.get(0).left;
	    		int minTop = rects.get(0).top;
	    		if ((verticalMode && (minTop / screenHeight == currentPage)) || (!verticalMode && (minLeft / screenWidth == currentPage))) {
	    			AnnotationStore store = new AnnotationStore();
	    			if (anno.getSyncObjectId() == null) {
		    			store.deleteAnnotation(book.title, (String)book.details.spineIds.get(pageIndex), anno.getRangyId());
		    			AnnotationPagenationDao dao = new AnnotationPagenationDao();
		    			dao.deleteAnnotation(bookSerialId, nodeId, anno.getRangyId(), screenWidth, screenHeight, activity.textZoom);		    			
	    			} else {
	    				anno.setSyncUpdateTime(new Date().getTime());
	    				anno.setSyncStatus("1");
		    			store.updateAnnotation(book.title, (String)book.details.spineIds.get(pageIndex), anno);
	    			}
	    			removeList.add(anno);
	    		}
	    	}
	    	bookmarks.removeAll(removeList);
    	}
    	if (!activity.freeReading) {
    		new Handler().postDelayed(new ReaderUiRunnable(activity), 300);
    	}
    }
    
    /**
     * Uses the same first-rect page test as syncAnnotations, but skips bookmarks that have no
     * rects.
     */
    public final boolean hasBookmarkOnPage() {
    	boolean hasBookmark = false;
    	if (((totalPages != 0 && highlightsLoaded) || nodeId == null) && (bookmarks != null)) {
	    	for (int i = 0; i < bookmarks.size(); i++) {
	    		EpubExAnnotation anno = bookmarks.get(i);
	    		List<Rect> rects = anno.getHighLightRects();
	    		if ((rects == null) || (rects.size() == 0)) {
	    			continue;
	    		}
	    		int minLeft = rects.get(0).left;
	    		int minTop = rects.get(0).top;
	    		if ((verticalMode && (minTop / screenHeight == currentPage)) || (!verticalMode && (minLeft / screenWidth == currentPage))) {
	    			hasBookmark = true;
	    			break;
	    		}
	    	}
    	}
    	return hasBookmark;
    }
    
    /**
     * Rebuilds bookmarks from the Bookmark entries in annotations, marks highlights loaded, and
     * posts PageTurnRunnable.
     */
    protected void refreshBookmarks() {
    	highlightsLoaded = true;
    	if (bookmarks == null) {
    		bookmarks = new ArrayList<EpubExAnnotation>();
    	}
    	bookmarks.clear();
    	if (annotations != null) {
        	for (EpubExAnnotation anno : annotations) {
        		if (anno.getAnnoType() == AnnotationType.Bookmark) {
        			bookmarks.add(anno);
        		}
        	}
    	}

    	activity.runOnUiThread(new PageTurnRunnable(this));
    }
    
    /**
     * Clears the selection words and the slide drawer first. Without spread, singleMode blocks
     * paging; otherwise the view scrolls to the next page or loads the next spine item.
     * Fixed-layout spreads advance two spine items, and reflowable spreads step from the second
     * page view's position.
     */
    public final void nextPage() {
		clearWords();
		clearSlideDrawer();
		if (!spread && singleMode) {
			return;
		}
		// 單頁模式
		if (!spread) {
			if (currentPage < totalPages - 1) {
				currentPage++;
				scrollToPage(currentPage);
		    	if (!activity.freeReading) {
		    		new Handler().postDelayed(new ReaderUiRunnable(activity), 300);
		    	}
			} else {
				goToPage(getPageIndex() + 1);
			}
			return;
		}
		// 雙頁模式，fixed layout
		if (fixedLayout) {
			goToPage(getPageIndex() + 2);
		} else {
			int oldCurrentPage = activity.secondPageView.currentPage;
			int oldPageIndex = activity.secondPageView.getPageIndex();
			int oldTotalPages = activity.secondPageView.totalPages;
			// This view follows the second view. A next page in the same item is scrolled to; one
			// in another item is loaded first, and because goToPage resets currentPage, the target
			// page is assigned after it.
			if (singleMode) {
				if (oldCurrentPage < oldTotalPages - 1) {
					if (oldPageIndex == pageIndex) {
						currentPage = oldCurrentPage + 1;
						scrollToPage(currentPage);
				    	if (!activity.freeReading) {
				    		new Handler().postDelayed(new ReaderUiRunnable(activity), 300);
				    	}
					} else {
						goToPage(oldPageIndex);
						currentPage = oldCurrentPage + 1;
					}
				} else {
					goToPage(oldPageIndex + 1);
				}
				return;
			}
			
			// Moves two pages ahead of the second view: if it is at page 3 of 8, this view goes to
			// page 5. With exactly one page left, the next spine item is loaded instead.
			if (oldCurrentPage < oldTotalPages - 2) {
				currentPage = oldCurrentPage+2;
				scrollToPage(currentPage);
		    	if (!activity.freeReading) {
		    		new Handler().postDelayed(new ReaderUiRunnable(activity), 300);
		    	}
			}
			else if (oldCurrentPage < oldTotalPages - 1) {
				goToPage(oldPageIndex + 1);
			}
			else if (((String)book.details.spineIds.get(oldPageIndex + 1)) != null
					&& activity.flowPageView.pageCounts.get((String)book.details.spineIds.get(oldPageIndex + 1)) == null)
				return;
			else if (((Integer)activity.flowPageView.pageCounts.get((String)book.details.spineIds.get(oldPageIndex + 1))) == 1) {
				// When the second view is on its last page, nothing happens until flowPageView
				// knows the next item's page count; a one-page next item is skipped over,
				// otherwise that item opens at its second page.
				goToPage(oldPageIndex + 2);
			}
			else {
				goToPage(oldPageIndex + 1);
				currentPage = 1;
			}
		}
    }

    /**
     * True for a loaded index that is not the last URL; -1 gives false.
     */
    public final boolean hasNextPage() {
		if (getPageIndex() >= 0 && getPageIndex() < pageUrls.size() - 1)
		    return true;
		else
			return false;
    }
    
    /**
     * An index in range resets the page counters, scrolls to the origin now and again after 300
     * ms, and sets nodeId from the spine, which recomputes pageIndex; a negative index ends up as
     * -1. An index past the end sets nodeId to null, so loadCurrentPage shows an empty page.
     */
    public final void goToPage(int pageIndex) {
		if (pageIndex <= pageUrls.size() - 1) {
			jumpedBack = false;
			this.totalPages = 0;
			this.currentPage = 0;
			this.pageIndex = pageIndex;
	    	scrollTo(0, 0);
			new Handler().postDelayed(new ScrollToTopRunnable(this), 300);
			if (getPageIndex() < 0) {
				setNodeId(null);
			} else {
				setNodeId((String)this.book.details.spineIds.get(getPageIndex()));
			}
		} else {
			this.totalPages = 0;
			this.currentPage = 0;
			setNodeId(null);
		}
    	loadCurrentPage();
    }
    
    public final void scrollToPageByIndex(int page) {
    	this.currentPage = page;
    	scrollToPage(currentPage);   
    	 
    	 if (!activity.freeReading) {
     		new Handler().postDelayed(new ReaderUiRunnable(activity), 300);
     	}
    }
    
    
    public void setBookSerialId(String serialId) {
    	this.bookSerialId = serialId;
    }
    
    /**
     * pageIndex follows from the node's position in the spine, -1 for null or an unknown id, so
     * pageUrls must be indexed the same way as spineIds.
     */
    public void setNodeId(String nodeId) {
    	this.nodeId = nodeId;
    	if (nodeId != null) {
    		this.pageIndex = this.book.details.spineIds.indexOf(nodeId);
    	} else {
    		this.pageIndex = -1;
    	}
    }
    
    public void setBackgroundColor(String color) {
    	this.backgroundColor = color;
    }
    
    /**
     * ScrollPositionTask handles the result on the UI thread.
     */
    @Override
    public final void receiveJsResult(String result) {
    	activity.runOnUiThread(new ScrollPositionTask(this, result));
    }
    
    public void setTextSize(double size) {
    }
    
    public void setFixedLayoutRatio(double ratio) {
    	this.fixedLayoutRatio = ratio;
    }
    
    public void setFixedLayout(boolean fixedLayout) {
    	this.fixedLayout = fixedLayout;
    }
    
    /**
     * Mirrors the mode to the activity, resets its page load count, and starts PageRenderThread.
     */
    @Override
    public final void setVerticalMode(boolean vertical) {
    	verticalMode = vertical;
    	EpubReaderActivity reader = activity;
    	reader.verticalMode = vertical;
    	reader.pageLoadCount = 0;
    	new PageRenderThread(this).start();
    }
    
    /**
     * Static entry points that let helper classes reach this view's package-private state.
     */
    static void applyLayout(EpubWebView view) {
    	view.updateSelectionHandles();
    }
    
    static void resetSelection(EpubWebView view) {
    	view.lastRect = null;
    }
    
    static void prepareLongTouch(EpubWebView view) {
    	view.longPressed = true;
    }
    
    static boolean handleTouchDown(EpubWebView view, View handle) {
    	return view.startDrag(handle);
    }
    
    static void jumpToLastPage(EpubWebView view) {
    	view.jumpedBack = false;
    }
    
    static void applyRate(EpubWebView view) {
    	view.rate = 0.0;
    }
    
    static void notifyPageShown(EpubWebView view) {
    	view.taskFinished = true;
    }
    
    /**
     * Ready once the page count is known and highlights are loaded, or when no node is loaded.
     */
    public final boolean isPageReady() {
    	return (totalPages != 0 && highlightsLoaded) || nodeId == null;
    }
    
    
    /**
     * Without spread, page 0 steps back into the previous spine item with jumpedBack set and loads
     * it; otherwise the view scrolls back one page.
     */
    public final void previousPage() {
		clearWords();
		clearSlideDrawer();
		if (!spread && singleMode) {
			return;
		}
		if (!spread) {
			if (currentPage > 0) {
				currentPage--;
				scrollToPage(currentPage);
				if (!activity.freeReading) {
					new Handler().postDelayed(new ReaderUiRunnable(activity), 300);
				}
			} else {
				jumpedBack = true;
				currentPage = 0;
				totalPages = 0;
				pageIndex -= 1;
				scrollTo(0, 0);
				setNodeId((String)this.book.details.spineIds.get(getPageIndex()));
				clearAnnotations();
				loadCurrentPage();
			}
			return;
		}
		// 雙頁模式，fixed layout
		if (fixedLayout) {
			// Index -1 is the empty page past the end, so stepping back from it lands on the last
			// pair, at size minus 2.
			if (getPageIndex() == -1) {
				goToPage(this.book.details.spineIds.size() - 2);
			} else {
				goToPage(getPageIndex() - 2);
			}
		} else {
			int oldCurrentPage = activity.firstPageView.currentPage;
			int oldPageIndex = activity.firstPageView.getPageIndex();
			// In spread mode this view steps two pages back from the first view when that is
			// possible. With the first view at page 1, the previous item opens at its last page,
			// e.g. 5 pages gives page 4. At page 0, a one-page previous item is skipped in favor
			// of the one before it; otherwise the previous item opens at its second-to-last page.
			if (singleMode) {
				if (oldCurrentPage - 2 >= 0) {
					currentPage = oldCurrentPage - 2;
					scrollToPage(currentPage);
					if (!activity.freeReading) {
				    	new Handler().postDelayed(new ReaderUiRunnable(activity), 300);
					}
				} else if ((oldCurrentPage - 1) == 0) {
					goToPage(oldPageIndex - 1);
					if(((oldPageIndex-1)>=0)){
						
				         currentPage = ((Integer)activity.flowPageView.pageCounts.get(
		            		(String)this.book.details.spineIds.get(oldPageIndex - 1))) - 1;
					}
				}
				else if (((Integer)activity.flowPageView.pageCounts.get((String)book.details.spineIds.get(oldPageIndex - 1))) == 1)
				{
					goToPage(oldPageIndex-2);
					if(((oldPageIndex-2)>=0))
					currentPage = ((Integer)activity.flowPageView.pageCounts.get((String)book.details.spineIds.get(oldPageIndex - 2))) -1;
				}
				else
				{
					goToPage(oldPageIndex-1);
					if(((oldPageIndex-1)>=0))
					currentPage = ((Integer)activity.flowPageView.pageCounts.get((String)book.details.spineIds.get(oldPageIndex - 1))) - 2;
				}

			} else {
				// Otherwise this view takes the page just before the first view's page, loading
				// that item if needed, or the last page of the previous item when the first view
				// is at page 0.
				if (oldCurrentPage > 0) {
					if (oldPageIndex == pageIndex) {
						currentPage = oldCurrentPage - 1;
						scrollToPage(currentPage);
						if (!activity.freeReading) {
							new Handler().postDelayed(new ReaderUiRunnable(activity), 300);
						}
					} else {
						goToPage(oldPageIndex);
						currentPage = oldCurrentPage - 1;
					}
				} else {
					goToPage(oldPageIndex - 1);
					if(((oldPageIndex-1)>=0))
						currentPage = ((Integer)activity.flowPageView.
								pageCounts.get((String)book.details.spineIds.get(oldPageIndex - 1))) - 1;
				}
			}
		}
    }

    public void setRate(double rate) {
    	this.rate = rate;
    }
    
	public void setMediaOverlay(Map<String, String> mediaOverlay) {
		this.mediaOverlayMap = mediaOverlay;
	}
    
	public void setActiveClass(String activeClass) {
		this.activeClass = activeClass;
	}
    
    /**
     * 繪製標註區的rects時，需要使用到density這個變數值。
     * @param value
     */
    public void setDensityDpi(float value) {
    	this.density = value;
    }
    
	/**
	 * pageHeight is derived here, so density has to be set beforehand.
	 */
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
		this.pageHeight = (int)(this.screenHeight / density);
	}
	
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
		pageWidth = (int)(this.screenWidth / density);
	}
	
	public final int getScreenWidth() {
		return this.screenWidth;
	}
	
	public final int getScreenHeight() {
		return this.screenHeight;
	}

	public void setSpread(boolean spread) {
		this.spread = spread;
	}
	
	public void setTaskFinish(boolean finished) {
		this.taskFinished = finished;
	}
	
	/**
	 * Index -1 clears the drawer. Any other index keeps a reference to the caller's list, which
	 * clearSlideDrawer later empties.
	 */
	public void setSlideDrawerInfo(int index, List<Rect> rects) {
		if (index == -1) {
			slideDrawerIndex = -1;
			slideDrawerRects = null;
			return;
		}
		slideDrawerIndex = index;
		slideDrawerRects = rects;
	}
	
	/**
	 * Marks highlights as not loaded, so touches are ignored until new rects arrive; each list is
	 * cleared under its own lock.
	 */
	private void clearAnnotations() {
		highlightsLoaded = false;
		if (annotations != null) {
			synchronized (annotations) {
				annotations.clear();
			}
		}
		if (bookmarks != null) {
			synchronized (bookmarks) {
				bookmarks.clear();
			}
		}
	}
	
	/**
	 * With nothing to load, highlights count as loaded at once. Otherwise the given list replaces
	 * annotations, and the rangy ids are joined with = (e.g. a=b=c) and sent through
	 * ElementRectsTask. receiveAllElementRects later pairs the answers with this list by position.
	 */
	public void setHighLightRect(List<EpubExAnnotation> highlights) {
		if (highlights == null || highlights.size() == 0) {
			highlightsLoaded = true;
			refreshBookmarks();
			return;
		}
		if (annotations != null) {
			synchronized (annotations) {
				annotations = highlights;
				if (annotations != null) {
					String rangyIds = "";
					for (int i = 0; i < annotations.size(); i++) {
						rangyIds = rangyIds + annotations.get(i).getRangyId();
						if (i < annotations.size() - 1) {
							rangyIds = rangyIds + "=";
						}
					}
					if (rangyIds.trim().length() > 0) {
						activity.runOnUiThread(new ElementRectsTask(this, rangyIds));
					} else {
						highlightsLoaded = true;
						refreshBookmarks();
					}
				}
			}
		}
	}
    
    /**
     * Saves the chosen range as a new highlight in the current highlightColor, with sync status 0
     * and equal create and update times. It then asks for the highlight's rects through
     * RequestRectsRunnable, and receiveHighlightRects finds this entry again by rangyId.
     */
    @Override
    public final void selectionChanged(String id, String text) {
		rangyId = id;
		selectedText = text;
		/*
         * Insert highlight
         */
    	AnnotationStore store = new AnnotationStore();
    	EpubExAnnotation anno = new EpubExAnnotation();
    	anno.setColor(highlightColor);
    	anno.setRangyId(rangyId);
    	anno.setUpdateTime();
    	anno.setSelectText(selectedText);
    	anno.setAnnoType(AnnotationType.HighLight);
		Date d = new Date();
		anno.setSyncCreateTime(d.getTime());
		anno.setSyncUpdateTime(d.getTime());
		anno.setSyncStatus("0");
    	
    	store.insertAnnotation(bookSerialId, nodeId, anno);
    	
    	activity.runOnUiThread(new RequestRectsRunnable(this));
    	clearWords();
    }
    
    /**
     * The null check is repeated under the lock; onDraw works on its own copy, so clearing here
     * does not disturb a draw in progress.
     */
    public final void clearWords() {
    	if (words != null) {
    		synchronized (wordsLock) {
    			if (words != null) words.clear();
    			words = null;
    		}
    	}
    }
    
    private void clearSlideDrawer() {
    	if (slideDrawerRects != null) {
    		synchronized (slideDrawerRects) {
    			slideDrawerRects.clear();
    			slideDrawerRects = null;
    		}
    	}
    }
    
    /**
     * The menu is anchored at pendingRect when one is waiting, which is then consumed; otherwise
     * at a zero-size rect at the last down point. Action ids link the items to
     * AnnotationMenuListener: 3, 2 and 1 for the pink, green and blue highlight icons, 4 note, 6
     * delete, 5 share and 7 the search icon.
     */
    public final void showAnnotationMenu(EpubExAnnotation anno) {
    	if (annotationMenu != null) {
			annotationMenu.dismiss();
    	}
    	Rect r = pendingRect != null ? pendingRect : new Rect((int)downX, (int)downY, (int)downX, (int)downY);
    	pendingRect = null;
    	annotationMenu = new HorizontalActionPopup(this.getContext());
		
		ActionItem purpleItem = new ActionItem();
		purpleItem.actionId = 3;
		purpleItem.icon = getResources().getDrawable(R.drawable.icon_epub_highlight_pink);
		annotationMenu.addActionItem(purpleItem);	         	
			    		
		ActionItem yellowItem = new ActionItem();
		yellowItem.actionId = 2;
		yellowItem.icon = getResources().getDrawable(R.drawable.icon_epub_highlight_green);
		annotationMenu.addActionItem(yellowItem);	   
		
			
		ActionItem blueItem = new ActionItem();
		blueItem.actionId = 1;
		blueItem.icon = getResources().getDrawable(R.drawable.icon_epub_highlight_blue);
		annotationMenu.addActionItem(blueItem);	  
		
		ActionItem noteItem = new ActionItem();
		noteItem.actionId = 4;
		noteItem.icon = getResources().getDrawable(R.drawable.icon_epub_annotation);
		annotationMenu.addActionItem(noteItem);
		
		ActionItem deleteItem = new ActionItem();
		deleteItem.actionId = 6;
		deleteItem.icon = getResources().getDrawable(R.drawable.icon_epub_deletehighlight);
		annotationMenu.addActionItem(deleteItem);	  		
		
		if(! ("flavor-main".equals("flavor-b") || "flavor-main".equals("flavor-b-monthly")))
		{
			ActionItem shareItem = new ActionItem();
			shareItem.actionId = 5;
			shareItem.icon = getResources().getDrawable(R.drawable.icon_epub_hightlight_share);
			annotationMenu.addActionItem(shareItem);	  		
			
			
			ActionItem bookmarkItem = new ActionItem();
			bookmarkItem.actionId = 7;
			bookmarkItem.icon = getResources().getDrawable(R.drawable.icon_epub_hightlight_search);
			annotationMenu.addActionItem(bookmarkItem);	 
		}
 
		annotationMenu.itemSelectListener = new AnnotationMenuListener(this, anno);
		annotationMenu.show(this, r);		
    }
    
    /**
     * menuShown blocks a second menu until onDismissed, wired through dismissListener, clears it.
     * Item ids are 1 highlight, 2 share and 3 search, handled by SelectionMenuListener.
     */
    private void showSelectionMenu(Rect r) {
    	if (menuShown) {
    		return;
    	}
		ActionItem highlightItem = new ActionItem();
		highlightItem.actionId = 1;
		highlightItem.icon = getResources().getDrawable(R.drawable.icon_epub_highlight);
			
		ActionItem shareItem = new ActionItem();
		shareItem.actionId = 2;
		shareItem.icon = getResources().getDrawable(R.drawable.icon_epub_hightlight_share);
		
		ActionItem searchItem = new ActionItem();
		searchItem.actionId = 3;
		searchItem.icon = getResources().getDrawable(R.drawable.icon_epub_hightlight_search);
		
		// 建構pop-up menu
		menu = new HorizontalActionPopup(this.getContext());
		HorizontalActionPopup current = menu;
		current.setOnDismissListener(current);
		current.dismissListener = this;
		
		menu.addActionItem(highlightItem);
		
		if(! ("flavor-main".equals("flavor-b") || "flavor-main".equals("flavor-b-monthly") || "flavor-main".equals("flavor-c")))
		{
			menu.addActionItem(shareItem);
			menu.addActionItem(searchItem);
		}

		menu.itemSelectListener = new SelectionMenuListener(this);
		menuShown = true;
		menu.show(this, r);
	}
    
	@Override
	public final void onDismissed() {
		menuShown = false;
	}
	
	/**
	 * The handles are told apart by tag, 0 for start and 1 for end, and share one touch listener;
	 * the controller reports back to this view through dismissListener.
	 */
	private void initDragLayer(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dragLayer = (DragLayer) layoutInflater.inflate(R.layout.selection_drag_layer, null);
		dragController = new SelectionController(context);
		dragController.dismissListener = this;
		dragController.children.add(dragLayer);
		dragLayer.setDragController(dragController);
		startHandle = (ImageView) dragLayer.findViewById(R.id.handle1);
		startHandle.setTag(0);
		endHandle = (ImageView) dragLayer.findViewById(R.id.handle2);
		endHandle.setTag(1);
		TouchHighlightListener listener = new TouchHighlightListener(this);
		startHandle.setOnTouchListener(listener);
		endHandle.setOnTouchListener(listener);
	}

	/**
	 * Redraws so the band of selected words in onDraw follows the moving handle.
	 */
	@Override
	public final void onDragMoved() {
		invalidate();
	}

	/**
	 * Anchors the selection menu at a rect running from the origin to the start handle's offset.
	 */
	@Override
	public final void onDragFinished() {
		PositionParams rightParams = (PositionParams)startHandle.getLayoutParams();
		Rect r = new Rect(0, 0, rightParams.offsetX, rightParams.offsetY);
		showSelectionMenu(r);
	}
	
	/**
	 * Callback entry points that post the enter-selection and clear-selection messages.
	 */
	@Override
	public final void startSelectionMode() {
		pageHandler.sendEmptyMessage(0);
	}

	@Override
	public final void endSelectionMode() {
		highlightHandler.sendEmptyMessage(0);
	}
}
