/*
 * Adapter that shows one text row per label string. It inflates a fresh row on every getView call
 * instead of reusing convertView. Its count is the array length, so the labels must not be null.
 */
package app.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tw.edu.ncl.reader.R;

public final class ShareListAdapter extends BaseAdapter {
	private String labels[] = null;
	private LayoutInflater inflater;

	public ShareListAdapter(Context context, String labels[]) {
		this.inflater = LayoutInflater.from(context);
		this.labels = labels;
	}

	public final int getCount() {
		return this.labels.length;
	}

	@Override
	public final Object getItem(int pos) {
		return null;
	}

	@Override
	public final long getItemId(int pos) {
		return 0L;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		convertView = this.inflater.inflate(R.layout.share_item, null);
		TextView textView = (TextView) convertView
				.findViewById(R.id.pushListItemText);
		textView.setText(this.labels[pos]);
		return convertView;
	}
}
