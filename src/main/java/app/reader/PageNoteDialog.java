/*
 * Shows the annotation layout in a fullscreen translucent dialog, and can shrink the layout
 * parameters of a view tree.
 */
package app.reader;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tw.edu.ncl.reader.R;

public final class PageNoteDialog extends Dialog{
	public View contentView ;
	public float scale ;
	public PageNoteDialog(BookActivity reader){
		super(reader,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		LayoutInflater inflater = LayoutInflater.from(reader);
		contentView=inflater.inflate(R.layout.new_reader_annotation_dialog, null);
		setContentView(contentView);
	}
	
	/**
	 * Children are handled before the view itself, and every view in the tree, including the root,
	 * must carry MarginLayoutParams or the cast throws. Margins are always divided by 1.5 whatever
	 * f is, while explicit sizes are divided by f. The FILL_PARENT and WRAP_CONTENT sentinels are
	 * skipped so they keep their meaning. For example, a margin of 30 becomes 20, and a width of
	 * 300 with f=2 becomes 150.
	 */
	public final void scaleLayout(View view, float f)
	{
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				scaleLayout(((ViewGroup) view).getChildAt(i), f);
		}
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

		params.leftMargin = (int) (params.leftMargin / 1.5);
		params.topMargin = (int) (params.topMargin / 1.5);
		params.rightMargin = (int) (params.rightMargin / 1.5);
		params.bottomMargin = (int) (params.bottomMargin / 1.5);
		if ((params.width != ViewGroup.LayoutParams.FILL_PARENT) && (params.width != ViewGroup.LayoutParams.WRAP_CONTENT))
			params.width /= f;
		if ((params.height != ViewGroup.LayoutParams.FILL_PARENT) && (params.height != ViewGroup.LayoutParams.WRAP_CONTENT))
			params.height /= f;
	}
}
