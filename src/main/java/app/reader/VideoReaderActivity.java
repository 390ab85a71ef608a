/*
 * Plays a book's video full screen, either straight from the book's source path when the caller
 * asks for direct play, or by parsing the book's manifest, picking a video media item and resuming
 * from a saved position. Intent extras supply the book, its path, the direct-play flag, the parsed
 * book and its record. onCreate wires the completion, error and prepared listeners, then takes one
 * of the two paths. The position is kept in seconds through MediaProgressDao: loadSavedProgress
 * reads it at start, and saveProgress writes it when Back is pressed and then finishes the
 * activity.
 */
package app.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.database.sqlite.SQLiteDatabase;
import org.w3c.dom.Document;

import tw.edu.ncl.reader.R;

/**
 * 媒體播放
 *
 */
public class VideoReaderActivity extends Activity {

	// 編碼字串表
	private static final short[] STRING_DATA = {4, -102, 55, 121, 12343, 12329, 12338, 12345, 12343, 12355, 12308, 12376, 12329,
			12343, 12341, 12355, 12329, 12351, 12331, 12344, 12361, 12337, 12343, 12352, 12263, 12412, 12337, 12350,
			12345, 12335, 12341, 12300, 12316, 12349, 12354, 12329, 12342, 12273, 12408, 12365, 12322, 12274, 12331,
			12360, 12343, 12292, 12387, 12342, 12338, 12318, 12360, 12355, 12325, 12350, 12345, 12307, 12369, -18781,
			12339, 12335, 12358, 12325, 12359, 12349, 12340, 12328, 12355, 12355, 12323, 12339, 12335, 12358, 12325,
			12359, 12349, 12343, 12347, 12333, 12344, 12340, 12344, 12340, 12345, 12355, 12342, 12338, 12354, 12329,
			12342, 12368, 12329, 12329, 12338, 12345, 12347, 12347, 12335, 17266, 7553, 18781, -342, 12354, 12342,
			12338, 12288, 12331, 12342, 12344, 12343, 12347, 12333, 12344, 12340, 12344, 12340, 12345, 12351, 12340,
			12334, 12350, 12334, 12341, 12340, 12328, 12355, 12301, 12369, 12284, 12408, 12281, 12343, 12323, 12359,
			12344, 12258, 12414, 12346, 12349, 12259, 12425, 12328, 12355, 12346, 12325, 12355, 12260, 12412, 12337,
			12350, 12345, 12335, 12341};
	/**
	 * Mixed into the keys passed to decode for the intent extra names, so changing it changes
	 * which extras are looked up.
	 */
	static int stringKey = 81;

	/**
	 * Static so the static hideLoadingBar can reach it; each onCreate overwrites it with the bar
	 * from the new layout.
	 */
	static ProgressBar loadingBar = null;
	VideoView videoView;

	LibraryBook book;
	protected String bookPath;
	EpubBook epubBook;
	BookRecord bookRecord;
	boolean readyFlag = false;
	boolean directPlay = false;
	boolean isSaving = false;


	private PdfPageRenderer chapterSource;
	private Document manifestDocument;
	/**
	 * Set by findCurrentChapter; it stays null when no video item exists, and onCreate then closes
	 * the activity.
	 */
	private MediaItem currentChapter = null;

	// 紀錄媒體檔播放進度的變數
	private static TextFileWriter progressWriter;
	/**
	 * Progress row read at start outside direct play; saveProgress updates it when present,
	 * otherwise it creates and inserts a new row and keeps it here.
	 */
	NoteItem savedProgress;

	private MediaController mediaController;
	private PlaybackThread playbackThread;





	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_reader_activity);
		videoView = (VideoView) findViewById(R.id.videoView);
		loadingBar = (ProgressBar) findViewById(R.id.progressBar1);


		// Extras are looked up by decoded key strings; the cast unboxes the direct-play value, so
		// that extra must be present.
		book = (LibraryBook) this.getIntent().getExtras().get(decode(47, 19, 31088));
		byte key = (byte) (stringKey & 0x3f);
		bookPath = (String) this.getIntent().getExtras().get(decode(8, key, (short) (key | 0x794c)));
		directPlay = (boolean) this.getIntent().getExtras().get(decode(44, 11, 31116));
		epubBook = (EpubBook) this.getIntent().getExtras().get(decode(72, (byte) (stringKey & 0x3c), 31110));
		bookRecord = (BookRecord) this.getIntent().getExtras().get(decode(66, 11, (short) (stringKey | 0x792c)));

		// bookRecord must be non-null, since its detail feeds the renderer that parseDocument
		// later uses.
		chapterSource = new PdfPageRenderer(book, bookRecord.detail);

		if (!directPlay)
		{

			savedProgress = loadSavedProgress();
		}



		videoView.setOnCompletionListener(new CompletionListener(this));
		videoView.setOnErrorListener(new MediaErrorHandler(this));
		videoView.setOnPreparedListener(new PreparedListener(this));

		// Direct play maps to case 0, which plays book.sourceName and returns before any manifest
		// work; every other start goes to case 1.
		switch (directPlay ? 0 : 1)
		{
			case 0:
				try
				{
					mediaController = new MediaController(this);
					mediaController.show();
					videoView.setVideoPath(book.sourceName);

					videoView.setMediaController(mediaController);

					videoView.requestFocus();
					videoView.start();

					return;
				}
				catch (Exception e)
				{
					// 診斷字串解碼後未使用
					decode(126, 21, 31086);
					decode(110, 8, 31100);
					e.getMessage();
					decode(72, 22, 31147);
					return;						
				}
				catch(Error e)
				{
					decode(126, 21, 31086);
					decode(110, 8, 31100);
					e.getMessage();
					decode(72, 22, 31147);
					return;						
				}

			case 1:
			default:
				startLoading();
				this.parseDocument();
				if (currentChapter == null)
				{
					Toast toast = Toast.makeText(VideoReaderActivity.this, R.string.video_chapter_not_found, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					finish();
				}
				else
				{
					this.playChapter(currentChapter);
				}
				// Started whether or not a chapter was found, including after finish was called.
				new StartupThread(this).start();


		}

	}


	/**
	 * Clears the choice, then for each related id asks the DAO for that entry's media items and
	 * takes the first item whose media type name contains the decoded marker. The break leaves
	 * only the inner loop, so a video under a later related id replaces an earlier pick; ids with
	 * a null list are skipped.
	 */
	private synchronized void findCurrentChapter()
	{
		this.currentChapter = null;

		MediaAreaDao mediaAreaDao = new MediaAreaDao();

		// 遍尋manifest
		// 遍尋每篇文章的每個媒體檔
		for (int relatedIDIndex = 0; relatedIDIndex < book.relatedIds.size(); relatedIDIndex++)
		{
			List<MediaItem> mediaList;
			mediaList = mediaAreaDao.loadMediaAreas(book,
					(String) book.relatedIds.get(relatedIDIndex), manifestDocument);

			if (mediaList == null)
			{
				continue;
			}

			int mediaIndex = 0;
			while (mediaIndex < mediaList.size())
			{
				MediaItem item = mediaList.get(mediaIndex);
				byte key = (byte) (STRING_DATA[0] - 1);
				// 非視訊檔則跳過
				if (item.mediaTypeName.indexOf(decode(key, (byte) (key | 0x10), 31077)) < 0)
				{
					mediaIndex++;
					continue;
				}
				// 取清單中第一個視訊檔
				this.currentChapter = item;
				break;

			}
		}


	}

	/**
	 * Plays the chapter's first resource; a null or empty resource list returns without playing
	 * anything. The static writer is shared by every instance, so it is reopened if closed, or
	 * created and opened once.
	 */
	private void playChapter(MediaItem chapter)
	{
		if (chapter.mediaList == null)
			return;
		if (chapter.mediaList.size() == 0)
			return;

		// 媒體
		MediaResource mediaFile = (MediaResource) chapter.mediaList.get(0);

		// 輸出記錄完成度的檔案
		if (progressWriter != null)
		{
			if (!progressWriter.isOpen())
			{
				try
				{
					progressWriter.open();
				} catch (IOException e)
				{
					decode(126, 21, 31086);
					decode(0, 0, 31071);
					e.getMessage();
				}
			}
		} else
		{
			progressWriter = new TextFileWriter(decode((byte) STRING_DATA[2], 14, 31137));
			try
			{
				progressWriter.open();
			} catch (IOException e)
			{
				decode(126, 21, 31086);
				decode(0, 0, 31071);
				e.getMessage();
			}
		}

		progressWriter.book = this.book;

		// 檔案不存在
		File file = new File(mediaFile.href);
		if (file.exists() == false)
		{
			Toast toast = Toast.makeText(VideoReaderActivity.this, R.string.video_file_missing, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			// finish() only schedules closing, so the setup below is skipped here.
			finish();
			return;
		}

		// Keeps the directory by cutting the file name out of the absolute path, e.g.
		// /data/v/a.mp4 gives /data/v/.
		progressWriter.path = file.getAbsolutePath().replace(file.getName(), "");
		String url;
		// The view gets the decoded prefix plus the bare file name, not the full path checked
		// above.
		url = decode(29, 1, 31082) + file.getName();
		this.videoView.setVideoPath(url);


		try
		{
			mediaController = new MediaController(this);
			mediaController.show();
			if (savedProgress != null)
			{
				// The stored position is in seconds and seekTo takes milliseconds, so 12.5 becomes
				// 12500; a zero score starts from the beginning.
				if (savedProgress.score > 0)
					videoView.seekTo((int) Math.floor(savedProgress.score * 1000));


			}
			videoView.setMediaController(mediaController);

			videoView.requestFocus();
			videoView.start();
			this.restartPlayback(true);

		}
		catch (Exception e)
		{
			decode(126, 21, 31086);
			decode(110, 8, 31100);
			e.getMessage();
			decode(72, 22, 31147);
			Toast.makeText(VideoReaderActivity.this, R.string.movie_error, Toast.LENGTH_SHORT).show();
		}
		catch(Error e)
		{
			decode(126, 21, 31086);
			decode(110, 8, 31100);
			e.getMessage();
			decode(72, 22, 31147);
			Toast.makeText(VideoReaderActivity.this, R.string.movie_error, Toast.LENGTH_SHORT).show();
		}


	}

	/**
	 * Returns the first unsynced progress item for the book title, or null when the DAO gives null
	 * or an empty list.
	 */
	private NoteItem loadSavedProgress()
	{
		MediaProgressDao mDao = new MediaProgressDao();
		List<NoteItem> items = mDao.getUnsyncedProgress(book.title);
		NoteItem saved = null;
		// 讀取已存的媒體播放進度
		if (items != null)
		{
			switch (items.size() > 0 ? 1 : 0)
			{
				case 0:
					break;
				default:
					switch (items.size() > 0 ? 1 : 0)
					{
						case 0:
							break;
						default:
							saved = items.get(0);
							break;
					}
					saved = items.get(0);
					break;
			}

		}

		return saved;
	}

	/**
	 * Attaches the callback before execution so it is registered before the task can finish. On
	 * Honeycomb and later it uses the thread pool executor, because plain execute there runs tasks
	 * one at a time on a shared serial executor.
	 */
	void startLoading()
	{
		LoginTask loadTask = new LoginTask(bookRecord);
		LogoutCallback loaderCallback;
		loaderCallback = new LogoutCallback(this, loadTask);
		loadTask.listeners.add(loaderCallback);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			switch (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB ? 0 : 1)
			{
				case 0:
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
					break;
				case 1:
				default:
					loadTask.execute(new Void[0]);

					break;
			}

		} else
		{
			loadTask.execute(new Void[0]);
		}
	}

	/**
	 * Every path ends in finish; a null view or direct play closes the activity without saving.
	 */
	final void saveProgress()
	{

		switch (videoView!=null?0:1)
		{
			case 0:
			break;
				default:
					finish();
					isSaving = false;
					return;
				
		}
			
		switch(directPlay?0:1)
		{
			case 0:
				isSaving = false;
				finish();
				return;
				default:
					
		}

		// A position of zero is not stored; the view is only stopped.
		if (videoView.getCurrentPosition() > 0)
		{

			Date date = new Date();

			// Milliseconds to seconds, e.g. 83450 becomes 83.45.
			Double videoSecond = (double) (videoView.getCurrentPosition() / 1000.0);

			if (CacheManager.instance == null)
			{
				CacheManager.instance = new CacheManager();
			}

			// The cached record for this vendor and user supplies the user id stored as the note's
			// content; a missing record or id stores an empty string.
			String bookKey = book.vendorId + book.userId;

			CacheManager index;
			BookRecord found;
			index = CacheManager.instance;
			found = index.entries.get(bookKey);

			String userId;
			if (found == null || found.userId == null)
				userId = "";
			else
				userId = found.userId;


			MediaProgressDao mDao;
			mDao = new MediaProgressDao();

			NoteItem note;

			switch (this.savedProgress == null ? 0 : 1)
			{
				case 0:
					note = new NoteItem(book.title);
					this.savedProgress = note;
					note.score = videoSecond;
					note.content = userId;
					note.setSyncUpdateTime(date.getTime());
					note.setSyncCreateTime(date.getTime());

					note.setSyncStatus(decode(66, 22, 31138));

					try
					{
						// Rows with this label are removed before the insert so the title keeps a
						// single row.
						mDao.db.delete("MediaProgress", "bookSerialId=?", new String[]{note.label});
					}
					catch (Exception e)
					{
						// 刪除失敗時略過
					}
					finally
					{
						SQLiteDatabase.releaseMemory();
					}
					mDao.insertProgress(note);
					break;
				case 1:
				default:
					note = this.savedProgress;
					note.score = videoSecond;
					note.content = userId;
					note.setSyncStatus(decode(66, 22, 31138));
					note.setSyncUpdateTime(date.getTime());
					mDao.updateProgress(note);
					break;
			}
			this.restartPlayback(false);

			videoView.stopPlayback();
			// The view is dropped after stopping, which is why onPause checks for null.
			videoView = null;
			isSaving = false;

			finish();
		}
		else 
		{

			videoView.stopPlayback();
			videoView = null;
			isSaving = false;

			finish();
			return;
		}
	}

	/**
	 * Interrupts any previous thread before starting a new one. Whenever a previous thread
	 * existed, LibraryLoader.instance ends up null.
	 */
	private void restartPlayback(boolean resume)
	{
		switch (playbackThread == null ? 1 : 0)
		{
			case 1:
				break;
			default:
				playbackThread.interrupt();
				playbackThread = null;
				if (LibraryLoader.instance == null)
				{
					LibraryLoader.instance = new LibraryLoader(this);
				}
				LibraryLoader.instance = null;
				break;
		}


		// The resume flag is true from playChapter and false from saveProgress.
		playbackThread = new PlaybackThread(this, resume);
		playbackThread.start();
	}

	/**
	 * Parses the manifest only on the first call and reuses the document afterwards, then picks
	 * the chapter from it.
	 */
	private void parseDocument()
	{
		switch (this.manifestDocument == null ? 1 : 0)
		{
			case 0:
				break;
			default:
				this.manifestDocument = EpubParser2.parseDocument(book, this.chapterSource);
				break;
		}

		// 找出當前播放的章節
		this.findCurrentChapter();
	}

	// 清除下載狀態；直接播放時暫停下載並儲存書籍狀態
	static void releaseDownloadSession(VideoReaderActivity activity)
	{
		// The current vendor and user are cleared in both modes; outside direct play, only one
		// stored preference value is blanked before returning.
		DownloadManager.getInstance().currentVendorId = null;
		DownloadManager.getInstance().currentUserId = null;
		if (!activity.directPlay)
		{
			SharedPreferences.Editor editor = activity.getSharedPreferences(decode((byte) (stringKey | 0x2c), 7, 31072), 0).edit();
			editor.putString(decode(88, 7, 31078), null);
			editor.commit();
			return;
		}

		// Workers are stopped and interrupted, then the loop polls every 500 ms until all of them
		// report finished; an interrupt during sleep is printed and polling continues.
		DownloadManager.getInstance().running = false;
		core.PageBitmapCache.getInstance().capacity = 3;
		DownloadManager.getInstance().interruptAll();
		// 等待下載停止
		while (!DownloadManager.getInstance().allFinished())
		{
			try
			{
				Thread.sleep(500L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		decode(126, 21, 31086);
		decode(96, 14, 31084);
		// The book is saved as paused, all books are synced in a background task, and the workers
		// are started again.
		activity.book.downloadState = LibraryBook.DownloadState.PAUSE_DOWNLOAD;
		LibraryStore bookDao = new RecordStore();
		bookDao.insertBook(activity.book);
		ArrayList books = bookDao.getAllBooks();
		PageSyncTask task = new PageSyncTask(books);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
		else
		{
			task.execute(new Void[0]);
		}
		DownloadManager.getInstance().startWorkers();
	}

	/**
	 * Acts on the static bar, which is the one stored by the latest onCreate.
	 */
	static void hideLoadingBar(VideoReaderActivity activity)
	{
		loadingBar.setVisibility(View.GONE);
	}

	// 若有與目前不同的已存進度，詢問是否跳至該位置
	static void showResumeDialog(VideoReaderActivity activity)
	{
		// A missing row shows nothing, and stored progress whose content (the saved user id)
		// matches the current note is not offered again.
		NoteItem stored = new MediaProgressDao().getProgress(activity.book.title);
		if (stored == null)
			return;

		if (activity.savedProgress != null && stored.content.equals(activity.savedProgress.content))
			return;

		// Splits seconds into minutes and seconds, e.g. 125.7 gives 2 and 5.
		int minutes = (int) (stored.score / 60.0);
		int seconds = (int) (stored.score % 60.0);
		new AlertDialog.Builder(activity)
				.setMessage(activity.getString(R.string.resume_position_prefix) + stored.content + decode(33, 18, 846) + minutes
						+ decode(110, 22, 10188) + seconds + decode(73, 21, 0))
				.setNegativeButton(R.string.dialog_cancel, null)
				.setPositiveButton(R.string.dialog_ok, new SeekOnClickListener(activity, stored)).show();
	}

	/**
	 * Rebuilds a string from STRING_DATA. The length is 23 minus lengthKey and the first char is
	 * 31186 minus seedKey. Each later char adds the table entry minus 12342 to the previous char,
	 * reading upward from index 130 minus offset. Results are interned, and callers must keep the
	 * reads inside the table.
	 */
	static String decode(int offset, int lengthKey, int seedKey)
	{
		int count = 0;
		int length = 23 - lengthKey;
		int value = 31186 - seedKey;
		short[] table = STRING_DATA;
		int index = 129 - offset;
		char[] chars = new char[length];
		while (true)
		{
			int position = count;
			index++;
			count++;
			chars[position] = (char) value;
			// Returns before reading the table for the last char, so a length of one reads no
			// entry; a lengthKey of 23 or more gives a length of zero or less and fails.
			if (count == length)
			{
				return new String(chars).intern();
			}
			short delta = table[index];
			value = delta + value - 12342;
		}
	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only a first Back press saves progress and finishes, consuming the event; key repeats
		// and other keys go to the default handling.
		switch (keyCode == KeyEvent.KEYCODE_BACK ? 1 : 0)
		{
			case 1:
				switch (event.getRepeatCount() == 0 ? 1 : 0)
				{
					case 0:
						break;
					default:
						this.saveProgress();
						return true;
				}
				break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause()
	{

		super.onPause();
		if (videoView != null)
			videoView.pause();
	}
}
