/*
 * Handles a tap on one row of the library menu: it reads the row's label, compares it with each
 * localized menu string in turn, runs the matching action on the LibraryActivity that owns the
 * dialog, and then dismisses the dialog in every case. The listener keeps only the adapter and the
 * row position, and reaches the dialog through the adapter's outer-instance field. Most labels
 * call a single activity method. Clearing the cache, the guide panel, sync info and storage
 * location are built here from background tasks, views and dialogs.
 */
package core;

import activity.LibraryActivity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;

import app.reader.BookPreviewPanel;
import app.reader.CacheClearTask;
import app.reader.CacheManager;
import app.reader.LibraryBackgroundTaskListener;
import app.reader.LibraryDismissListener;
import app.reader.LibraryFlipClickListener;
import app.reader.LogActionNames;
import app.reader.SaveLocationDialog;
import app.reader.SyncInfoPrimaryClickListener;
import app.reader.SyncInfoSecondaryClickListener;
import tw.edu.ncl.reader.R;

final class LibraryMenuItemClickListener implements View.OnClickListener {
    private int position;
    private LibraryMenuDialog.MenuAdapter adapter;

    LibraryMenuItemClickListener(LibraryMenuDialog.MenuAdapter menuAdapter, int itemPosition) {
        position = itemPosition;
        adapter = menuAdapter;
    }

    @Override
    public final void onClick(View view) {
        LibraryMenuDialog menuDialog = adapter.this$0;
        // The cast assumes the adapter holds label strings. Matching on text means a label's row
        // position has no effect, but each label must be unique.
        String item = (String) adapter.getItem(position);
        // If no label matches, no branch runs and only the dismiss at the end takes effect.
        if (item.equals(menuDialog.context.getString(R.string.library_menu_account))) {
            menuDialog.activity.openAccount();
        } else if (item.equals(menuDialog.context.getString(R.string.library_menu_my_bookshelf))) {
            menuDialog.activity.onMyBookshelfBtnClick(null);
        } else if (item.equals(menuDialog.context.getString(R.string.library_menu_store))) {
            menuDialog.activity.openStore();
        } else if (item.equals(menuDialog.context.getString(R.string.library_menu_clear_cache))) {
            LibraryActivity libraryActivity = menuDialog.activity;
            FlurryAgent.logEvent(LogActionNames.settingResetApp);
            CacheClearTask task = new CacheClearTask(libraryActivity);
            LibraryBackgroundTaskListener listener = new LibraryBackgroundTaskListener(libraryActivity, task);
            // The listener is registered before the task starts, so it is in place before the
            // background work can finish.
            task.callbacks.add(listener);
            // From API 11 on, executeOnExecutor with the thread pool lets the task run alongside
            // other AsyncTasks rather than on the default serial executor. Older releases only
            // offer execute().
            if (Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                int next = LibraryActivity.branchCounter + 27;
                LibraryActivity.branchState = next % 128;
                task.execute(new Void[0]);
            }
        } else if (item.equals(menuDialog.context.getString(R.string.library_menu_guide))) {
            LibraryActivity libraryActivity = menuDialog.activity;
            // The panel is inflated with no parent, so only the addView below attaches it. It is
            // stored on the activity so the activity can use it later.
            libraryActivity.guidePanel = (BookPreviewPanel) View.inflate(libraryActivity,
                    tw.edu.ncl.reader.R.layout.reader_direction_layout, null);
            libraryActivity.guidePanel.initViews();
            libraryActivity.setupGuidePanel(libraryActivity.guidePanel);
            libraryActivity.rootLayout.addView(libraryActivity.guidePanel);
            libraryActivity.guidePanel.setVisibility(View.VISIBLE);
            libraryActivity.guidePanel.bringToFront();
            libraryActivity.rootLayout.bringToFront();
            // The panel is raised within rootLayout, then rootLayout is raised, and a layout pass
            // is requested so the overlay is measured and drawn on top. The close button is looked
            // up through the activity only after addView, when the new panel is part of its view
            // tree.
            libraryActivity.rootLayout.requestLayout();

            ((Button) libraryActivity
                    .findViewById(
                            tw.edu.ncl.reader.R.id.guide_close_btn))
                    .setOnClickListener(new LibraryFlipClickListener(
                            libraryActivity));

            FlurryAgent
                    .logEvent(LogActionNames.settingStartGuide);
        } else if (item.equals(menuDialog.context.getString(R.string.library_menu_settings))) {
            menuDialog.activity.openSettings();
        } else if (item.equals(menuDialog.context.getString(R.string.library_menu_sync_info))) {
            LibraryActivity libraryActivity = menuDialog.activity;
            // The key is looked up by the current book's path as a prefix. A null key means no
            // cache entry, and the unavailable message is shown.
            String key = CacheManager.findKeyByPrefix(libraryActivity.bookShelf.currentBook.bookPath);
            boolean showSyncInfo = false;
            if (key != null) {
                int next = LibraryActivity.branchState + 101;
                LibraryActivity.branchCounter = next % 128;
                // The CacheManager singleton is created on first use so that its entries can be
                // read.
                if (CacheManager.instance == null) {
                    CacheManager.instance = new CacheManager();
                }
                // The entry's syncEnabled flag alone decides between the sync dialog and the
                // unavailable message.
                showSyncInfo = CacheManager.instance.entries.get(key).syncEnabled;
            }
            if (showSyncInfo) {
                libraryActivity.getCurrentFocus();
                // The inflated view becomes the dialog body. The OK button has no listener, so it
                // only closes the dialog. Both buttons are wired after show() and get the same
                // key, so they act on one cache entry.
                View syncView = View.inflate(libraryActivity, tw.edu.ncl.reader.R.layout.sync_info, null);
                new AlertDialog.Builder(libraryActivity).setTitle(R.string.library_menu_sync_info).setView(syncView)
                        .setPositiveButton(R.string.dialog_ok, null).show();
                ((Button) syncView.findViewById(R.id.sync_info_sync_button))
                        .setOnClickListener(new SyncInfoPrimaryClickListener(libraryActivity, key));
                ((Button) syncView.findViewById(R.id.sync_info_disable_button))
                        .setOnClickListener(new SyncInfoSecondaryClickListener(libraryActivity, key));
            } else {
                new AlertDialog.Builder(libraryActivity).setMessage(R.string.sync_info_unavailable)
                        .setPositiveButton(R.string.dialog_ok, null).show();
            }
        } else if (item.equals(menuDialog.context.getString(R.string.library_menu_about))) {
            menuDialog.activity.openAbout();
        } else if (item.equals(menuDialog.context.getString(R.string.library_menu_feedback))) {
            menuDialog.activity.openFeedback();
        } else if (item.equals(menuDialog.context.getString(R.string.library_menu_storage_location))) {
            LibraryActivity libraryActivity = menuDialog.activity;
            SaveLocationDialog optionDialog = new SaveLocationDialog(libraryActivity);
            // The dismiss listener lets the activity react once the storage dialog closes.
            optionDialog.setOnDismissListener(new LibraryDismissListener(libraryActivity));
            optionDialog.show();
        } else if (item.equals(menuDialog.context.getString(R.string.library_menu_help))) {
            menuDialog.activity.openHelp();
        } else if (item.equals(menuDialog.context.getString(R.string.library_menu_downloads))) {
            menuDialog.activity.openDownloads();
        } else if (item.equals(menuDialog.context.getString(R.string.library_menu_quit))) {
            menuDialog.activity.quitApplication();
        }
        menuDialog.dismiss();
    }
}
