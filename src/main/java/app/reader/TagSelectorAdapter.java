/*
 * Lists every tag in TagStore for the tag insert window. loadTags fetches the list, sets dirty on
 * each TagInfo whose name equals one of note.keywords, and redraws. getView shows the login icon
 * for marked tags and the logout icon for the rest.
 */
package app.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tw.edu.ncl.reader.R;

public final class TagSelectorAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	LibraryBook note;
	/**
	 * Raw list of TagInfo, null until loadTags, so getCount returns 0 before the first load.
	 */
	ArrayList tags;

	public TagSelectorAdapter(Context context, LibraryBook note) {
		super();
		inflater = LayoutInflater.from(context);
		this.note = note;
	}

	/**
	 * 標籤初始為註記書所有
	 */
	public final void loadTags() {
		tags = new TagStore().getTags();
		// Must be non-null; it is walked once per tag, costing tags times keywords comparisons.
		List keywords = note.keywords;
		for (int i = 0; i < tags.size(); i++) {
			TagInfo tag = (TagInfo) tags.get(i);
			Iterator iter = keywords.iterator();
			while (iter.hasNext()) {
				String item = (String) iter.next();
				// Matching is exact and case-sensitive, so "Work" does not mark "work".
				if (tag.name.equals(item)) {
					// dirty is only set here, never cleared, so the marks depend on the list
					// getTags returns.
					tag.dirty = true;
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	public final int getCount() {
		if (tags != null) {
			return tags.size();
		}
		return 0;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// Each row is inflated anew, ignoring convertView.
		convertView = inflater.inflate(R.layout.tag_selector_item, null);
		TextView text = (TextView) convertView.findViewById(R.id.title);
		text.setText(((TagInfo) tags.get(position)).name);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		if (!((TagInfo) tags.get(position)).dirty) {
			image.setImageResource(R.drawable.library_list_item_tag_logout);
		} else {
			image.setImageResource(R.drawable.library_list_item_tag_login);
		}
		return convertView;
	}

}
