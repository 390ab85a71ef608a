/*
 * Thumbnail grid for one book that reacts to download updates. onTaskUpdate ignores requests that
 * are not THUMBZIP or that belong to a book with another title. Otherwise it installs a 500 ms
 * fade-in plus scale-up layout animation and posts ThumbRefreshRunnable, which notifies the
 * adapter and starts that animation.
 */
package app.reader;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;

//繼承 GridView, 以監聽縮圖下載更新
public final class ThumbPreviewGrid extends GridView implements TaskListener {
	private LibraryBook note;

	/**
	 * 建立新 GridView 物件
	 * */
	public ThumbPreviewGrid(ThumbPreviewActivity context, LibraryBook note) {
		super(context);
		this.note = note;
	}

	// 設定一次有幾行
	@Override
	public void setNumColumns(int num) {
		super.setNumColumns(num);
	}

	@Override
	public void onTaskUpdate(DownloadRequest req) {
		// 更新自己的
		if (req.kind != ResourceEntry.ResourceType.THUMBZIP) {
			return;
		}
		// Books are matched by title string equality.
		if (!req.book.title.equals(note.title)) {
			return;
		}
		Animation ani1 = new AlphaAnimation(0, 1);
		ani1.setDuration(500);
		// Scales from zero to full size around the default top-left pivot.
		ScaleAnimation ani2 = new ScaleAnimation(0f, 1, 0f, 1);
		ani2.setDuration(500);
		ani2.setInterpolator(new AccelerateDecelerateInterpolator());
		// true makes the children use the set's interpolator instead of their own.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(ani1);
		set.addAnimation(ani2);
		set.setAnimationListener(new ThumbAnimationListener(this));
		LayoutAnimationController control = new LayoutAnimationController(set);
		// Zero delay makes every child cell animate at the same time.
		control.setDelay(0f);
		setLayoutAnimation(control);
		// Posting runs the refresh later on the view's message queue.
		post(new ThumbRefreshRunnable(this));
	}
}
