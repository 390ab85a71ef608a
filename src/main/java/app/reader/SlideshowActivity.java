/*
 * Shows a book's slides full screen, one decoded image at a time, with a thumbnail strip that
 * fades out. onCreate resolves the page file list from the book and media extras, shows page 0,
 * and wires up the gallery, play/pause and exit buttons; when there are no pages it exits by
 * clicking the exit button. Fling gestures move currentIndex and redraw both the page and the
 * gallery selection. decodePage and decodeThumbnail share the same read, optional decrypt and
 * RGB_565 decode path. A Flurry session runs from onCreate to onStop.
 */
package app.reader;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import o.ContentDecryptor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import tw.edu.ncl.reader.R;

public class SlideshowActivity extends Activity implements GestureDetector.OnGestureListener {
	private GestureDetector gestureDetector;
	/**
	 * File paths of the slide images, in order. Entries are cast to String when read, and
	 * currentIndex points into this list.
	 */
	ArrayList pagePaths;
	String media, bookDir;
	RelativeLayout rootLayout;
	private LibraryBook book;
	ImageView slideView;
	Gallery gallery;
	Button pauseButton;
	int currentIndex = 0;
	Handler handler = new Handler();
	SlideshowRunnable pageRunnable; 
	/**
	 * While true, flings are ignored and onPause clicks the play/pause button.
	 */
	boolean autoPlaying = false;
	int intervalMs;
	/**
	 * Delay before the thumbnail strip starts to fade out.
	 */
	private final int delayMs = 3000;
	private boolean eventLogged = false;
	boolean ended = false;
	private Button exitButton;
	/**
	 * Records how the exit was triggered. It stays "ui" unless the back key sets it to "system".
	 */
	String exitReason = "ui";
	
	public SlideshowActivity() {
		this.pageRunnable = new SlideshowRunnable(this);
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Bundle extras = this.getIntent().getExtras();

		// Both extras are dereferenced here, and the book's publisher serves as the slide
		// directory name.
		this.media = (String) extras.get("media");
		this.book = (LibraryBook) extras.get("BOOK");
		this.bookDir = this.book.publisher;

		if (ReaderSettings.instance == null) {
			ReaderSettings.instance = new ReaderSettings();
		}

		// The slide interval is the stored fontSize value in seconds; for example, 5 gives 5000
		// ms.
		this.intervalMs = ReaderSettings.instance.fontSize * 1000;

		setContentView(R.layout.slide_player);
		this.gestureDetector = new GestureDetector(this);
		this.gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));

		slideView = (ImageView) findViewById(R.id.slide_image);
		this.rootLayout = (RelativeLayout) this.findViewById(R.id.root_layout);

		gallery = (Gallery) findViewById(R.id.thumbnailGallery);		
		// The strip fades from opaque to invisible over one second, after a 3-second hold.
		// AnimationEndListener handles the end of the fade.
		Animation galleryFadeOut = new AlphaAnimation(1.0f, 0.0f);
		galleryFadeOut.setDuration(1000);
		galleryFadeOut.setStartOffset(delayMs);
		galleryFadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
		galleryFadeOut.setAnimationListener(new AnimationEndListener(this));
		gallery.setVisibility(View.VISIBLE);
		gallery.startAnimation(galleryFadeOut);
		
		exitButton = (Button) findViewById(R.id.pageloader_btn_back);
		exitButton.setOnClickListener(new ExitClickListener(this));

		if ((this.bookDir != null) && (media != null) && (book != null)) {
			String chapterFolder = new BookDao().getPage(book.vendorId).path;
			// The folder is built from the app folder, the book's page path, the user folder and
			// the server key. The extracted list becomes the path list that decodePage reads.
			this.pagePaths = new MediaAreaDao(StoragePaths.appFolderPath + chapterFolder + "/" 
					+ AppConfig.getUserFolder(book.userId) + "/" + book.serverKey + "/HYWEB/")
					.extractSlideIds(NcxParser.readText(this.media, this.book), bookDir);

			// A null or empty list leaves nothing to show, so the exit path runs at once.
			if (this.pagePaths == null || pagePaths != null && pagePaths.size() <= 0) {
				exitButton.performClick();
			} else {
				this.slideView.setImageBitmap(this.decodePage(0));
				gallery.setAdapter(new ThumbnailAdapter(this));
				gallery.setOnItemClickListener(new GalleryItemClickListener(this));
				pauseButton = (Button) findViewById(R.id.btn_play_pause);
				pauseButton.setOnClickListener(new ToggleViewClickListener(this));
			}
		} else {
			exitButton.performClick();
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press counts; key repeats fall through to the default handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			exitReason = "system";
			exitButton.performClick();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Decodes the full slide at index. It returns null for a negative index, for null data, or
	 * when decoding runs out of memory. The bytes are decrypted first when encryption is enabled.
	 */
	public final Bitmap decodePage(int index) {
		if (index < 0)
			return null;
		
		ContentDecryptor keyLoader = new ContentDecryptor(book);
		File file = new File((String) pagePaths.get(index));
		byte[] data = null;

		if (!AppConfig.encryptionEnabled) {
			data = CipherHelper.readFileBytes(file);
		} else {
			data = keyLoader.decryptBytes(CipherHelper.readFileBytes(file));
		}

		if (data == null)
			return null;

		ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
		Bitmap bitmap = null;

		try {
			Options options = null;
			
			// Large files are downsampled in proportion to their size
			if (file.length() > 300000L) {
				options = new Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = (int) (file.length() / 300000L);
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			} else {
				options = new Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Supplies the thumbnail strip, where each position maps to the same index in pagePaths.
	 * getView builds and decodes a fresh 150x100 ImageView on every call instead of reusing
	 * convertView.
	 */
	public final class ThumbnailAdapter extends BaseAdapter {
		private SlideshowActivity activity = SlideshowActivity.this;
		private int[] attrs = new int[] {android.R.attr.galleryItemBackground};
		private SlideshowActivity context;
		private int galleryBackground;

		public ThumbnailAdapter(SlideshowActivity paramSlideShowPlayerActivity) {
			this.context = paramSlideShowPlayerActivity;

			// Reads the theme's gallery item background once, then recycles the TypedArray
			// straight away.
			TypedArray arr = obtainStyledAttributes(attrs);
			galleryBackground = arr.getResourceId(0, 0);
			arr.recycle();
		}

		public final int getCount() {
			if (activity.pagePaths != null)
				return activity.pagePaths.size();
			return 0;
		}

		public final Object getItem(int position) {
			return position;
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(int position, View convertView, ViewGroup parent) {
			ImageView imgView = new ImageView(this.context);
			imgView.setImageBitmap(activity.decodeThumbnail(position));
			imgView.setLayoutParams(new Gallery.LayoutParams(150, 100));
			imgView.setBackgroundResource(galleryBackground);
			return imgView;
		}
	}

	final void prepareForPlayback() {
		FlurryAgent.logEvent(LogActionNames.slideAutoplay);
		ended = true;
	}

	/**
	 * Follows the same read and decrypt path as decodePage but with a fixed inSampleSize of 10,
	 * which the decoder rounds down to 8. Any exception, such as an index past the end of the
	 * list, yields null.
	 */
	public final Bitmap decodeThumbnail(int index) {
		try {

			if (index < 0)
				return null;
			ContentDecryptor keyLoader = new ContentDecryptor(book);
			File file = new File((String) pagePaths.get(index));
			byte[] data = null;

			if (!AppConfig.encryptionEnabled) {
				data = CipherHelper.readFileBytes(file);
			} else {
				data = keyLoader.decryptBytes(CipherHelper.readFileBytes(file));
			}

			if (data == null)
				return null;

			ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
			Bitmap bitmap = null;

			try {
				Options options = new Options();
				options.inSampleSize = 10;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return bitmap;

		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Swipes are ignored during autoplay, and the flip event is logged only once per activity.
		if (autoPlaying)
			return false;

		if (!eventLogged) {
			eventLogged = true;
			FlurryAgent.logEvent(LogActionNames.slideFlip);
		}

		// A leftward drag of more than 25 pixels at over 15 px/s advances, so a drag from x 300 to
		// x 200 moves forward. At the last slide the index stays put and an end toast appears at
		// the right edge.
		if ((e1.getX() - e2.getX() > 25.0F) && (Math.abs(velocityX) > 15F)) {
			if (pagePaths != null && (currentIndex < (pagePaths.size() - 1))) {
				currentIndex++;
			} else {
				currentIndex = pagePaths.size() - 1;
				Toast toast = Toast.makeText(this, this.getResources().getString(R.string.end_of_slideshow_msg), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT, 0, 0);
				toast.show();
			}
			if (gallery != null) {
				gallery.setSelection(currentIndex);
				
				if(slideView != null){
					// Clearing the image first means the view no longer holds the old bitmap while
					// the next one decodes.
					slideView.setImageBitmap(null);
					slideView.setImageBitmap(decodePage(currentIndex));
				}
			}

		} else if ((e2.getX() - e1.getX() > 25.0F) && (Math.abs(velocityX) > 15F)) {
			if (currentIndex > 0) {
				currentIndex--;
			} else {
				if (pagePaths != null) {
					currentIndex = 0;
					Toast toast = Toast.makeText(this, this.getResources().getString(R.string.start_of_slideshow_msg), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT, 0, 0);
					toast.show();
				}
			}
			if (gallery != null) {
				gallery.setSelection(currentIndex);
				
				if(slideView != null){
					slideView.setImageBitmap(null);
					slideView.setImageBitmap(decodePage(currentIndex));
				}
			}

		}
		
		// Returns true whether or not the page changed, so every fling that reaches here counts as
		// handled.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes through the detector, which calls back into the OnGestureListener
		// methods in this class.
		return this.gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen during autoplay clicks the play/pause button, so its toggle runs just
		// as it would on a tap.
		if (autoPlaying && pauseButton != null)
			pauseButton.performClick();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends the Flurry session started in onCreate.
		FlurryAgent.onEndSession(this);
	}

}
