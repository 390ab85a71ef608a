/*
 * Runs when the loader started by the grid's scroll handler finishes. On success it signals the
 * handler and starts the next forward page task, unless one is already running. On failure it
 * hides the bottom indicator and releases the grid's busy and loading flags.
 */
package app.reader;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.flurry.android.FlurryAgent;

final class CatalogNextPageCallback implements Action {
	private CategoryCallback grid;
	private LoadResult loader;

	CatalogNextPageCallback(CategoryCallback grid, LoadResult loader) {
		this.grid = grid;
		this.loader = loader;
	}

	@Override
	public final void execute() {
		if (loader.success) {
			/* on success */
			grid.handler.sendEmptyMessage(1);
			/* set up load task with grid parameters */
			if (grid.currentTask == null) {
				FlurryAgent.logEvent(LogActionNames.nextBooksPage);
				// Only one page task runs at a time. pageIndex advances before the task copies it,
				// so from page 1 the task asks for page 2, with 30 items.
				grid.currentTask = new CatalogPageTask("forword",
						grid.currentLibrary);
				grid.currentTask.loadMode = grid.loadMode;
				grid.currentTask.searchText = grid.searchText;
				grid.currentTask.currentId = grid.currentId;
				grid.currentTask.columnCount = grid.columnCount;
				grid.currentTask.listeners
						.add(new PageListUpdater(grid));
				grid.pageIndex++;
				grid.currentTask.pageIndex = grid.pageIndex;
				grid.currentTask.pageSize = 30;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					grid.currentTask.execute();
				else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					grid.currentTask
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else {
			/* on failure */
			grid.loadingBottomLayout.setVisibility(View.GONE);
			grid.loadingBottomLayout.requestFocus();
			grid.isBusy = false;
			grid.isLoading = false;
			grid.handler.sendEmptyMessage(2);
		}
	}
}
