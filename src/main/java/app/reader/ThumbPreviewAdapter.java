/*
 * Supplies the cells of a thumbnail grid for one book. pageNumbers holds Integer page indexes.
 * Each cell loads a preview through onPick using note.relatedIds at that index and labels it with
 * the page's tag name, or with the index when the book has no tags. A matching PageThumbnail's
 * pageId replaces the second label. Callers fill pageNumbers and annotations after construction.
 */
package app.reader;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import tw.edu.ncl.reader.R;

public final class ThumbPreviewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	public ArrayList<PageThumbnail> annotations;
	/**
	 * Raw list of Integer indexes, one per cell, so getCount is its size.
	 */
	public ArrayList pageNumbers;
	/**
	 * Read from the book once at construction, so later tag changes are not seen.
	 */
	private ArrayList pageNames;
	private PdfPageRenderer onPick;
	private ThumbPreviewActivity context;
	private LibraryBook note;
	private float scale;

	public ThumbPreviewAdapter(ThumbPreviewActivity context,
			LibraryBook note, float scale, PdfPageRenderer onPick) {
		super();
		this.context = context;
		this.note = note;
		inflater = LayoutInflater.from(context);
		this.scale = scale;
		this.onPick = onPick;

		this.pageNames = note.getTags();
		// 註釋
		this.annotations = new ArrayList<PageThumbnail>();
		// 顯示的頁面
		this.pageNumbers = new ArrayList();
	}

	public final int getCount() {
		return pageNumbers.size();
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused, so the resets below stop a failed load from showing the
		// previous page's image or labels.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.thumb_preview_grid_note_item,
					null);
		}
		ThumbImageView img = (ThumbImageView) convertView
				.findViewById(R.id.image_frame);
		img.setNeedAlign(false);
		TextView text1 = (TextView) convertView.findViewById(R.id.banner);
		TextView text2 = (TextView) convertView.findViewById(R.id.banner2);
		img.setImageBitmap(null);
		text1.setText("");
		text2.setText("");
		convertView.setTag(null);
		try {
			// pageNumbers holds Integer indexes into relatedIds and pageNames. Any exception while
			// loading or labelling is caught and logged, and the cell keeps what was set so far.
			Bitmap raw = this.onPick.loadPreview((String) note.relatedIds.get((Integer) pageNumbers
					.get(position)));
			img.setImageBitmap(raw);
			// Default second label, replaced when an annotation matches this page.
			text2.setText("(螢光筆)");
			// The view's tag holds the Integer page index, so code holding the cell can recover
			// it.
			convertView.setTag(pageNumbers.get(position));
			// 一般註記，無標籤取頁碼，有標籤取標籤
			if (pageNames == null || pageNames.isEmpty()) {
				// For example, index 0 shows "c" and index 5 shows "5".
				if ((Integer) pageNumbers.get(position) == 0) {
					text1.setText("c");
				} else {
					text1.setText(String.valueOf(pageNumbers.get(position)));
				}
			} else {
				text1.setText((CharSequence) pageNames
						.get((Integer) pageNumbers.get(position)));
			}
			// 此頁有註釋時改顯示註釋內容
			Iterator iter = annotations.iterator();
			while (iter.hasNext()) {
				PageThumbnail ann = (PageThumbnail) iter.next();
				// The loop stops at the first annotation for this page.
				if (ann.pageNumber == (Integer) pageNumbers.get(position)) {
					text2.setText(ann.pageId);
					break;
				}
			}

		} catch (Exception e1) {
			Log.e("ThumbPreviewAdapter", "Failed to show preview at position " + position, e1);
		}
		return convertView;
	}
}
