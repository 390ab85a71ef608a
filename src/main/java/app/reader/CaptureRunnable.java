/*
 * Runs on the UI thread to snapshot the reader's current page into a bitmap, shows a progress
 * dialog the user cannot cancel, and then starts a CaptureThread to do the upload.
 */
package app.reader;

import android.app.ProgressDialog;
import tw.edu.ncl.reader.R;

final class CaptureRunnable
    implements Runnable
{

    final ShareTask task;

    public final void run()
    {
        ShareTask sharetask = task;
        ReaderImageView readerimageview = task.page.getCurrentPage();
        readerimageview.setDrawingCacheEnabled(true);
        readerimageview.setDrawingCacheQuality(0x80000);
        readerimageview.buildDrawingCache();
        // The bitmap is stored on the task before the thread starts, because captureAndUpload
        // reads screenBitmap.
        sharetask.screenBitmap = readerimageview.getDrawingCache();
        task.progressDialog = new ProgressDialog(task.activity);
        task.progressDialog.setMessage(task.context.getString(R.string.capturing_screen_message));
        task.progressDialog.setCancelable(false);
        task.progressDialog.show();
        (new CaptureThread(this)).start();
    }

    CaptureRunnable(ShareTask sharetask)
    {
        task = sharetask;
    }
}
