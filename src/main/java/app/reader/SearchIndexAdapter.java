/*
 * Backs a list of search hits. Each SearchResultItem becomes a row showing a thumbnail from the
 * book's thumbs folder, its title and a page label. Rows reuse convertView along with a
 * SearchIndexViewHolder stored as the view tag, so findViewById runs only when a row is first
 * inflated.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public final class SearchIndexAdapter extends BaseAdapter {
	private String bookDir;
	private ArrayList items;
	private LayoutInflater inflater;
	private BookActivity context;

	public SearchIndexAdapter(BookActivity context, ArrayList list, String dir) {
		this.items = list;
		this.context = context;
		this.bookDir = dir;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public final long getItemId(int i) {
		// The position doubles as the id, since items carry no id of their own.
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewGroup) {
		items.get(i);
		View convertView = view;
		SearchIndexViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.search_index_item, null);
			holder = new SearchIndexViewHolder();
			holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.pageView = (TextView) view.findViewById(R.id.page);
			view.setTag(holder);
		} else {
			holder = (SearchIndexViewHolder) view.getTag();
		}

		holder.thumbnail.setImageBitmap(loadThumbnail(((SearchResultItem) items.get(i)).thumbFile));
		holder.titleView.setText(((SearchResultItem) items.get(i)).title);
		holder.pageView.setText(
				"\u672c\u66f8\u7b2c" + ((SearchResultItem) items.get(i)).pageNumber + "\u9801");
		return view;
	}

	private Bitmap loadThumbnail(String thumbFile) {
		Bitmap bitmap = null;
		// Turns "p12.pdf" into bookDir + "thumbs/p12.jpg". Only a trailing "pdf" is replaced, and
		// bookDir must already end with a separator.
		thumbFile = bookDir + "thumbs/" + thumbFile.replaceAll("pdf$", "jpg");
		File file = new File(thumbFile);
		// A missing or undecodable file gives null, and setImageBitmap(null) then shows no image
		// in the row.
		if (file.exists()) {
			try {
				InputStream stream = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return bitmap;
	}
}
