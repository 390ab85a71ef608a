/*
 * A list row that inflates reader_thumb_list_item into itself and exposes its image and label
 * views. It also stores an ok flag and a reloader that callers set; nothing here reads the flag or
 * invokes the reloader.
 */
package app.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.edu.ncl.reader.R;

public final class ThumbListItem extends LinearLayout {
	
	public ImageView thumbView;
	public TextView labelView;
	
	public ReaderImageView.Reloader thumbReloader;
	
	public boolean ok;
	
	public final void setOK(boolean enabled) {
		ok = enabled;
	}
	
	public final void setThumbReloader(ReaderImageView.Reloader reloader) {
		thumbReloader = reloader;
	}

	public ThumbListItem(Context context) {
		super(context);
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// The layout is inflated without a parent and then added with wrap_content. Because it
		// becomes a child of this row, findViewById on this row finds its views.
		View view = LayoutInflater.from(context).inflate(R.layout.reader_thumb_list_item, null);
		
		addView(view, params);
		
		thumbView = (ImageView) findViewById(R.id.thumbImageView);
		labelView = (TextView) findViewById(R.id.titleTextView);
	}
	
}
