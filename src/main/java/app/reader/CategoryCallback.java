/*
 * Shows a library catalog as a paged grid drawn over a tiled desk background. It loads forward
 * when the last item scrolls into view, and backward when the item two rows above the top is not
 * in titleCache. Scroll-triggered loads and reloads first run a LoadResult whose callback takes
 * the next step, while loadForward and loadBackward start CatalogPageTasks directly. currentTask
 * holds the one running page task, and isBusy, isLoading, isPrevPending and isEnd decide between
 * scroll events whether a new load may start. Category choice and search both end in setLibrary,
 * which resets position and starts a fresh load behind a progress dialog.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tw.edu.ncl.reader.R;

public class CategoryCallback extends GridView implements AbsListView.OnScrollListener, PairCallback {

    public EpubBook currentLibrary;

    protected String searchText;
    private int orientation;
    private int firstVisibleItem;

    /**
     * The single page load in flight; null means none. loadForward, loadBackward and the next-page
     * callback start a task only while it is null.
     */
    CatalogPageTask currentTask;
    ScrollEndTouchListener touchListener = new ScrollEndTouchListener(this);
    View loadingBottomLayout;
    View loadingTopLayout;
    Context context;
    Handler handler;
    BookActionHandler activity;
    LibraryCabinetAdapter adapter;

    final int tileHeight;
    private RelativeLayout searchBarLayout;
    private RelativeLayout searchPanel;
    Button categoryButton;
    Spinner categorySpinner;
    TextView searchTextView;
    EditText searchEditText;
    ImageView closeSearchButton;
    ImageView searchIcon;
    /**
     * Zero-based page number handed to page tasks. The next-page callback advances it,
     * loadBackward decrements it and setLibrary resets it to 0.
     */
    int pageIndex = 0;
    int maxItems = 60;

    /* state fields */
    boolean isSearching;

    boolean needsRelayout = true;

    /**
     * Requests a reload, which onScrollStateChanged carries out only once scrolling has stopped.
     */
    boolean needsScrollLoad;

    /* configuration settings */
    private final int PAGE_SIZE = 30;
    /**
     * Category id sent with each page task; it is empty when no category is chosen.
     */
    protected String currentId = "";
    /**
     * Title shown in the next-page loading message, set by selectItem from nameList or nameLists.
     */
    private String currentTitle = "";
    protected int pageOffset;

    public boolean isLoading = false;

    boolean isCategoryEnd;
    /**
     * Starts true, which holds off backward loads and the previous-page trigger until something
     * sets it false; setLibrary sets it true again.
     */
    boolean isEnd = true;
    boolean isScrollReady;
    int scrollOffset = 0;
    /**
     * Set by onScroll when an earlier page is wanted. The load itself starts in
     * onScrollStateChanged, and clearSearch resets the flag.
     */
    public boolean isPrevPending = false;
    /**
     * Set while a load runs so scroll events don't start another; setLibrary skips its reload
     * while it is set.
     */
    boolean isBusy = false;
    private boolean isListShown = true;
    protected ProgressDialog progressDialog;
    int columnCount;
    ArrayList<String> nameList;
    ArrayList<String> flagList;
    ArrayList<String> idList;
    ArrayList<String> firstLevelNames;
    ArrayList idLists;
    ArrayList subtitleLists;
    ArrayList flagLists;
    ArrayList nameLists;
    boolean isSearchResult;

    int loadMode;
    CategoryLoadTask searchTask;
    boolean isSelectable = true;

    int categoryLevel;
    int parentPosition;
    int childPosition;

    private Bitmap background;

    /**
     * Keyed by grid position as a string, as onScroll looks it up; a missing key there is what
     * triggers a backward load.
     */
    ConcurrentHashMap titleCache;
    ConcurrentHashMap idCache;
    ConcurrentHashMap flagCache;

    public CategoryCallback(Context context,
                                AttributeSet attributeSet) {
        super(context, attributeSet);

        adapter = new LibraryCabinetAdapter(context);
        setAdapter(adapter);
        setOnScrollListener(this);
        setFadingEdgeLength(0);
        setGravity(Gravity.CENTER);
        this.context = context;

        this.background = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.desk_bg);

        titleCache = new ConcurrentHashMap();
        idCache = new ConcurrentHashMap();
        flagCache = new ConcurrentHashMap();

        // The adapter holds these same map instances, so entries written through either the grid
        // or the adapter are seen by both.
        adapter.itemIds = titleCache;
        adapter.titles = idCache;
        adapter.descriptions = flagCache;

        setSelector(R.drawable.my_cabinet_grid_view_selector);
        setOnItemClickListener(new HotSearchItemClickListener(this));
        getViewTreeObserver().addOnGlobalLayoutListener(
                new GlobalLayoutListener(this));

        // Height of one background tile row drawn by onDraw.
        tileHeight = (int) context.getResources().getDimension(
                R.dimen.library_cabinet_max_width);
        // touchListener is the default handler. Loads swap in other listeners, and clearSearch
        // restores this one.
        setOnTouchListener(touchListener);
    }

    /* submits the text typed into the search box */
    void submitSearch() {
        // Mode 0 leaves edit mode and copies the typed text to the label before the text is read
        // below.
        setSearchEditMode(0);
        searchText = searchEditText.getText().toString();
        setSelection(0);
        adapter.count = 0;
        // Blank or whitespace-only queries are not logged but still trigger the reload.
        if (searchText.trim().length() > 0) {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put(LogActionNames.searchKey, searchText);
            FlurryAgent.logEvent(LogActionNames.searchBook, parameters);
        }
        // Mode 2 is the reload mode that selectItem and searchLibrary also use.
        setLibrary(currentLibrary, 2);
    }

    /* shows the category chooser below the given view */
    void showCategoryPopup(View anchor) {
        CategoryPopup popup = new CategoryPopup(context);
        popup.categoryCallback = this;
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setLevel(categoryLevel);
        popup.parentPosition = parentPosition;
        popup.childPosition = childPosition;
        popup.categories = firstLevelNames;
        popup.subcategories = subtitleLists;
        popup.setWidth(getResources().getDimensionPixelSize(R.dimen.category_popup_width));
        // The popup is half the screen height, read from the display metrics.
        popup.setHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
        popup.showAsDropDown(anchor);
        popup.adapter.notifyDataSetChanged();
    }

    void startLibraryLoad(EpubBook library) {
        searchTask = new CategoryLoadTask(library);
        searchTask.listeners.add(new SpinnerAdapterUpdater(this, library));
        // From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool lets
        // this task run beside others; every task this class starts uses the same split.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            searchTask.execute();
        else
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void loadForward(EpubBook library) {
        // Unlike loadBackward and the next-page callback, this leaves pageIndex unchanged and
        // passes isSelectable, so it loads the current page.
        if (currentTask == null) {
            currentTask = new CatalogPageTask("forword", library);
            currentTask.loadMode = loadMode;
            currentTask.searchText = searchText;
            currentTask.currentId = currentId;
            currentTask.columnCount = columnCount;
            currentTask.selectable = isSelectable;
            currentTask.listeners.add(new SpinnerDataLoader(this));
            currentTask.pageIndex = pageIndex;
            currentTask.pageSize = PAGE_SIZE;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                currentTask.execute();
            else
                currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    void loadBackward() {
        if (currentTask == null) {
            currentTask = new CatalogPageTask("backword", currentLibrary);
            currentTask.loadMode = loadMode;
            currentTask.searchText = searchText;
            currentTask.currentId = currentId;
            currentTask.columnCount = columnCount;
            currentTask.listeners.add(new PageAppendCallback(this));
            // The index drops before the task copies it, so from page 3 the task fetches page 2.
            pageIndex--;
            currentTask.pageIndex = pageIndex;
            currentTask.pageSize = PAGE_SIZE;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                currentTask.execute();
            else
                currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    PageListUpdater createLoadListener() {
        return new PageListUpdater(this);
    }

    public void setAbstractHDCombinationActivity(BookActionHandler activity) {
        this.activity = activity;
    }

    public final void selectItem() {
        // Only idList is checked for null; the other lists are read as if they were filled along
        // with it.
        if (idList == null) {
            return;
        }
        String temp;
        // Level 0 reads the flat lists at parentPosition. Deeper levels read the inner list at
        // parentPosition and take childPosition from it, so parent 1, child 2 reads
        // idLists.get(1).get(2). An empty list yields an empty string or false instead of an index
        // lookup.
        if (categoryLevel == 0) {
            // temp, the button label, comes from the display lists, while currentTitle comes from
            // the name lists used in the loading message.
            temp = firstLevelNames.size() != 0 ? (String) firstLevelNames
                    .get(parentPosition) : "";
            currentId = idList.size() != 0 ? (String) idList.get(parentPosition)
                    : "";
            isSelectable = (flagList.size() != 0 ? flagList.get(parentPosition)
                    .equals("true") : false);
            currentTitle = nameList.size() != 0 ? (String) nameList
                    .get(parentPosition) : "";
        } else {
            temp = ((List) subtitleLists.get(parentPosition)).size() != 0 ? (String) ((List) subtitleLists
                    .get(parentPosition)).get(childPosition) : "";
            currentId = ((List) idLists.get(parentPosition)).size() != 0 ? (String) ((List) idLists
                    .get(parentPosition)).get(childPosition) : "";
            isSelectable = (((List) flagLists.get(parentPosition)).size() != 0 ? ((List) flagLists
                    .get(parentPosition)).get(childPosition).equals("true")
                    : false);
            currentTitle = ((List) nameLists.get(parentPosition)).size() != 0 ? (String) ((List) nameLists
                    .get(parentPosition)).get(childPosition) : "";
        }
        // Clearing first cancels any page task and resets the load flags, so setLibrary is not
        // blocked by isBusy.
        clearSearch();
        setLibrary(currentLibrary, 2);

        if (categoryButton != null) {
            categoryButton.setText(temp);
        }
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        int top = 0;
        // Starting from the first child's top, which turns negative as the grid scrolls, makes the
        // tiles move with the content.
        if (getChildCount() > 0) {
            top = getChildAt(0).getTop();
        }
        Rect r = new Rect(0, 0, background.getWidth(), background.getHeight());
        int w = getWidth();
        int h = getHeight();
        // Tiles are drawn until one starts below the view. With top -40, tileHeight 200 and height
        // 500, tiles start at -40, 160 and 360. A drawing exception ends the loop, not the frame.
        while (top < h) {
            try {
                canvas.drawBitmap(background, r, new RectF(0, top, w, top
                        + tileHeight), null);
                top += tileHeight;
            } catch (Exception err) {
                break;
            }
        }
        // The grid's children draw after the tiles, so they sit on top.
        super.onDraw(canvas);
    }

    /**
     * Draws only the grid contents, skipping the tiled background.
     */
    public final void drawGridContent(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setIsLibraryListShown(boolean flag) {
        this.isListShown = flag;
        // Flags the global layout listener to recompute columns for the new list or gallery mode
        // on the next layout.
        this.needsRelayout = true;
    }

    /**
     * Binds the search bar views and their listeners; clearSearch, searchLibrary and
     * setSearchEditMode read these views, so this has to run before them.
     */
    public void setLibraryCabinetCategorySearchBar(RelativeLayout item) {
        searchBarLayout = item;
        searchBarLayout.setVisibility(View.VISIBLE);
        searchPanel = (RelativeLayout) item
                .findViewById(R.id.library_cabinet_category_search_panel);
        categoryButton = (Button) item
                .findViewById(R.id.library_cabinet_category_button);
        searchTextView = (TextView) item
                .findViewById(R.id.library_cabinet_category_text_view);
        searchEditText = (EditText) item
                .findViewById(R.id.library_cabinet_category_edit_text);
        searchIcon = (ImageView) item
                .findViewById(R.id.library_cabinet_category_search_icon);
        searchIcon.setOnClickListener(new ClickDelegateListener(this));
        closeSearchButton = (ImageView) item
                .findViewById(R.id.library_cabinet_category_close);
        // The close button appears only in edit mode.
        closeSearchButton.setVisibility(View.GONE);
        closeSearchButton.setOnClickListener(new ClearSearchListener(this));
        categorySpinner = (Spinner) item
                .findViewById(R.id.library_cabinet_category_spinner);

        if (categoryButton != null) {
            categoryButton.setOnClickListener(new OptionClickListener(this));
        }
        searchTextView.setOnClickListener(new SearchTextClickListener(this));
        searchEditText.setOnEditorActionListener(new SearchActionListener(this));
    }

    /*
      * (non-Javadoc)
      *
      * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(
      * android.widget.AbsListView, int)
      */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Starts the backward load that onScroll requested through isPrevPending, once nothing is
        // loading or busy and isEnd is false.
        if (isPrevPending && !isLoading && !isEnd && !isBusy) {
            isBusy = true;
            loadingTopLayout.setVisibility(View.VISIBLE);
            LoadResult loader = new LoadResult(context, false);
            loader.callbacks.add(
                    new PostLoadCallback(this, loader));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                loader.execute();
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // scrollState 0 is SCROLL_STATE_IDLE, so a requested reload waits until scrolling stops.
        if (needsScrollLoad && scrollState == 0) {
            needsScrollLoad = false;
            setLibrary(currentLibrary, loadMode);
        }
    }

    /*
      * (non-Javadoc)
      *
      * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget
      * .AbsListView, int, int, int)
      */
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Stored before the ready check, so applyColumnCount can restore the position even while
        // loading is disabled.
        this.firstVisibleItem = firstVisibleItem;
        // setLibrary clears isScrollReady; until something sets it again, scrolling starts no
        // load.
        if (!isScrollReady) {
            return;
        }

        // The second clause always holds when the first does, so this needs a library whose
        // rootDir is set.
        if (currentLibrary != null
                && (currentLibrary == null || currentLibrary.rootDir != null)) {
            // Fires when the last item is visible: a first item of 24 plus 6 visible equals a
            // total of 30.
            if (!isBusy
                    && !isLoading
                    && !isCategoryEnd
                    && !isPrevPending
                    && firstVisibleItem + visibleItemCount == totalItemCount
                    && loadingBottomLayout != null
                    && loadingBottomLayout.getVisibility() != View.VISIBLE) {
                // Touch is ignored while the next page loads.
                isLoading = true;
                setOnTouchListener(new IgnoreTouchListener(this));
                isBusy = true;
                // The number is pageIndex * PAGE_SIZE + 1, so with pageIndex 1 the message shows
                // 31.
                String pendingText = String.format(context
                                .getString(R.string.loading_next_page),
                        (pageIndex * PAGE_SIZE + 1), currentTitle);
                ((TextView) loadingBottomLayout
                        .findViewById(R.id.loading_text))
                        .setText(pendingText);
                loadingBottomLayout.setVisibility(View.VISIBLE);
                LoadResult loader = new LoadResult(context, false);
                loader.callbacks.add(
                        new CatalogNextPageCallback(this, loader));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    loader.execute();
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // Requests a backward load when the item two rows above the first visible one is not
            // in titleCache. With 3 columns and a first item of 12, it looks up key "6". Only the
            // flag is set here; onScrollStateChanged starts the load.
            if (!isBusy
                    && !isPrevPending
                    && !isEnd
                    && !isLoading
                    && firstVisibleItem != 0
                    && (firstVisibleItem - (columnCount << 1)) >= 0
                    && titleCache != null
                    && titleCache
                    .get(String.valueOf((firstVisibleItem - (columnCount << 1)))) == null
                    && loadingTopLayout != null
                    && loadingTopLayout.getVisibility() != View.VISIBLE) {
                requestFocusFromTouch();
                isPrevPending = true;
                // Touch stays blocked until clearSearch restores the default listener or another
                // step replaces this one.
                setOnTouchListener(new BlockTouchListener(this));
            }
        }
    }

    /**
     * Mode 1 opens the editor with the keyboard, and mode 0 closes it and copies its text to the
     * label; other values do nothing. The activity must already be set, because it supplies the
     * input method service.
     */
    public final void setSearchEditMode(int mode) {
        if (searchEditText == null || searchTextView == null) {
            return;
        }
        if (mode == 1) {
            searchIcon.setVisibility(View.GONE);
            closeSearchButton.setVisibility(View.VISIBLE);
            searchEditText.setVisibility(View.VISIBLE);
            searchEditText.requestFocus();
            searchTextView.setVisibility(View.INVISIBLE);

            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(searchEditText, 0);
        } else if (mode == 0) {
            searchIcon.setVisibility(View.VISIBLE);
            closeSearchButton.setVisibility(View.GONE);
            searchTextView.setText(searchEditText.getText().toString());
            searchTextView.setVisibility(View.VISIBLE);
            searchEditText.clearFocus();
            searchEditText.setVisibility(View.INVISIBLE);

            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    public void setLoadingBtmLayout(View view) {
        loadingBottomLayout = view;
    }

    public void setLoadingTopLayout(View view) {
        loadingTopLayout = view;
    }

    /**
     * Returns to the top category and first item and empties the adapter, but keeps currentId,
     * unlike resetSelection.
     */
    public final void resetPosition() {
        categoryLevel = 0;
        parentPosition = 0;
        childPosition = 0;
        pageOffset = 0;
        if (adapter != null) {
            setSelection(0);
            adapter.count = 0;
        }
    }

    /**
     * Expects the search bar and both loading layouts to have been set, because it writes to them.
     */
    public final void clearSearch() {
        searchText = "";
        if (adapter != null) {
            searchTextView.setText(searchText);
            searchEditText.setText(searchText);
        }
        // Cancelling and nulling the task lets loadForward and loadBackward start a new one.
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }

        isLoading = false;
        isPrevPending = false;
        isBusy = false;

        loadingBottomLayout.setVisibility(View.GONE);
        loadingTopLayout.setVisibility(View.GONE);

        // Restores the default touch listener that scroll loads replace.
        setOnTouchListener(touchListener);
    }

    public void setLibrary(EpubBook library) {
        clearSearch();
        // Mode 1 is the plain library load; search and category changes use mode 2.
        setLibrary(library, 1);
    }

    public void setLibrary(EpubBook library, int mode) {
        // The position reset and mode are applied even when the load below is skipped.
        resetPosition();
        this.loadMode = mode;
        // A busy grid or a missing handler skips the reload.
        if (isBusy || handler == null) {
            return;
        }
        if (library == null) {
            return;
        }
        this.currentLibrary = library;
        isScrollReady = false;
        isCategoryEnd = false;
        // With isEnd set, backward loads stay off on the fresh first page.
        isEnd = true;
        scrollOffset = 0;
        pageIndex = 0;
        adapter.bookDir = library.path;

        adapter.notifyDataSetChanged();
        // While a dialog is still referenced, no second load starts; cancelAllLoads clears the
        // reference.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(context, context
                            .getString(R.string.please_wait), context
                            .getString(R.string.loading_three_dot), true,
                    false);
            LoadResult loader = new LoadResult(context, false);
            loader.callbacks.add(
                    new LoadCompleteHandler(this, loader,
                            library));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                loader.execute();
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /*
     * updates, on the UI thread, every child whose tag matches the pair's key
     */
    @Override
    public final void onPair(StringPair pair) {
        // Each child is cast to RelativeLayout and untagged ones are skipped. Matching children
        // are updated through post, so the view work runs on the UI thread.
        for (int index = 0; index < getChildCount(); index++) {
            RelativeLayout item = (RelativeLayout) getChildAt(index);
            if (item.getTag() == null) {
                continue;
            }
            if (item.getTag().equals(pair.first)) {
                post(new ThumbnailLoader(this, pair,
                        item));
            }
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Works like submitSearch but with a given query, and also marks the grid as showing search
     * results.
     */
    public final void searchLibrary(EpubBook library, String query) {
        isSearching = true;
        this.currentLibrary = library;
        this.searchText = query;
        isSearchResult = true;
        if (adapter != null) {
            searchTextView.setText(query);
            searchEditText.setText(query);
            setSelection(0);
            adapter.count = 0;
        }
        // Blank queries skip logging but still reload.
        if (query.trim().length() > 0) {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put(LogActionNames.searchKey, query);
            FlurryAgent.logEvent(LogActionNames.searchBook, parameters);
        }
        setLibrary(library, 2);
    }

    public void setObserveSizeChange(boolean flag) {
        this.needsRelayout = flag;
    }

    public void setOrientation(int num) {
        orientation = num;
        applyColumnCount();
    }

    public final void applyColumnCount() {
        // 2 is the value Android's Configuration uses for landscape; any other value takes the
        // portrait branch with compact items.
        if (orientation == 2) {
            resetBackground();
            adapter.compact = false;
            if (isListShown) {
                // Column counts come from string resources and are parsed as integers, so a
                // non-numeric resource throws NumberFormatException.
                columnCount = Integer.parseInt(context
                        .getString(R.string.column_landscape_list));
            } else
                columnCount = Integer.parseInt(context
                        .getString(R.string.column_landscape_gallery));
        } else {
            reloadBackground();
            adapter.compact = true;
            if (isListShown) {
                columnCount = Integer.parseInt(context
                        .getString(R.string.column_portrait_list));
            } else
                columnCount = Integer.parseInt(context
                        .getString(R.string.column_portrait_gallery));
        }
        adapter.updateItemWidth(columnCount);
        setNumColumns(columnCount);
        // Scrolls back to the item last seen first, so a column change keeps the reader's place.
        setSelection(firstVisibleItem);
    }

    /**
     * Both this method and resetBackground decode the same resource anew.
     */
    public void reloadBackground() {
        background = BitmapFactory.decodeResource(getResources(),
                R.drawable.desk_bg);
    }

    public void resetBackground() {
        background = BitmapFactory.decodeResource(getResources(),
                R.drawable.desk_bg);
    }

    /**
     * Closes edit mode, then lets LoadTaskStarter act on the library and query once the loader
     * finishes.
     */
    public final void appendSearchResults(final EpubBook library, final String query) {
        setSearchEditMode(0);
        final LoadResult loader = new LoadResult(context, false);
        loader.callbacks.add(new LoadTaskStarter(
                this, loader, library, query));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            loader.execute();
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Clears category position and currentId without touching the adapter or the selection.
     */
    public final void resetSelection() {
        pageOffset = 0;
        currentId = "";
        categoryLevel = 0;
        parentPosition = 0;
        childPosition = 0;
    }

    public void setCategoryLevel(int level) {
        this.categoryLevel = level;
    }

    public void setParentAndChildPosition(int position1, int position2) {
        parentPosition = position1;
        childPosition = position2;
    }

    /**
     * stop all thread
     */
    public final void cancelAllLoads() {

        // Resets category state as resetSelection does, and releases isBusy so setLibrary can
        // reload.
        pageOffset = 0;
        currentId = "";
        categoryLevel = 0;
        parentPosition = 0;
        childPosition = 0;
        isBusy = false;
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }

        // searchTask is cancelled but its reference is kept.
        if (searchTask != null) {
            searchTask.cancel(true);
        }

        // Dismissing and nulling the dialog lets the next setLibrary start a load.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;

        }

    }

}
