/*
 * Walks a book's content nodes one at a time to measure annotation rectangles for the current
 * screen and text zoom. clearSlideDrawer builds the work list and groups every unsynced annotation
 * by node. Each loaded node's rectangles are stored by refreshBookmarks, and clearAnnotations then
 * steps currentPage2 and posts the next PageLoadTask. When the last node is done, the listener is
 * told. The running flag gates the walk: while it is false, surplus-rect results and steps are
 * ignored.
 */
package app.reader;

import android.content.Context;
import android.util.AttributeSet;

import epub.secondVersion.domain.EpubExAnnotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaginatedReaderView extends EpubWebView {
	/**
	 * Content node ids whose annotations have no stored rectangles, in the order they were found;
	 * currentPage2 indexes into this list.
	 */
	public ArrayList nodeIds;
	public boolean running;
	public HashMap<String, List<EpubExAnnotation>> bookmarksByNode;
	public HashMap<String, List<EpubExAnnotation>> highlightsByNode;
	public int currentPage2;
	private PagenationListener paginationListener;

	public PaginatedReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		running = false;
		nodeIds = new ArrayList();

		this.context = context;
		this.initView(context);
	}

	public PaginatedReaderView(Context context) {
		super(context);

		running = false;
		nodeIds = new ArrayList();

		this.context = context;
		this.initView(context);
	}

	public PaginatedReaderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		running = false;
		nodeIds = new ArrayList();

		this.context = context;
		this.initView(context);
	}

	@Override
	protected final void onBeforeLoad() {
	}

	/**
	 * Returns the spine position of the node being measured, not a screen page number; it is -1 if
	 * that node is not in the spine.
	 */
	@Override
	public final int getPageIndex() {
		int pageIndex = book.details.spineIds.indexOf(nodeIds.get(currentPage2));
		return pageIndex;
	}

	@Override
	public final void setupReader(LibraryBook epubFile,
			List<String> linerAnnotationStyles, boolean contentBreak,
			EpubReaderActivity epubReaderActivity, int id, int verticalMode,
			boolean fixedLayout) {

		super.setupReader(epubFile, linerAnnotationStyles, contentBreak,
				epubReaderActivity, id, verticalMode, fixedLayout);
	}

	@Override
	public final void receiveSurplusRect(String arg) {

		if (!running) {
			return;
		}
		super.receiveSurplusRect(arg);
	}

	public final void clearAnnotations() {

		if (!running) {
			return;
		}
		int nodeIdsQty = nodeIds.size();
		currentPage2 = currentPage2 + 1;
		// Example: with 3 nodes, the steps move currentPage2 to 1, then 2, then 3; at 3 the walk
		// finishes. An empty list finishes on the first call.
		if ((nodeIdsQty == 0) || (nodeIdsQty == currentPage2)) {

			if (paginationListener != null) {
				paginationListener.onPagenationFinished();
			}
			running = false;
		} else {

			// The 50 ms pause blocks the calling thread before the next load is posted.
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			activity.runOnUiThread(new PageLoadTask(this));
		}
	}

	public void setOnPagenationListener(PagenationListener set) {

		paginationListener = set;
	}

	@Override
	protected final void refreshBookmarks() {

		if (annotations != null) {

			List<EpubExAnnotation> bookmarks = null;
			List<EpubExAnnotation> highlights = null;

			// Looking up the node id in the spine and reading that entry back gives the same id,
			// provided the node is in the spine.
			String contentId = book.details.spineIds.get(book.details.spineIds
					.indexOf(nodeIds.get(currentPage2)));

			bookmarks = bookmarksByNode.get(contentId);
			highlights = highlightsByNode.get(contentId);

			bookmarks = new ArrayList<EpubExAnnotation>();
			highlights = new ArrayList<EpubExAnnotation>();

			AnnotationPagenationDao annoDao = new AnnotationPagenationDao();

			for (EpubExAnnotation anno : annotations) {

				// Rectangles are stored under book, node, range id, screen width, screen height
				// and text zoom, the same key findRect reads in clearSlideDrawer, so later passes
				// at this size and zoom can reuse them.
				annoDao.insertAnnotation(bookSerialId, contentId,
						anno.getRangyId(), screenWidth, screenHeight,
						activity.textZoom, anno.getRectString());

				if (anno.getAnnoType() == EpubExAnnotation.AnnotationType.Bookmark) {
					bookmarks.add(anno);
				} else {
					highlights.add(anno);
				}
			}
			bookmarksByNode.put(contentId, bookmarks);
			highlightsByNode.put(contentId, highlights);
		}

		// The step runs even when there are no annotations, so the walk still moves on to the next
		// node.
		clearAnnotations();
	}

	/**
	 * Rebuilds the walk from scratch and sets running to false, so no step advances until running
	 * is set true again.
	 */
	public final void clearSlideDrawer() {

		running = false;
		AnnotationPagenationDao annoDao = new AnnotationPagenationDao();
		AnnotationStore annoStore = new AnnotationStore();
		List<EpubExAnnotation> annoList = annoStore
				.findUnsyncedByBook(bookSerialId);
		nodeIds = new ArrayList<String>();
		bookmarksByNode = new HashMap<String, List<EpubExAnnotation>>();
		highlightsByNode = new HashMap<String, List<EpubExAnnotation>>();

		for (EpubExAnnotation anno : annoList) {

			String rangyId = anno.getRangyId();
			String contentId = anno.getNodeId();
			// Only rectangles measured at the same screen size and text zoom are reused; any other
			// size or zoom counts as a miss.
			String saveRects = annoDao.findRect(bookSerialId, contentId,
					rangyId, screenWidth, screenHeight, activity.textZoom);
			if (saveRects != null) {
				anno.setHighLightRects(saveRects, verticalMode, density);
			} else if (!nodeIds.contains(contentId)) {
				nodeIds.add(contentId);
			}

			// Every annotation goes into one of the two per-node maps, whether or not its
			// rectangles were found.
			if (anno.getAnnoType() == EpubExAnnotation.AnnotationType.Bookmark) {

				List<EpubExAnnotation> bookmarks = bookmarksByNode
						.get(contentId);
				if (bookmarks == null) {
					bookmarks = new ArrayList<EpubExAnnotation>();
				}
				bookmarks.add(anno);
				bookmarksByNode.put(contentId, bookmarks);
			} else {

				List<EpubExAnnotation> highlights = highlightsByNode
						.get(contentId);
				if (highlights == null) {
					highlights = new ArrayList<EpubExAnnotation>();
				}

				highlights.add(anno);
				highlightsByNode.put(contentId, highlights);
			}
		}
	}

}
