/*
 * Shows a two-level category list in a popup. Level 0 lists categories, and level 1 lists the
 * subcategories of the chosen parent. The listeners change level, parentPosition and childPosition
 * directly, and the adapter reads them on each refresh. So a change must be followed by
 * notifyDataSetChanged, and setLevel does not refresh by itself.
 */
package app.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.edu.ncl.reader.R;

public final class CategoryPopup extends PopupWindow {

	CategoryAdapter adapter;
	private View contentView;
	private ListView listView;
	private ImageView backButton;
	private Context context;
	CategoryCallback categoryCallback;
	int level;

	int parentPosition;
	int childPosition;

	/**
	 * categories holds row titles as CharSequence. subcategories holds one List of titles per
	 * category, at the same index.
	 */
	ArrayList categories;
	ArrayList subcategories;

	public CategoryPopup(Context context) {

		super(context);

		this.context = context;

		contentView = View.inflate(context,
				R.layout.category_listview_layout, null);
		setContentView(contentView);

		level = 0;

		parentPosition = 0;
		childPosition = 0;

		backButton = (ImageView) contentView.findViewById(R.id.book_back);
		backButton.setOnClickListener(new CategoryBackClickListener(this));

		listView = (ListView) contentView.findViewById(R.id.list_view);
		adapter = new CategoryAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CategoryListItemClickListener(this));
	}

	/**
	 * The back button is shown and clickable only above level 0. At level 0 it stays INVISIBLE,
	 * which keeps its space.
	 */
	public final void setLevel(int i) {
		level = i;
		boolean visible = (level == 0) ? false : true;
		backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		backButton.setClickable(visible);
	}

	final class CategoryAdapter extends BaseAdapter {

		private CategoryPopup popup;
		private LayoutInflater inflater;

		public CategoryAdapter() {
			
			this.popup = CategoryPopup.this;
			inflater = LayoutInflater.from(popup.context);
		}

		@Override
		public final int getCount() {
			// The list is empty until categories is set. At level 1 the count is the size of the
			// parent's list, so parentPosition must be a valid index into subcategories.
			if (popup.categories == null) {
				return 0;
			}
			return popup.level == 0 ? popup.categories.size()
					: ((List) popup.subcategories.get(popup.parentPosition))
							.size();
		}

		@Override
		public final Object getItem(int position) {
			// Rows are built directly from the popup's lists, so getItem and getItemId carry no
			// data.
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.category_item_layout,
						null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.category_title);
				holder.arrowView = (ImageView) convertView
						.findViewById(R.id.category_arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A recycled row may still carry an arrow and listener from another category, so both
			// are cleared before the current position decides.
			holder.arrowView.setVisibility(View.GONE);
			holder.arrowView.setOnClickListener(null);

			if (popup.level == 0) {

				holder.titleView.setText((CharSequence) popup.categories
						.get(position));

				// Only categories with subcategories get the drill-down arrow
				if (((List) popup.subcategories.get(position)).size() != 0) {
					holder.arrowView.setVisibility(View.VISIBLE);
					holder.arrowView.setTag(Integer.valueOf(position));
					holder.arrowView.setOnClickListener(popup.itemClickHandler);
				}
			} else {
				holder.titleView.setText((CharSequence) ((List) popup.subcategories
						.get(popup.parentPosition)).get(position));
			}

			// Makes rows fill the list width and wrap their height, since -1 and -2 are the
			// MATCH_PARENT and WRAP_CONTENT values.
			convertView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));

			return convertView;
		}

		final class ViewHolder {
			private CategoryAdapter adapter;
			TextView titleView;
			ImageView arrowView;

			ViewHolder() {
				
				this.adapter = CategoryAdapter.this;
			}
		}
	}

	/**
	 * All arrows share one listener, which finds its row through the Integer tag set in getView.
	 */
	private CategoryItemClickListener itemClickHandler = new CategoryItemClickListener(
			this);
}
