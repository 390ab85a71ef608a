package app.reader;

import activity.LibraryActivity;

import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 將帳號下的另一台裝置註銷。
 */
public final class DeviceRemoveTask extends AsyncTask<Void, Void, Void> {
	private LibraryActivity activity;
	private BookRecord account;
	private String deviceId;
	public boolean succeeded;
	public ArrayList<Action> listeners = new ArrayList<Action>();

	public DeviceRemoveTask(LibraryActivity activity, BookRecord account, String deviceId) {
		this.activity = activity;
		this.account = account;
		this.deviceId = deviceId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			EpubBook library = account.detail;
			NetworkConfig reader = ReaderFactory.createReader(CodeKind.MODE_ONE);
			reader.setCallback(account);
			InputStream stream = reader.post((library.title != null ? library.title : library.rootDir) + "/device/remove",
					"<?xml version=\"1.0\" encoding=\"utf-8\"?><body><userId><![CDATA[" + account.idList
							+ "]]></userId><token><![CDATA[" + account.hash + "]]></token><deviceId><![CDATA["
							+ deviceId + "]]></deviceId></body>");
			List maps;
			try {
				maps = new XmlChildMapReader(stream).readTagMaps("response");
			} finally {
				stream.close();
			}
			succeeded = maps.size() > 0 && "true".equals(((HashMap) maps.get(0)).get("result"));
		} catch (Exception e) {
			succeeded = false;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {
		for (Action listener : listeners) {
			listener.execute();
		}
	}
}
