package app.reader;

import android.content.DialogInterface;

/**
 * 下載前的裝置確認失敗時，提示視窗的確定鍵：書籍維持未下載，開啟該帳號的裝置清單，可登出其他裝置後再下載。
 */
final class DownloadErrorClickListener implements DialogInterface.OnClickListener {
	private BookDownloadStartTask task;

	DownloadErrorClickListener(BookDownloadStartTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new DevicePopup(task.callback.activity, task.info.detail).showAtLocation(task.callback.getHostView(), 17, 0, 0);
	}
}
