/*
 * Popup for attaching tags to one book. The add button turns the typed text into a new tag on the
 * book, and the list shows every stored tag, marking those the book carries; tapping a row toggles
 * it. Fields are package-visible because TagInsertClickListener, TagSelectorItemClickListener and
 * TagInsertHandler read and change them.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import tw.edu.ncl.reader.R;

/**
 * 內容附加標籤
 * 
 * */
public final class TagInsertWindow extends PopupWindow {

	Context context;
	public LibraryBook note;
	private View contentView;
	EditText input;
	private Button addButton;
	ListView tagList;
	TagInsertHandler handler;

	TagSelectorAdapter adapter;

	@SuppressLint("HandlerLeak")
	@SuppressWarnings("deprecation")
	public TagInsertWindow(Context context, LibraryBook note) {
		super(context);
		this.context = context;
		this.note = note;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.tag_insert_window_layout, null);
		setContentView(contentView);
		// Handler() binds to the constructing thread's Looper, so the window must be built on a
		// thread that has one, such as the UI thread.
		handler = new TagInsertHandler(this);

		input = (EditText) contentView.findViewById(R.id.editText);
		addButton = (Button) contentView.findViewById(R.id.button);
		addButton.setOnClickListener(new TagInsertClickListener(this));

		tagList = (ListView) contentView.findViewById(R.id.tag_list);
		tagList.setOnItemClickListener(new TagSelectorItemClickListener(this));
		adapter = new TagSelectorAdapter(this.context, this.note);
		tagList.setAdapter(adapter);

		// The first load marks the tags whose names already appear in note.keywords.
		adapter.loadTags();
	}
}
