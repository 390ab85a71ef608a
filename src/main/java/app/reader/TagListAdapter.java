/*
 * Backs the tag display list. refresh walks the cached book entries and skips invisible books.
 * When the displayFreeBook preference is false, it also skips keys containing the premium_book
 * string. For each remaining book it records the lowercased downloadUrl and version, and it sums a
 * count for the show-all row. BookTagDao then builds the tag map from those lists. Row 0 shows all
 * books, followed by one row per sorted tag, each with a delete icon in edit mode.
 */
package app.reader;

import activity.LibraryActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tw.edu.ncl.reader.R;

public final class TagListAdapter extends BaseAdapter {
	/**
	 * Parallel lists: index i in both describes the same cached book, and the confirm listeners
	 * walk them by index.
	 */
	ArrayList<String> ids, titles;
	/**
	 * Ascending copy of tagMap's keys. Row p greater than 0 shows sortedKeys[p-1].
	 */
	String[] sortedKeys;
	/**
	 * Raw map from tag name to TagInfo, built by BookTagDao and null until the first refresh.
	 */
	HashMap tagMap;

	private final String prefName = "bookFilterPreference";
	private final String displayFreeBook = "displayFreeBook";
	private LayoutInflater inflater;
	public TagChangeListener listener;
	LibraryActivity activity;
	/**
	 * Toggled by ToggleEditClickListener and read by getView and TagItemClickListener to choose
	 * between selecting and editing.
	 */
	boolean editMode = false;

	public TagListAdapter(LibraryActivity activity) {
		super();
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
	}

	// 總筆數
	private int totalCount = 0;

	// 更新
	public final void refresh() {
		totalCount = 0;
		titles = new ArrayList<String>();
		ids = new ArrayList<String>();
		SharedPreferences pref = activity.getSharedPreferences(
				prefName, Context.MODE_PRIVATE);
		// Defaults to true, so every visible book is listed until the preference is stored as
		// false.
		boolean displayFree = pref.getBoolean(displayFreeBook, true);
		// The shared CacheManager is created on demand if no instance exists yet.
		if (CacheManager.instance == null) {
			CacheManager.instance = new CacheManager();
		}
		Iterator<String> keys = CacheManager.instance.entries.keySet()
				.iterator();
		LibraryStore store = new RecordStore();
		while (keys.hasNext()) {
			String key = keys.next();
			if (CacheManager.instance == null) {
				CacheManager.instance = new CacheManager();
			}
			BookRecord book = CacheManager.instance.entries.get(key);

			// Books with visible false contribute neither a title nor a count.
			if (!book.visible)
				continue;

			if (!displayFree && key.contains(activity.getString(R.string.premium_book)))
				continue;
			if (CacheManager.instance == null) {
				CacheManager.instance = new CacheManager();
			}
			book = CacheManager.instance.entries.get(key);
			// One add to titles and one to ids for each kept book keeps the two lists aligned.
			titles.add(book.downloadUrl.toLowerCase());
			ids.add(book.version);
			// The show-all row displays this sum of countBooks over all kept books.
			totalCount += store.countBooks(book, "", "");
		}
		tagMap = new BookTagDao().buildTagMap(titles, ids);
		// Sorted by String natural order: keys {"b", "a"} become ["a", "b"], so row 1 shows "a".
		sortedKeys = (String[]) tagMap.keySet().toArray(new String[] {});
		java.util.Arrays.sort(sortedKeys);
		notifyDataSetChanged();
	}

	// 總筆數
	public final int getCount() {
		// One extra row for show-all; before the first refresh the list is empty.
		if (tagMap != null)
			return tagMap.size() + 1;
		else
			return 0;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		// A fresh view is inflated on every call, so the delete icon and listener never carry over
		// from a recycled row.
		convertView = inflater.inflate(R.layout.tag_display_item, null);
		TextView text = (TextView) convertView.findViewById(R.id.title);
		String key;
		int count;
		ImageView delete = (ImageView) convertView
				.findViewById(R.id.delete_icon);
		TextView total = (TextView) convertView
				.findViewById(R.id.total_lable);
		// Hidden by default; only tag rows in edit mode show it.
		delete.setVisibility(View.GONE);
		if (position == 0) {
			text.setText(activity.getString(R.string.show_all));
			count = totalCount;
		} else {
			// 顯示 tag 名稱
			// key is tag
			key = sortedKeys[position - 1];
			text.setText(key);

			if (editMode) {
				delete.setVisibility(View.VISIBLE);
				delete.setOnClickListener(new TagDeleteClickListener(this, key));
			}

			// 根據 tag 取數量
			TagInfo n = (TagInfo) tagMap.get(key);
			// A tag with null items shows a count of 0.
			count = n.items == null ? 0 : n.items.size();
		}
		total.setText(String.valueOf(count));
		return convertView;
	}
}
