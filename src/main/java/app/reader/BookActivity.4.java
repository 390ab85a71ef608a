package app.reader;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.reader.PageMode.Orientation;
import tw.edu.ncl.reader.R;

/**
 * The reader main activity. It lays out the book pager for the current screen orientation.
 */
public class BookActivity extends TocActivity implements TaskListener {

	static int flowState = 0;
	static int flowStep = 1;

	public static boolean ascending = false;

	private RelativeLayout rootLayout;
	public ProgressLegendView adBanner;
	LibraryBook bookInfo;
	EpubBook annotationStore;

	private BookPagerAdapter pageAdapter;
	public ReaderPager pager;
	public ThumbnailGallery annotationView;
	LightPenToolbar dialogHolder;
	private AnnotationToolbar annotationBar2;
	private LinearLayout annotationPanel;
	public AudioInfoBar audioInfo;
	public AnnotationBarView annotationBar;

	private int musicLength;
	private MediaResource[] mediaItems;

	private boolean freeReading;

	BitmapRemoteService bitmapService;

	final void refreshLayout() {

		// Edit mode is left first, closing any open color picker, so no edit state or popup
		// outlives the pager rebuild below.
		if (pager.editMode) {
			// exit edit mode
			if (dialogHolder.colorPickerPopup != null && dialogHolder.colorPickerPopup.isShowing()) {
				dialogHolder.colorPickerPopup.dismiss();
			}
			resetEditState();
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			applyOrientation(Orientation.PORTRAIT);
			findViewById(R.id.page_reader_progress_legend).setVisibility(View.VISIBLE);
			findViewById(R.id.page_reader_progress_legend_portrait).setVisibility(View.VISIBLE);
			if (getString(2131165898).equals(decodeString((byte) stringData[257], (short) 260, (byte) stringData[507]))) {
				findViewById(R.id.btn_left_arrow).setVisibility(View.VISIBLE);
			}
		} else {
			// Landscape shows two pages only while downloadPending is set, and one page otherwise.
			if (!downloadPending) {
				applyOrientation(Orientation.LANDSCAPE_SINGLE);
			} else {
				applyOrientation(Orientation.LANDSCAPE_DOUBLE);

				findViewById(R.id.page_reader_progress_legend).setVisibility(View.GONE);
				// hide left arrow button
				findViewById(R.id.btn_left_arrow).setVisibility(View.GONE);
				adBanner.scopeButton.setBackgroundResource(R.drawable.scope_unlock);
				adBanner.scopeButton.setVisibility(View.INVISIBLE);
			}
		}

		annotationView.requestLayout();
		annotationView.invalidateAdapter();
		// Visibility is read before the reordering, so a gallery that was hidden gets
		// HideViewRunnable after 500 ms.
		boolean shown = annotationView.isShown();
		DownloadManager.getInstance().removeListener(annotationView);
		annotationPanel.bringToFront();
		findViewById(R.id.annotation_image_detail).bringToFront();
		DownloadManager.getInstance().addListener(annotationView);
		if (!shown) {
			annotationView.postDelayed(new HideViewRunnable(this), 500);
		}
		annotationBar.requestLayout();
		// The annotation bar that matches the gallery's visibility ends up on top, and the audio
		// bar goes above it only while playing.
		if (annotationView.isShown()) {
			annotationBar.bringToFront();
		} else {
			annotationBar2.bringToFront();
		}
		if (audioInfo.mediaPlayer != null && audioInfo.mediaPlayer.isPlaying()) {
			audioInfo.bringToFront();
		}
		setToolbarVisible(false);
		if (getString(2131165899).equals(decodeString((byte) stringData[0], (short) 260, (byte) stringData[507]))) {
			findViewById(R.id.page_reader_progress_legend).setVisibility(View.GONE);
		}
		if (freeReading) {
			hideChrome();
		}
	}

	private void applyOrientation(Orientation orientation) {
		// The page is read from the old pager before it is replaced. In double-page mode the
		// current item is a spread, so it is mapped back to a page using the reading direction and
		// the adapter's double-page setting.
		int pageIndex;
		if (pager.getOrientation() == Orientation.PORTRAIT) {
			pageIndex = pager.getPageIndex();
		} else if (pager.getOrientation() != Orientation.LANDSCAPE_SINGLE) {
			BasePager basePager = pager;
			BookPagerAdapter currentAdapter = (BookPagerAdapter) basePager.adapter;
			pageIndex = BookPagerAdapter.findAdjacentPage(currentAdapter.book, basePager.currentItem, ascending, currentAdapter.doublePage);
		} else {
			pageIndex = pager.getPageIndex();
		}

		if (orientation == Orientation.LANDSCAPE_DOUBLE) {
			findViewById(R.id.btn_left_arrow).setVisibility(View.GONE);
			findViewById(R.id.page_reader_progress_legend).setVisibility(View.GONE);
			annotationBar2.setAnnotationBtnInvisible();
		} else {
			if (getString(2131165898).equals(decodeString((byte) stringData[257], (short) 260, (byte) stringData[507]))) {
				findViewById(R.id.btn_left_arrow).setVisibility(View.VISIBLE);
			}
			findViewById(R.id.page_reader_progress_legend).setVisibility(View.VISIBLE);
			annotationBar2.setAnnotationBtnHighLight();
		}

		// create new adapter
		pageAdapter = new BookPagerAdapter(this, bookInfo, annotationStore, freeReading);

		// Kept so the new pager takes the same place in rootLayout.
		ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();

		// remove old pager
		DownloadManager.getInstance().removeListener(pager);
		rootLayout.removeView(pager);

		// create new pager
		Context context = getApplicationContext();
		pager = new ReaderPager(context);
		pager.setup(bookInfo, annotationStore);
		pager.setReaderActivity(this);

		pageAdapter.orientation = orientation;
		pager.setAdapter(pageAdapter);
		pager.setBitmapService(bitmapService);

		rootLayout.addView(pager, layoutParams);
		// addView puts the new pager on top, so these views are raised again.
		annotationView.bringToFront();
		annotationBar.bringToFront();
		System.gc();
		// no previous page known: start at the first page, or at the last one for matching books
		if (pageIndex == -1) {
			if (bookInfo.getLocalPath().equals(decodeString((byte) stringData[12], (short) 308, (byte) 48))) {
				pageIndex = bookInfo.relatedIds.size() - 1;
			} else {
				pageIndex = 0;
			}
		}

		// 切換到正確的頁數
		pager.setOrientation(pageIndex);
		// The two delayed steps run in order, at 500 ms and then 800 ms, after the new pager has
		// been attached.
		pager.postDelayed(new PageScrollRunnable(this, pageIndex, orientation), 500);
		pager.postDelayed(new PageScrollTask(this, pageIndex), 800);
		pager.setOnPageChangeListener(new PageChangeListener(pager));
	}

	boolean downloadPending;
}
