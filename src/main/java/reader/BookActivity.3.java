package reader;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.radaee.pdf.Global;

import app.reader.ThumbnailGallery.ThumbListType;
import tw.edu.ncl.reader.R;

public class BookActivity extends ChapterHolder implements TaskListener {

	private static int cipherBase = 76;
	static int sequenceA = 0;
	static int sequenceB = 1;
	private RelativeLayout rootLayout2;
	protected String bookName;
	public ThumbnailGallery annotationView;
	public ReaderToolBar annotationBar;
	private ReaderServiceConnection serviceConnection;
	BitmapRemoteService bitmapService;
	private boolean isAnnotationMode; // 是否在 註釋模式
	private MediaResource[] mediaItems;
	private boolean isAudioEnabled;
	BookRecord annotations; // 註解
	LibraryBook bookInfo; // 書的資訊
	EpubBook annotationStore;
	private LinearLayout bottomBar; // 標註工具列
	ThumbListType annotationMode; // 標註模式 (決定目前是屬於看語音泡泡、書寫留言、個人筆記)
	public ReaderPager pager;// 頁數管理器
	private boolean isFirstRun; // 是不是第一次進 reader
	ChapterRecord syncRecord;
	private int currentPage;// 現在位於電子書第幾頁
	boolean helpShown;

	/**
	 * Tapping the already active mode hides the panel, and tapping any other mode shows it, so the
	 * button works as a toggle.
	 */
	public void onThumbListAllModeBtnClick(View v) {
		// 備註: ThumbListType annotationMode => 決定目前是屬於看語音泡泡、書寫留言、個人筆記
        if (annotationMode != ThumbListType.ALL_THUMB_LIST) {
            setPanelVisible(true);
        }
        else {
            setPanelVisible(false);
        }
		annotationMode = ThumbListType.ALL_THUMB_LIST;
		View tempButton = findViewById(R.id.thumb_list_all_mode_btn);
		View temp3 = findViewById(R.id.thumb_list_draw_mode_btn);
		View temp4 = findViewById(R.id.thumb_list_note_mode_btn);
		// The ImageButton layout needs all three buttons. In the Button layout only the note
		// button may be missing.
		if (tempButton instanceof ImageButton) {
            ((ImageButton) tempButton).setImageResource(R.drawable.new_reader_thumb_list_all_icon_on_press);
            ((ImageButton) temp3).setImageResource(R.drawable.new_reader_thumb_list_bookmark_icon);
            ((ImageButton) temp4).setImageResource(R.drawable.new_reader_thumb_list_annotation_icon);
        }
		else {
			((Button) tempButton).setTextColor(Color.WHITE);// 變顏色
			((Button) temp3).setTextColor(Color.GRAY);
			if (temp4 != null)
				((Button) temp4).setTextColor(Color.GRAY);
		}

		annotationView.loadThumbList(ThumbListType.ALL_THUMB_LIST);
		annotationView.invalidateAdapter();
		// Posted so the index is set on a later UI-thread turn, after the adapter reload has been
		// handled.
		annotationView.post(new Runnable() {
			@Override
			public void run() {
				annotationView.setCurrentThumbIndex(currentPage);
			}
		});
	}

	/**
	 * Same toggle rule as the all-mode button: re-tapping the annotation mode hides the panel.
	 */
	public void onThumbListAnnotationModeBtnClick(View v) {
		// 備註: ThumbListType annotationMode => 決定目前是屬於看語音泡泡、書寫留言、個人筆記

        final boolean isInAnnotationMode = annotationMode == ThumbListType.Annotation_THUMB_LIST;
        setPanelVisible(!isInAnnotationMode);

		annotationMode = ThumbListType.Annotation_THUMB_LIST;
		View tempButton = findViewById(R.id.thumb_list_all_mode_btn);
		View temp3 = findViewById(R.id.thumb_list_draw_mode_btn);
		View temp4 = findViewById(R.id.thumb_list_note_mode_btn);
		if (tempButton instanceof ImageButton) {
            ((ImageButton) tempButton).setImageResource(R.drawable.new_reader_thumb_list_all_icon);
            ((ImageButton) temp3).setImageResource(R.drawable.new_reader_thumb_list_bookmark_icon);
            ((ImageButton) temp4).setImageResource(R.drawable.new_reader_thumb_list_annotation_icon_on_press);
        }
		else {
            ((Button) tempButton).setTextColor(Color.GRAY);// 變顏色
            ((Button) temp3).setTextColor(Color.GRAY);
            if (temp4 != null)
                ((Button) temp4).setTextColor(Color.WHITE);
        }
		annotationView.loadThumbList(ThumbListType.Annotation_THUMB_LIST);
		annotationView.invalidateAdapter();
		annotationView.post(new Runnable() {
			@Override
			public void run() {
				annotationView.setCurrentThumbIndex(currentPage);
			}
		});
	}

	// Maps the current display rotation to a screen orientation value, taking into account
	// whether the device is naturally portrait (tall at 0/180) or naturally landscape.
	private int getRotationIndex() {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		boolean isNaturalPortrait;
		// A device is naturally portrait if it is taller than wide at 0/180 or wider than tall at
		// 90/270. Example: 1080x1920 at ROTATION_90 reports width 1920 > 1080, so it is naturally
		// portrait and returns 0. A square screen takes the natural-landscape branch.
		if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
			isNaturalPortrait = height > width;
		} else if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
			isNaturalPortrait = width > height;
		} else {
			isNaturalPortrait = false;
		}
		if (isNaturalPortrait) {
			// Values are the platform screen-orientation constants: 0 landscape, 1 portrait, 8
			// reverse landscape, 9 reverse portrait.
			switch (rotation) {
				case Surface.ROTATION_0:
					return 1;
				case Surface.ROTATION_90:
					return 0;
				case Surface.ROTATION_180:
					return 9;
				case Surface.ROTATION_270:
					return 8;
				default:
					decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);
					decodeString((byte) encodedBytes[27], (short) (cipherBase | 0x80), (byte) encodedBytes[31]);
					return 1;
			}
		}
		switch (rotation) {
			case Surface.ROTATION_0:
				return 0;
			case Surface.ROTATION_90:
				return 9;
			case Surface.ROTATION_180:
				return 8;
			case Surface.ROTATION_270:
				return 1;
			default:
				decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);
				decodeString((byte) encodedBytes[27], (short) 90, (byte) encodedBytes[88]);
				return 0;
		}
	}

	public void allMediaBtnOnClick(android.view.View target) {
		String annotateList;
		//有聲書
		switch (isAnnotationMode ? 0 : 1) {
			case 1: {
					switch (isAudioEnabled ? 1 : 0 ) {
						case 0: {
						android.widget.Toast toast = android.widget.Toast.makeText(this, getString(R.string.listing_message),
								android.widget.Toast.LENGTH_SHORT);
						// The toast is placed 5px below the top bar so the bar does not cover it.
						toast.setGravity(android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL, 0,
								(int) getResources().getDimension(R.dimen.reader_top_bar_height) + 5);
						toast.show();
						return;
					}
					default: {
						annotateList = getString(2131165561);
					}
				}
				break;
			}
			default: {
				annotateList = getString(2131165560);

			}
		}

		decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);
		decodeString((byte) encodedBytes[192], (short) 411, (byte) encodedBytes[82]);

		FlurryAgent.logEvent(LogActionNames.media);
		Intent intent = new android.content.Intent(this.getApplicationContext(), TocBrowserActivity.class);
		intent.putExtra(decodeString((byte) (encodedBytes[79] - 1), (short) 547, (byte) (encodedBytes[10] - 1)),
				bookInfo);
		intent.putExtra(decodeString((byte) encodedBytes[82], (short) (cipherBase | 178), (byte) encodedBytes[316]),
				annotationStore);
		intent.putExtra(decodeString((byte) encodedBytes[27], (short) 328, (byte) encodedBytes[14]), annotations);
		intent.putExtra(decodeString((byte) encodedBytes[50], (short) 529, (byte) encodedBytes[363]), bookName);
		intent.putExtra(decodeString((byte) encodedBytes[99], (short) encodedBytes[63], (byte) encodedBytes[406]),
				currentPage);
		intent.putExtra(
				decodeString((byte) encodedBytes[88], (short) (encodedBytes[88] | 0xab), (byte) -encodedBytes[370]),
				annotateList);

		intent.putExtra(decodeString((byte) encodedBytes[92], (short) (cipherBase << 1), (byte) encodedBytes[192]),
				pager.getPageIndex());

		// The result comes back with request code 2, so any result handling must match that code.
		startActivityForResult(intent, 2);
	}

	public void backToNormalToolbarBtnOnClick(android.view.View target) {
		resetEditState();
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		refreshLayout();
		// The help image is redrawn only on a first run where it was already showing, so it
		// follows the refreshed layout.
		switch (isFirstRun ? 1 : 0) {
			case 1: {
				switch (helpShown ? 1 : 0) {
					case 1: {
						showHelpImage();
						break;
					}
				}
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);

		decodeString((byte) encodedBytes[168], (short) 401, (byte) encodedBytes[58]);
		unbindService(serviceConnection);
		// A failed remote clear is only logged, and teardown continues.
		try {
			switch (bitmapService != null ? 1 : 0) {
				case 1: {
					bitmapService.clear();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		bitmapService = null;
		pager = null;
		annotationView = null;

		// The layouts are emptied and dropped only if they were created, so a partly built screen
		// does not throw here.
		switch (bottomBar != null ? 1 : 0) {
			case 1: {
				bottomBar.removeAllViews();
				bottomBar = null;
			}
		}

		switch (rootLayout2 != null ? 1 : 0) {
			case 1: {
				rootLayout2.removeAllViews();
				rootLayout2 = null;
			}
		}
		// Temporary files are removed last, after the views using them are released.
		Global.RemoveTmp();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends the analytics session each time the screen leaves the foreground.
		FlurryAgent.onEndSession(this);
	}
}
