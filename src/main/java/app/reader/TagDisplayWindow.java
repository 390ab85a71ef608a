/*
 * Popup listing the library's tags with book counts. The edit label toggles the adapter's
 * editMode. Row taps go to TagItemClickListener, which either stores the chosen TagInfo in
 * selectedTag and dismisses, or, in edit mode, offers a rename. The adapter is filled once here by
 * refresh. Renames notify this window's listener, while deletes notify the adapter's own listener.
 */
package app.reader;

import activity.LibraryActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import tw.edu.ncl.reader.R;

public final class TagDisplayWindow extends PopupWindow {
	private View contentView;
	private ListView tagList;
	LibraryActivity activity;
	public TagListAdapter adapter;
	public TagInfo selectedTag;
	public TagChangeListener listener;

	@SuppressWarnings("deprecation")
	public TagDisplayWindow(LibraryActivity activity) {
		super(activity);
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.tag_display_window_layout, null);
		setContentView(contentView);
		TextView edit = (TextView) contentView.findViewById(R.id.edit_tag);
		edit.setOnClickListener(new ToggleEditClickListener(this, edit));

		tagList = (ListView) contentView.findViewById(R.id.tag_list);
		tagList.setOnItemClickListener(new TagItemClickListener(this));
		adapter = new TagListAdapter(activity);
		tagList.setAdapter(adapter);

		adapter.refresh();
	}
}
