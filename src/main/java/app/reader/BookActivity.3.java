package app.reader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import tw.edu.ncl.reader.R;

public class BookActivity extends ChapterHolder implements TaskListener {
	// Rolling counters updated along the branches of this class.
	static int sequenceA = 0;
	static int sequenceB = 1;
	public static boolean ascending = false;
	public ReaderToolBar annotationBar;
	LibraryBook bookInfo;
	protected String bookName;
	public ReaderPager pager;
	LightPenToolbar dialogHolder;
	public ThumbnailGallery annotationView;
	private AnnotationToolbar annotationBar2;
	private boolean isAnnotationMode;
	private boolean isAudioEnabled;
	private boolean freeReading;
	ThumbnailGallery.ThumbListType annotationMode;

	// Slides the annotation bar in, or out again when the thumbnail gallery is already shown.
	public final void showAnnotationBar() {
		if (freeReading) {
			return;
		}

		if (!annotationView.isShown()) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.slide_up_from);
			annotationBar.setVisibility(View.VISIBLE);
			annotationBar.startAnimation(animation);
			slideUpPageView();
			annotationBar.bringToFront();
			return;
		}

		int counter = sequenceA + 57;
		sequenceB = counter % 128;

		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.slide_down_to);
		annotationBar.setVisibility(View.GONE);
		annotationBar.startAnimation(animation);
		slideDownContainer();
		annotationBar2.bringToFront();
	}

	public final void hideAnnotationBar() {
		// The bar is only hidden while the gallery is shown; an exception is rethrown unchanged.
		try {
			if ((annotationView.isShown()) == true) {
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.slide_down_to);
				annotationBar.setVisibility(View.GONE);
				annotationBar.startAnimation(animation);

				slideDownContainer();
			}
		} catch (Exception e) {
			throw e;
		}
	}

	public final void updateBookmarkButton(int page) {
		NoteStore noteStore = new NoteStore(bookInfo, page);

		// A page without notes shows the normal button and hides the second one.
		if (noteStore.notes.isEmpty()) {
			annotationBar.setAnnotationBtnNormal();
			annotationBar2.setAnnotationBtnInvisible();
		} else {
			annotationBar.setAnnotationBtnHighLight();
			annotationBar2.setAnnotationBtnHighLight();
		}
	}

	public final void setBookmarkState(int page) {
		if (page != -1) {
			if (!freeReading) {
				int counter = sequenceB + 3;
				sequenceA = counter % 128;
				findViewById(R.id.annotationToggleBtn).setVisibility(
						View.VISIBLE);
			}

			// The toggle icon and the second bar follow whether this page is in bookmarks.
			if (bookmarks.indexOf(Integer.valueOf(page)) < 0) {
				findViewById(R.id.annotationToggleBtn).setBackgroundResource(
						R.drawable.icon_bookmark);
				// The thumbnail list is refreshed only while it is showing bookmarks, so the
				// change appears at once.
				if (annotationMode == ThumbnailGallery.ThumbListType.BOOKMARK_THUMB_LIST) {
					int counter = sequenceA + 63;
					sequenceB = counter % 128;

					annotationView
							.setPageSelected(ThumbnailGallery.ThumbListType.BOOKMARK_THUMB_LIST);
					annotationView.invalidateAdapter();
				}

				annotationBar2.setBookmarkBtnInvisible();
			} else {
				findViewById(R.id.annotationToggleBtn)
						.setBackgroundResource(R.drawable.icon_bookmark_on_press);
				if (annotationMode == ThumbnailGallery.ThumbListType.BOOKMARK_THUMB_LIST) {
					int counter = sequenceB + 43;
					sequenceA = counter % 128;

					annotationView
							.setPageSelected(ThumbnailGallery.ThumbListType.BOOKMARK_THUMB_LIST);
					annotationView.invalidateAdapter();
				}

				annotationBar2.setBookmarkBtnHighLight();
			}
		} else {
			int counter = sequenceB + 9;
			sequenceA = counter % 128;

			findViewById(R.id.annotationToggleBtn)
					.setVisibility(View.INVISIBLE);
		}
	}

	public final void updateUndoRedo() {
		dialogHolder.updateDeleteButton();
		UndoState currentPage = pager.getCurrentPage();

		if (!currentPage.lightPenController.canRedo()) {
			dialogHolder.setCannotRedo();
		} else {
			int counter = sequenceA + 75;
			sequenceB = counter % 128;
			dialogHolder.setCanRedo();
			if (counter % 2 != 0) {
				counter = sequenceA + 51;
				sequenceB = counter % 128;
			}
		}

		if (!currentPage.lightPenController.canUndo()) {
			dialogHolder.setCannotUndo();
		} else {
			dialogHolder.setCanUndo();
		}
		// Redraw once, after the delete, redo and undo states are all set.
		dialogHolder.invalidate();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		byte first = (byte) encodedBytes[53];
		short second = (short) encodedBytes[12];
		decodeString(first, second, (byte) encodedBytes[182]);
		decodeString((byte) encodedBytes[124], (short) encodedBytes[88], (byte) encodedBytes[14]);
		decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);
		StringBuilder builder = new StringBuilder();
		byte prefix = (byte) encodedBytes[53];
		builder.append(decodeString(prefix, (short) (prefix | 0x22c), (byte) -encodedBytes[370])).append(intent);
		if (intent == null) {
			return;
		}

		Bundle extras = intent.getExtras();
		String pageValue = extras.getString(decodeString((byte) encodedBytes[130], (short) 339, (byte) (encodedBytes[10] - 1)));

		if (pageValue != null) {
			int counter = sequenceB + 61;
			sequenceA = counter % 128;

			int page;
			// set when the free-reading limit is checked without the extra counter step
			boolean directCheck = false;
			// Request codes 2 and 0 carry a page number as text; any other code carries an id
			// whose index in relatedIds becomes the page, -1 when absent.
			if (requestCode == 2) {
				page = Integer.parseInt(pageValue);
			} else {
				boolean secondStep = counter % 2 != 0;
				if (!secondStep) {
					counter = sequenceB + 107;
					sequenceA = counter % 128;
					secondStep = counter % 2 == 0;
				}

				if (requestCode != 0) {
					page = bookInfo.relatedIds.indexOf(pageValue);
					counter = sequenceB + 77;
					sequenceA = counter % 128;
					directCheck = counter % 2 != 0;
				} else {
					if (secondStep) {
						counter = sequenceA + 15;
						sequenceB = counter % 128;
					}
					page = Integer.parseInt(pageValue);
				}
			}

			// Under free reading, pages at or beyond bookInfo.priority open the note dialog and
			// the method returns, so a media resource in the same result is not shown.
			if (freeReading) {
				boolean countBeforeDialog = true;
				// These flags only decide counter steps; the dialog opens whenever the page is
				// past the limit.
				if (!directCheck) {
					counter = sequenceB + 121;
					sequenceA = counter % 128;
					countBeforeDialog = counter % 2 == 0;
				}

				if (page >= bookInfo.priority) {
					if (countBeforeDialog) {
						counter = sequenceB + 5;
						sequenceA = counter % 128;
					}
					showNoteDialog();
					return;
				}
			}

			pager.setOrientation(page);
			counter = sequenceA + 35;
			sequenceB = counter % 128;
		}

		// Without a resource the method ends after any page change above.
		MediaResource resource = (MediaResource) extras.getSerializable(decodeString((byte) encodedBytes[60], (short) 342, (byte) encodedBytes[406]));
		if (resource == null) {
			return;
		}

		// Once a resource is present, the position extra must be too, because unboxing a null
		// Integer throws.
		int position = (Integer) extras.getSerializable(decodeString((byte) encodedBytes[60], (short) 521, (byte) encodedBytes[82]));
		pager.setOrientation(position);
		showItem(resource);
		int counter = sequenceA + 11;
		sequenceB = counter % 128;
	}
}
