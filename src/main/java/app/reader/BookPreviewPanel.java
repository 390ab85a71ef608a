/*
 * Shows a large preview image beside a pager of guide images; PreviewPageChangeListener swaps the
 * preview to the selected page's image and marks the panel flipped.
 */
package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tw.edu.ncl.reader.R;

public class BookPreviewPanel extends LinearLayout {

	private PagerState pager;
	ImageView preview;
	private Button button;
	public boolean flipped = false;
	Context context;
	String[] imageNames;

	public BookPreviewPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.imageNames = context.getResources().getStringArray(R.array.guide_images);
	}

	/**
	 * Must run after the children are inflated, since each lookup finds a child by id.
	 */
	public final void initViews(){

		 preview = (ImageView) this.findViewById(R.id.previewPanelImage);
		 pager = (PagerState) this.findViewById(R.id.previewCoverPager);
		 button = (Button) this.findViewById(R.id.previewButton);
		 pager.setOnPageChangeListener(new PreviewPageChangeListener(this));

	}

	@Override
	public void finalize(){
		try {
			super.finalize();
		} catch (Throwable e) {
		}
	}

	public void setFlip(boolean flip) {
		this.flipped = flip;
	}
}
