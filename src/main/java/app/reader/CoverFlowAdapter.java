/*
 * Supplies the cover-flow pager with one ImageView per drawable named in a string-array resource,
 * decoding each image when its page is created and releasing it when the page is destroyed.
 */
package app.reader;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import tw.edu.ncl.reader.R;

public final class CoverFlowAdapter extends PagerAdapter {

	private Context context;
	private String[] imageNames;

	public CoverFlowAdapter(Context context) {
		this.context = context;
		imageNames = context.getResources().getStringArray(
				R.array.coverflow_images);
	}

	@Override
	public final int getCount() {
		return imageNames.length;
	}

	@Override
	public final boolean isViewFromObject(View view, ImageView object) {
		return view == object;
	}


	  @Override
	  public final ImageView createView(PagerState container, int position) {

	    // RGB_565 uses two bytes per pixel instead of four, and a sample size of 2 halves each
	    // side; e.g. a 1200x800 image decodes to 600x400.
	    BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// full resolution only on extra-large screens
		options.inSampleSize = 2;
		if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_XLARGE){
		  options.inSampleSize = 1;
		}
	    // The name is resolved to a drawable id at run time; a name with no matching drawable
	    // yields id 0.
	    final Bitmap bitmap = BitmapFactory.decodeResource(
				context.getResources(),context.getResources().getIdentifier(
						imageNames[position], "drawable",
						context.getPackageName()), options);

	    ImageView imageView = new ImageView(context);        
	    imageView.setImageBitmap(bitmap);
	    container.addView(imageView, 0);

	    return imageView;
	  }

	   /**
	    * Clears the view's bitmap before removing it, so the page no longer holds the decoded
	    * image.
	    */
	   @Override
	   public final void destroyView(PagerState container, ImageView view) {

	     ((ImageView)view).setImageBitmap(null);
	     container.removeView((ImageView)view);

	   }

}
