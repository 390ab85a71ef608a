/*
 * Updates a BookPreviewPanel when its pager selects a page: it marks the panel flipped and shows
 * the guide image at that position.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class PreviewPageChangeListener implements PagerState.OnPageChangeListener {

	private BookPreviewPanel owner;

	PreviewPageChangeListener(BookPreviewPanel owner){
		this.owner = owner; 
	}

	@Override
	public final void onScrollIdle(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float offset) {
	}

	@Override
	public final void onPageSelected(int position) {
		this.owner.flipped = true;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		// The position indexes the panel's imageNames, so the pages and the guide images must
		// match in count and order.
		final Bitmap bitmap = BitmapFactory.decodeResource(
				this.owner.context.getResources(),
				this.owner.context.getResources().getIdentifier(
						this.owner.imageNames[position], "drawable",
						this.owner.context.getPackageName()), options);

		this.owner.preview.setImageBitmap(bitmap);
	}

}
