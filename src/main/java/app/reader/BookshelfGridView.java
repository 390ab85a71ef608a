/*
 * Draws a shelf background behind a grid of books by stacking two alternating tile bitmaps down
 * the view, then hands off to drawGridContent for the grid itself. reloadBackground loads the
 * portrait tiles and resetBackground the landscape ones. One of them must run before the first
 * draw, because onDraw reads the tile sizes.
 */
package app.reader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import tw.edu.ncl.reader.R;

public class BookshelfGridView extends CategoryCallback {
	private Bitmap firstTile, secondTile;
	private final float tileHeight2;
	private Context context;

public BookshelfGridView(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.context = context;
	this.tileHeight2 = (int) context.getResources().getDimension(
			R.dimen.bookshelf_grid_tile_height);
}

@Override
public void onDraw(Canvas canvas) {

	canvas.save();
	Resources res = context.getResources();
	// Shifts the pattern down past the top offset and header height so the tiles line up with the
	// grid rows.
	canvas.translate(0, res.getDimension(R.dimen.bookshelf_grid_top_offset)+ res.getDimension(R.dimen.bookshelf_grid_header_height));

	// Starting from the first child's top lets the tiles scroll with the content, since that top
	// goes negative when scrolled.
	int top = 0;
	if (this.getChildCount() > 0)
		top = this.getChildAt(0).getTop();

	int width = firstTile.getWidth();
	int height = firstTile.getHeight();
	int right = this.getWidth();
	int bottom = this.getHeight();

	// alternate the two shelf tiles, keeping the pattern stable while scrolling
	int tile = 0;
	if (this.getFirstVisiblePosition() % 2 != 0)
		tile = 1;

	while (top < bottom) {
		try {
			if (tile % 2 == 0) {
				canvas.drawBitmap(firstTile, new Rect(0, 0, width, height),
						new RectF(0, top, right, top + height), null);


			} else {
				canvas.drawBitmap(secondTile, new Rect(0, 0, width, height),
						new RectF(0, top, right, top + height), null);
			}
			++tile;

			// Each step advances by the dimension-based tile height, not the bitmap height, so
			// tiles overlap or leave gaps when the two differ.
			top += tileHeight2;
		} catch (Exception e) {
			break;
		}
	}

	canvas.restore();
	super.drawGridContent(canvas);
}

@Override
public final void reloadBackground() {
	Resources r = this.getResources();
	firstTile = BitmapFactory.decodeResource(r,
			R.drawable.ntl_bookshelf_portrait_first);
	secondTile = BitmapFactory.decodeResource(r,
			R.drawable.ntl_bookshelf_portrait_second);
}

@Override
public final void resetBackground() {
	Resources r = this.getResources();
	firstTile = BitmapFactory.decodeResource(r,
			R.drawable.ntl_bookshelf_landscape_first);
	secondTile = BitmapFactory.decodeResource(r,
			R.drawable.ntl_bookshelf_landscape_second);
}
}
