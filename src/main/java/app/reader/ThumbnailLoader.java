/*
 * Loads the cached cover bitmap for one item, looked up by item.first under the current library's
 * path, and sets it on the row's thumbnail view.
 */
package app.reader;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import tw.edu.ncl.reader.R;

final class ThumbnailLoader implements Runnable {
  private CategoryCallback owner;
  
  private StringPair item;
  
  private RelativeLayout layout;
  
  ThumbnailLoader(CategoryCallback owner, StringPair item, RelativeLayout layout) {
    this.owner = owner;
    this.item = item;
    this.layout = layout;
  }
  
  @Override
  public void run() {
    Bitmap thumbnail = CoverLoader.loadCachedBitmap(owner.currentLibrary.path, item.first);
    // When no cached bitmap exists, the thumbnail view keeps whatever image it already shows.
    if (thumbnail != null) {
      ImageView mImage = (ImageView)layout.findViewById(R.id.category_item_thumbnail);
      mImage.setImageBitmap(thumbnail);
    } 
  }
}
