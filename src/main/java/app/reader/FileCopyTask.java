package app.reader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import tw.edu.ncl.reader.R;

/**
 * 把書檔資料夾複製到新的儲存位置，完成後通知 listeners
 */
public final class FileCopyTask extends AsyncTask {
    public ArrayList<Action> listeners = new ArrayList<Action>();
    public boolean succeeded;
    private Activity activity;
    private File source;
    private File destination;
    private ProgressDialog progressDialog;

    public FileCopyTask(Activity activity, File source, File destination) {
        this.activity = activity;
        this.source = source;
        this.destination = destination;
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(activity.getString(R.string.SAVE_DIALOG_NOTE));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        try {
            FileUtils.copyRecursively(source, destination);
            succeeded = true;
        } catch (IOException e) {
            e.printStackTrace();
            succeeded = false;
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        progressDialog.dismiss();
        Iterator<Action> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().execute();
        }
    }
}
