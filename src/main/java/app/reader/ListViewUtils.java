/*
 * Scrolls a ListView by delta pixels, using scrollListBy on KitKat and later.
 */
package app.reader;

import android.os.Build;
import android.view.View;
import android.widget.ListView;

public final class ListViewUtils {
	public static void scrollBy(ListView listView, int delta) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			listView.scrollListBy(delta);
		} else {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			if (firstVisiblePosition == -1) return;
			View firstChild = listView.getChildAt(0);
			if (firstChild == null) return;
			// On older devices the first visible row is re-anchored: a top of -10 with a delta of
			// 30 moves it to -40, which shifts the content up.
			int newTop = firstChild.getTop() - delta;
			listView.setSelectionFromTop(firstVisiblePosition, newTop);
		}
	}
}
