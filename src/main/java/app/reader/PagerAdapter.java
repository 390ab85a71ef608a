package app.reader;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ImageView;

/**
 * Supplies the page views of a PagerState, one per position.
 */
public abstract class PagerAdapter {
	final DataSetObservable dataSetObservable = new DataSetObservable();
	DataSetObserver dataSetObserver;

	public abstract ImageView createView(PagerState pager, int position);

	public abstract void destroyView(PagerState pager, ImageView view);

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, ImageView object);
}
