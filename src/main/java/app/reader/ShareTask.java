/*
 * Shares the current reader page. For task types 0 to 3, doInBackground picks email, Facebook,
 * Plurk or Google+ and records a group entry for the page's related id; on success it stores a
 * pushed-page row and posts a CaptureRunnable. That runnable snapshots the page and starts a
 * CaptureThread, which calls captureAndUpload to fill uploadedUrl, and dispatchShare sends that
 * link to the chosen service. onPreExecute resets the flags, and onPostExecute shows any dialog
 * and then notifies the listeners.
 */
package app.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.flurry.android.FlurryAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import tw.edu.ncl.reader.R;

public final class ShareTask extends AsyncTask
{
    /**
     * The public fields page, shareInfo, activity, appSettings and localeInfo must be set before
     * execute, because the background and capture steps dereference them; facebookHelper is needed
     * only for Facebook.
     */
    public ReaderPager page;
    LibraryBook.ShareService shareType;
    ProgressDialog progressDialog;
    String uploadedUrl;
    public LibraryBook shareInfo;
    public Activity activity;
    /**
     * Set to -1 by onPreExecute; 1 means adding the entry failed and the page has no group, which
     * triggers the limit-exceeded dialog.
     */
    private int errorState;
    Bitmap screenBitmap;
    public EpubBook appSettings;
    public BookRecord localeInfo;
    public PushListView facebookHelper;
    private boolean running = false;
    private boolean succeeded = false;
    Context context;
    /**
     * 0 is email, 1 Facebook, 2 Plurk, 3 Google+, and 4 only shows the share-limit dialog.
     */
    private int taskType;
    /**
     * Each element is cast to Callback in onPostExecute, so any other element type throws a
     * ClassCastException there.
     */
    public ArrayList listeners;

    // Hands the uploaded page link to the selected share service.
    static void dispatchShare(ShareTask task)
    {
        // A null or empty link means nothing is shared.
        if (task.uploadedUrl != null && task.uploadedUrl.length() != 0)
        {
            // Services are matched by comparing their labels, not by enum identity.
            if (task.shareType.label.equals(LibraryBook.ShareService.EMAIL.label))
            {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/html");
                // The subject joins resource strings around the book's coverUrl and the page
                // index; page 12, for example, adds " P.12".
                String subject = task.context.getString(R.string.share_mail_subject_intro) + task.shareInfo.coverUrl + task.context.getString(R.string.share_mail_subject_title_end) + " P."
                        + task.page.getPageIndex() + task.context.getString(R.string.share_mail_subject_outro);
                String text = task.context.getString(R.string.share_mail_body_intro) + task.shareInfo.coverUrl + task.context.getString(R.string.share_mail_body_title_end)
                        + task.context.getString(R.string.share_mail_body_read) + " P." + task.page.getPageIndex() + task.context.getString(R.string.share_mail_body_link_intro)
                        + task.uploadedUrl;
                intent.putExtra("android.intent.extra.SUBJECT", subject);
                intent.putExtra("android.intent.extra.TEXT", text);
                task.activity.startActivity(intent);
                return;
            }
            if (task.shareType.label.equals(LibraryBook.ShareService.FACEBOOK.label))
            {
                String desc = task.shareInfo.coverUrl + "/" + task.shareInfo.authorName + "/" + task.shareInfo.category + " - p." + task.page.getPageIndex();
                task.facebookHelper.setFbPosted(false);
                task.facebookHelper.setFbDesc(desc);
                // Only the Facebook path URL-encodes the link; email and Plurk get it as it is.
                task.facebookHelper.setFbUrl(URLEncoder.encode(task.uploadedUrl));
                // fbPosted is cleared and the description and URL are set before the helper's
                // login button is clicked programmatically.
                task.facebookHelper.adapter.loginButton.performClick();
                return;
            }
            if (task.shareType.label.equals(LibraryBook.ShareService.PLURK.label))
            {
                String desc = task.shareInfo.coverUrl + "/" + task.shareInfo.authorName + "/" + task.shareInfo.category + " - p." + task.page.getPageIndex();
                new PlurkLoginDialog(task.activity, desc, task.uploadedUrl, task.shareInfo).show();
                return;
            }
            // Google+ and any other share type return here without any action.
            task.shareType.label.equals(LibraryBook.ShareService.GOOGLEPLUS.label);
            return;
        }
    }

    // Renders the captured page and uploads it, keeping the resulting link.
    static void captureAndUpload(ShareTask task)
    {
        new StringBuilder("screenBmp-=").append(task.screenBitmap);
        // buildReport receives the service's order, a cached bitmap loaded from the book path and
        // user folder, the screen capture, the book info, the lowercased download URL and the page
        // index; whatever it returns becomes uploadedUrl.
        task.uploadedUrl = (new ReportHelper()).buildReport(task.shareType.order, PdfPageRenderer.loadCachedBitmapFile(task.appSettings.path, AppConfig.getUserFolder(task.shareInfo.userId), task.shareInfo.title), task.screenBitmap, task.shareInfo, task.localeInfo.downloadUrl.toLowerCase(), task.page.getPageIndex(), task.appSettings.path);
        // If buildReport throws, this line is skipped and screenBitmap keeps its bitmap.
        task.screenBitmap = null;
    }

    protected final Object doInBackground(Object aobj[])
    {
        // Cases 0 to 3 differ only in shareType; for example, taskType 1 on page 5 adds a Facebook
        // entry for relatedIds.get(5).
        switch (taskType)
        {
            default:
                break;
            case 2:
                running = true;
                shareType = LibraryBook.ShareService.PLURK;
                succeeded = shareInfo.addGroupEntry((String)shareInfo.relatedIds.get(page.getPageIndex()), shareType.label);
                if (succeeded)
                {
                    recordAndCapture();
                }
                break;
            case 1:
                running = true;
                shareType = LibraryBook.ShareService.FACEBOOK;
                succeeded = shareInfo.addGroupEntry((String)shareInfo.relatedIds.get(page.getPageIndex()), shareType.label);
                if (succeeded)
                {
                    recordAndCapture();
                }
                break;
            case 3:
                running = true;
                shareType = LibraryBook.ShareService.GOOGLEPLUS;
                succeeded = shareInfo.addGroupEntry((String)shareInfo.relatedIds.get(page.getPageIndex()), shareType.label);
                if (succeeded)
                {
                    recordAndCapture();
                }
                break;
            case 0:
                running = true;
                shareType = LibraryBook.ShareService.EMAIL;
                succeeded = shareInfo.addGroupEntry((String)shareInfo.relatedIds.get(page.getPageIndex()), shareType.label);
                if (succeeded)
                {
                    recordAndCapture();
                }
                break;
            case 4:
                // Type 4 returns before the analytics event and the failure checks.
                return null;
        }
        // shareType stays null when taskType is not 0 to 3, so no event is logged for those
        // values.
        if (shareType != null)
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put(LogActionNames.shareType, shareType.label);
            FlurryAgent.logEvent(LogActionNames.share, map);
        }
        // When adding the entry fails, a page with no group gets errorState 1. A page that already
        // has the group is still captured, but no pushed-page row is stored.
        if (running && !succeeded)
        {
            if (!shareInfo.hasGroup((String)shareInfo.relatedIds.get(page.getPageIndex())))
            {
                errorState = 1;
            } else
            {
                activity.runOnUiThread(new CaptureRunnable(this));
            }
        }
        return null;
    }

    protected final void onPostExecute(Object obj)
    {
        // Type 4 returns before the listeners are notified.
        if (taskType == 4)
        {
            (new AlertDialog.Builder(context)).setTitle(R.string.share_limit_title)
                    .setMessage(context.getString(R.string.share_limit_message) + shareInfo.maxSize + context.getString(R.string.share_limit_unit))
                    .setPositiveButton(R.string.dialog_ok, null).show();
            return;
        } else
        {
            // An errorState of -1 or 0 shows nothing.
            switch (errorState)
            {
            case 0:
            default:
                break;

            case 1:
                (new AlertDialog.Builder(context)).setTitle(R.string.share_error_title)
                        .setMessage(context.getString(R.string.share_limit_exceeded_message) + shareInfo.maxSize + context.getString(R.string.share_limit_unit))
                        .setPositiveButton(R.string.dialog_ok, null).show();
                break;
            }
        }
        // The obj parameter is reused as the iterator, and each listener's onComplete runs in list
        // order.
        for (obj = listeners.iterator(); ((Iterator) (obj)).hasNext(); ((Callback)((Iterator) (obj)).next()).onComplete()) { }
    }

    public ShareTask(Context context1, int i)
    {
        context = context1;
        taskType = i;
        listeners = new ArrayList();
    }

    protected final void onPreExecute()
    {
        running = false;
        succeeded = false;
        // -1 stands for no error, so a task that fails nowhere shows no dialog.
        errorState = -1;
    }

    /**
     * Runs on the background thread and stores the pushed-page row (title, service label, related
     * id) before the capture is queued on the UI thread.
     */
    private void recordAndCapture()
    {
        (new PushedPageDao()).insert(shareInfo.title, shareType.label, (String)shareInfo.relatedIds.get(page.getPageIndex()));
        activity.runOnUiThread(new CaptureRunnable(this));
    }
}
