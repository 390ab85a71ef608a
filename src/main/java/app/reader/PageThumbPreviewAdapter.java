package app.reader;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tw.edu.ncl.reader.R;

/**
 * Grid of page previews for the page indexes in positions, laid out in columns. Within a row the
 * pages lean towards each other, so two columns show facing pages.
 */
public final class PageThumbPreviewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Integer> positions = new ArrayList<Integer>();
	private ArrayList pageNames;
	private PdfPageRenderer renderer;
	private LibraryBook book;
	int columns;

	public PageThumbPreviewAdapter(ThumbPreviewActivity context, LibraryBook book, float scale, PdfPageRenderer renderer) {
		super();
		this.book = book;
		this.renderer = renderer;
		inflater = LayoutInflater.from(context);
		this.pageNames = book.getTags();
	}

	public final void setPositions(ArrayList<Integer> positions) {
		this.positions = positions;
	}

	public final int getCount() {
		return positions.size();
	}

	public final Object getItem(int position) {
		return positions.get(position);
	}

	public final long getItemId(int position) {
		return positions.get(position);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.thumb_preview_grid_view_item, null);
		}
		ThumbImageView img = (ThumbImageView) convertView.findViewById(R.id.image_frame);
		TextView banner = (TextView) convertView.findViewById(R.id.banner);
		int page = positions.get(position);
		img.setNeedAlign(columns > 1);
		img.setAlignLeft(columns > 1 && position % columns == columns - 1);
		img.setImageBitmap(null);
		banner.setText("");
		convertView.setTag(page);
		try {
			img.setImageBitmap(renderer.loadPreview((String) book.relatedIds.get(page)));
			convertView.setTag(page);
			if (pageNames == null || pageNames.isEmpty()) {
				banner.setText(page == 0 ? "c" : String.valueOf(page));
			} else {
				banner.setText((CharSequence) pageNames.get(page));
			}
		} catch (Exception e) {
			Log.w("PageThumbPreviewAdapter", "Cannot show preview for page " + page, e);
		}
		return convertView;
	}
}
