package app.reader;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Signs an account in to a library with user name and password. On status 0 the account is
 * stored and added to the open accounts; result holds the service's message.
 */
public final class LibraryLoginTask extends AsyncTask<Void, Void, Void> {
    public ArrayList<Action> listeners = new ArrayList<Action>();
    public int status = -1;
    public String result;
    private Context context;
    private String user;
    private String store;
    private String password;
    private String selectedLibrary;
    private EpubBook library;

    public LibraryLoginTask(Context context, String user, String store, String password, String selectedLibrary, EpubBook library) {
        this.context = context;
        this.user = user;
        this.store = store;
        this.password = password;
        this.selectedLibrary = selectedLibrary;
        this.library = library;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        String url = (library.title != null ? library.title : library.rootDir) + "/login";
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><body><userId><![CDATA[" + user + "]]></userId><password><![CDATA["
                + password + "]]></password><store><![CDATA[" + store + "]]></store><colibId><![CDATA["
                + (selectedLibrary == null ? "" : selectedLibrary) + "]]></colibId></body>";
        try {
            InputStream stream = ReaderFactory.createReader(CodeKind.MODE_ONE).post(url, body);
            List reply;
            try {
                reply = new XmlChildMapReader(stream).readTagMaps("response");
            } finally {
                stream.close();
            }
            HashMap values = (HashMap) reply.get(0);
            result = (String) values.get("message");
            status = Integer.parseInt((String) values.get("status"));
            if (status != 0) {
                return null;
            }
            BookRecord record = new BookRecord();
            record.detail = library;
            record.libraryId = library.path;
            record.vendorId = library.path;
            record.version = library.path;
            record.downloadUrl = user;
            record.idList = (String) values.get("userId");
            record.token = library.language;
            record.hash = (String) values.get("token");
            record.title = (String) values.get("name");
            record.fileType = selectedLibrary;
            record.visible = true;
            record.enabled = true;
            record.lastReadDate = new java.util.Date();
            record.downloadDate = record.lastReadDate;
            if (CacheManager.instance == null) {
                CacheManager.instance = new CacheManager();
            }
            SqlRecordStore store = new SqlRecordStore();
            if (CacheManager.instance.entries.containsKey(library.path + user.toLowerCase())) {
                new SecureRecordStore(store).updateRecord(record);
            } else {
                store.insertRecord(record);
            }
            CacheManager.instance.add(record);
        } catch (Exception e) {
            status = -1;
            result = context.getString(tw.edu.ncl.reader.R.string.message_failure);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void unused) {
        for (Action listener : listeners) {
            listener.execute();
        }
    }
}
