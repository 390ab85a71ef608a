/*
 * Builds the rows of a phone settings list from items, a list of label strings. The two labels for
 * enabling edits and for language settings are view type 1: 80 px high, dark gray background,
 * black text and not clickable. All other labels are type 0: 100 px high, transparent background
 * and white text. Positions 0 and 1 get fixed icons. The history setting entry gets an on or off
 * suffix read from shared preferences.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tw.edu.ncl.reader.R;

public final class PhoneSettingAdapter extends BaseAdapter {

	/**
	 * 系統資源
	 */
	private Context context;

	/**
	 * 系統渲染器
	 */
	private LayoutInflater inflater;

	/**
	 * 項目清單
	 */
	ArrayList items;

	/**
	 * 建構元
	 * 
	 * @param ctx
	 */
	public PhoneSettingAdapter(Context ctx) {
		this.context = ctx;
		inflater = LayoutInflater.from(ctx);
		// items starts empty, so getCount returns 0 until something adds labels.
		items = new ArrayList();
	}

	@Override
	public int getCount() {
		if (items != null)
			return items.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder saves the view lookups in the row's tag. This works because every row
		// inflates the same layout.
		ViewHolder holder = null;
		AbsListView.LayoutParams params = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.phone_setting_page_item,
					null);
			holder = new ViewHolder();
			holder.icon = ((ImageView) convertView
					.findViewById(R.id.setting_item_icon));
			holder.label = ((TextView) convertView
					.findViewById(R.id.setting_item_label));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set height, background and text color, so a reused row never keeps the
		// look of its earlier type.
		if (getItemViewType(position) == 0) {
			params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 100);
			convertView.setBackgroundColor(Color.argb(0, 0, 0, 0));
			holder.label.setTextColor(context.getResources().getColorStateList(
					R.drawable.white));

		} else {
			params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 80);
			convertView.setBackgroundColor(Color.argb(255, 76, 76, 76));
			holder.label.setTextColor(context.getResources().getColorStateList(
					R.drawable.black));
		}
		// Rows past position 1 get background resource 0, which clears any icon left on a recycled
		// row.
		if (position == 0) {
			holder.icon
					.setBackgroundResource(R.drawable.phone_icon_my_bookshelf_small);
		}

		else if (position == 1) {
			holder.icon.setBackgroundResource(R.drawable.phone_icon_history);
		} else {
			holder.icon.setBackgroundResource(0);
		}
		holder.icon.setVisibility(View.VISIBLE);
		// The suffix reads displayFreeBook from bookFilterPreference and defaults to true. With
		// nothing stored, the label becomes the entry text plus " : " plus the on string.
		if (context.getString(R.string.phone_history_history_setting_entry)
				.equals(items.get(position))) {
			SharedPreferences pref = context.getSharedPreferences(
					"bookFilterPreference", // 設定項目名稱
					Context.MODE_PRIVATE);
			String isOpen = " : " + context.getString(R.string.phone_history_history_setting_off);
			if (pref.getBoolean("displayFreeBook", true))
				isOpen = " : " + context.getString(R.string.phone_history_history_setting_on);
			holder.label.setText((String) items.get(position) + isOpen);
		} else {
			holder.label.setText((CharSequence) items.get(position));
		}
		convertView.setLayoutParams(params);
		return convertView;
	}

	/**
	 * 渲染器型態定義
	 */
	static final class ViewHolder {
		ImageView icon;

		TextView label;
	}

	/**
	 * Returns only 0 or 1, which stays inside the range set by getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		if (((String) items.get(position)).equals(context
				.getString(R.string.phone_history_enable_edit))
				|| ((String) items.get(position))
						.equals(context
								.getString(R.string.phone_setting_language_setting_entry)))
			return 1;
		return 0;

	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		// Type 1 rows cannot be tapped. All other rows use BaseAdapter's answer.
		if (getItemViewType(position) == 1) {
			return false;
		}
		return super.isEnabled(position);
	}
}
