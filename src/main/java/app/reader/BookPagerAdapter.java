/*
 * Supplies a pager with one page view per index, either a single page image or a two-page spread,
 * and wires each view to its preview loader, media areas, light-pen overlay and notes. The
 * constructor fixes the page count and parses the book's XML media description once, and
 * loadPageContent reads that parsed document for each page. createView builds and fills a view and
 * adds it at index 0, while destroyView stops its render thread and empties its byteCache.
 * findAdjacentPage maps a spread index to its two page numbers, and getCount returns a count that
 * fits that mapping.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import app.reader.Layouts.Orientation;

public final class BookPagerAdapter extends PagerAdapter {
	
	BookActivity context;
	public LibraryBook book;
	private EpubBook settings;
	
	public boolean doublePage;
	
	public Orientation orientation;
	
	/**
	 * When cropEnabled is true, createView passes cropMatrix, cropScale and cropRect to every new
	 * view through setCropMode.
	 */
	boolean cropEnabled = false;
	Matrix cropMatrix;
	float cropScale;
	RectF cropRect;
	
	private final int pageCount;
	
	/**
	 * The thumb reloaders load previews through this renderer via adapter.bitmapLoader.
	 */
	PdfPageRenderer bitmapLoader;
	BitmapRemoteService bitmapService;
	
	/**
	 * Only SingleThumbReloader uses these options, for its fallback decode; the spread reloaders
	 * decode with default options.
	 */
	BitmapFactory.Options decodeOptions;
	
	public BookPagerAdapter(BookActivity context, LibraryBook book, EpubBook settings, boolean doublePage) {
		this.context = context;
		this.book = book;
		this.settings = settings;
		this.doublePage = doublePage;
		
		bitmapLoader = new PdfPageRenderer(book, settings);
		
		// A double-page book takes its count from priority; otherwise the count is the number of
		// related IDs.
		pageCount = doublePage ? book.priority : book.relatedIds.size();
		
		// If parsing fails, document stays null and loadPageContent returns null for every page
		// instead of throwing.
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(book.publisher));
			document.getDocumentElement().normalize();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	/**
	 * 在 PagerState 中新增一個新的 ImageView 並回傳給 PagerState 使用
	 */
	@Override
	public final ImageView createView(PagerState pager, int position) {
		ReaderImageView renderer;
		
		if(orientation == Orientation.PORTRAIT || orientation == Orientation.LANDSCAPE_SINGLE) {
			renderer = new ReaderImageView(context, doublePage);
			
			// 此 view 不跨頁
			// 設定此 view 所縮放戳記的頁碼，檔名對應頁碼
			int pageNumber = book.getLocalPath().equals("left") ? position : pageCount - position - 1;
			
			// With getLocalPath "left" the page equals the index; otherwise the order is mirrored,
			// so with pageCount 10, position 0 shows page 9 and position 9 shows page 0.
			renderer.setPageNumber(pageNumber);
			renderer.setPosition(position);
			renderer.setReaderViewPager((ReaderPager) pager);
			renderer.setBook(book);
			
			renderer.setReaderImageViewReloader(new SingleThumbReloader(this, pageNumber, renderer));
			
			// Each reloader runs once right away, so the view has a preview and media areas as
			// soon as it is created.
			if(renderer.reloader != null) {
				renderer.reloader.reload();
			}
			
			// 背後媒體層
			ImageShapeRenderer mediaController = new ImageShapeRenderer(book, pageNumber);
			renderer.setMediaAreaController(mediaController);
			
			renderer.setReaderImageViewMediaAreaReloader(new SpreadMediaReloader(this, mediaController, renderer, pageNumber));
			if(renderer.mediaAreaReloader != null) {
				renderer.mediaAreaReloader.reload();
			}
			
			renderer.setLightPenController(new LightPenImpl(book, pageNumber));
			renderer.setAnnotationController(new NoteStore(book, pageNumber));
			
			// The view is inserted at child index 0 of the pager.
			pager.addView(renderer, 0);
		} else {
			renderer = new SpreadView(context, doublePage);
			
			
			renderer.setPosition(position);
			renderer.setReaderViewPager((ReaderPager) pager);
			renderer.setBook(book);
			
			// leftPage is computed with right = !ascending, so when ascending is true leftPage is
			// the left half and rightPage the right half; when it is false the two results swap.
			boolean testRight = !BookActivity.ascending;
			int leftPage = findAdjacentPage(book, position, testRight, doublePage);
			
			boolean testLeft = BookActivity.ascending;
			int rightPage = findAdjacentPage(book, position, testLeft, doublePage);
			
			SpreadView spreadView = (SpreadView) renderer;
			
			// The case depends on which side is -1, meaning that side has no page. Any exception
			// in this block is swallowed, and the view is still added to the pager.
			try {
				if(leftPage == -1) {
					// 沒有左頁
					spreadView.setReaderImageViewReloader(new RightHalfThumbReloader(this, rightPage, spreadView));
					if(spreadView.reloader != null) {
						spreadView.reloader.reload();
					}
					
					// 沒有左頁
					spreadView.setLightPenController(new PageOverlay(book, -1, rightPage));
					
					spreadView.setAnnotationController(new NoteStore(book, rightPage));
					
					MediaAreaLayer mediaController = new MediaAreaLayer(book, rightPage);
					mediaController.rightMediaAreas = loadPageContent(renderer, rightPage);
					
					spreadView.setMediaAreaController(mediaController);
					
					spreadView.setPageNumber(rightPage);
				} else if(rightPage == -1) {
					// 沒有右頁
					spreadView.setReaderImageViewReloader(new LeftHalfThumbReloader(this, leftPage, spreadView));
					if(spreadView.reloader != null) {
						spreadView.reloader.reload();
					}
					
					// 沒有右頁
					spreadView.setLightPenController(new PageOverlay(book, leftPage, -1));
					
					spreadView.setAnnotationController(new NoteStore(book, leftPage));
					
					MediaAreaLayer mediaController = new MediaAreaLayer(book, leftPage);
					mediaController.leftMediaAreas = loadPageContent(renderer, leftPage);
					
					spreadView.setMediaAreaController(mediaController);
					
					spreadView.setPageNumber(leftPage);
				} else {
					spreadView.setReaderImageViewReloader(new SpreadThumbReloader(this, leftPage, rightPage, spreadView));
					if(spreadView.reloader != null) {
						spreadView.reloader.reload();
					}
					
					// 有左右頁
					spreadView.setLightPenController(new PageOverlay(book, leftPage, rightPage));
					
					// With both pages present, the notes, the media controller and the reported
					// page number are all keyed by rightPage.
					spreadView.setAnnotationController(new NoteStore(book, rightPage));
					
					MediaAreaLayer mediaController = new MediaAreaLayer(book, rightPage);
					mediaController.rightMediaAreas = loadPageContent(renderer, rightPage);
					mediaController.leftMediaAreas = loadPageContent(renderer, leftPage);
					
					spreadView.setMediaAreaController(mediaController);
					
					spreadView.setPageNumber(rightPage);
				}
			} catch (Exception e) {
				
			}
			
			pager.addView(renderer, 0);
		}
		
		renderer.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		PdfPageRenderer tmp = new PdfPageRenderer(book, settings);
		tmp.context = context;
		
		renderer.setBitmapService(bitmapService);
		
		if(cropEnabled) {
			renderer.setCropMode(cropMatrix, cropScale, cropRect);
		}
		
		return renderer;
	}

	@Override
	public final void destroyView(PagerState pager, ImageView renderer) {
		// The render thread is interrupted only while it is alive. The cache is cleared under the
		// same lock the reloaders hold.
		ReaderImageView renderer2 = (ReaderImageView) renderer;
		if(renderer2.renderThread != null) {
			if(renderer2.renderThread.isAlive()) {
				renderer2.renderThread.interrupt();
				renderer2.renderThread = null;
			}
		}
		
		synchronized (renderer2.byteCache) {
			renderer2.byteCache.clear();
		}
		
		pager.removeView(renderer);
	}

	@Override
	public final int getCount() {
		// In spread mode, (n + 2) / 2 gives the first page a spread of its own. For example, 10
		// pages give 6 spreads: index 0 holds page 0 alone and index 5 holds page 9 alone. 9 pages
		// give 5 spreads.
		if(orientation == Orientation.PORTRAIT || orientation == Orientation.LANDSCAPE_SINGLE) {
			return book.priority == 0 ? pageCount : book.priority;
		} else {
			return book.priority == 0 ? (pageCount + 2) / 2 : (book.priority + 2) / 2;
		}
	}

	@Override
	public final boolean isViewFromObject(View view, ImageView object) {
		return view == object;
	}
	
	/**
	 * The priority flag chooses the page-count source the same way the constructor does. The right
	 * flag chooses which side's page is returned, with -1 when that side is empty.
	 */
	public static int findAdjacentPage(LibraryBook book, int viewIndex, boolean right, boolean priority) {
		int pageNumber;
		
		int pageCount;
		if(priority) {
			pageCount = book.priority;
		} else {
			pageCount = book.relatedIds.size();
		}
		
		int mappedIndex;
		if(book.getLocalPath().equals("left")) {
			mappedIndex = viewIndex;
		} else {
			// Mirrored order counts spreads from the end: with 10 pages, viewIndex 0 gives
			// mappedIndex 5 and viewIndex 5 gives 0.
			mappedIndex = (pageCount / 2) - viewIndex;
		}
		
		int rightPage;
		int leftPage;
		if(book.getLocalPath().equals("left")) {
			// Index 0 holds only page 0, on the left. Index k holds right 2k-1 and left 2k, for
			// example index 3 gives right 5 and left 6. The left page is dropped once it passes
			// the last page.
			if(mappedIndex == 0) {
				rightPage = -1;
				leftPage = 0;
			} else {
				rightPage = (mappedIndex << 1) - 1;
				leftPage = mappedIndex << 1;
				if(leftPage > pageCount - 1) {
					leftPage = -1;
				}
			}
		} else {
			// Here the sides swap. With 10 pages, mappedIndex 5 gives left 9 and right 10, and
			// right is then dropped to -1.
			if(mappedIndex == 0) {
				rightPage = 0;
				leftPage = -1;
			} else {
				leftPage = (mappedIndex << 1) - 1;
				rightPage = mappedIndex << 1;
				if(rightPage > pageCount - 1) {
					rightPage = -1;
				}
			}
		}
		
		// 依 priority 限制頁碼範圍
		if(book.priority != 0) {
			
			// A nonzero priority caps both pages, so any page at or above priority becomes -1.
			if(rightPage > book.priority - 1) {
				rightPage = -1;
			}
			if(leftPage > book.priority - 1) {
				leftPage = -1;
			}
			
		}
		
		if(right) {
			pageNumber = rightPage;
		} else {
			pageNumber = leftPage;
		}
		
		return pageNumber;
	}
	
	private Document document;
	
	final ArrayList loadPageContent(ReaderImageView view, int page) {
		// Returns null when no document was parsed or the page lies past the related-ID list.
		if(document == null || page >= book.relatedIds.size()) {
			return null;
		}
		
		MediaAreaDao dao_l = new MediaAreaDao();
		ArrayList mediaItemList_l = dao_l.loadMediaAreas(book, (String) book.relatedIds.get(page), document);
		// The flags are only ever set to true inside the loop. A "text" item sets hasFullText, and
		// any other item with a non-empty mediaList sets hasMedia. Only a null list sets hasMedia
		// to false.
		if(mediaItemList_l != null) {
			for(int index = 0; index < mediaItemList_l.size(); index++) {
				if(((MediaItem) mediaItemList_l.get(index)).mediaTypeName.equals("text")) {
					view.setHasFullText(true);
				} else {
					List list = ((MediaItem) mediaItemList_l.get(index)).mediaList;
					if(list != null && list.size() > 0) {
						view.setHasMedia(true);
					}
				}
			}
		} else {
			view.setHasMedia(false);
		}
		
		return mediaItemList_l;
	}
	
}
