/*
 * Paints a bookshelf backdrop under a grid by repeating two shelf tile bitmaps in turn, from the
 * first visible row down to the bottom of the view, then calls onDrawBase to draw the grid.
 * loadPortraitBackground and loadLandscapeBackground swap the tile pair for the orientation. One
 * of them must be called before drawing, since onDraw reads firstTile's size.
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

public class BookshelfView extends CabinetGridView {
	private Bitmap firstTile;
	private Bitmap secondTile;
	private Context context;
	private final float tileHeight;

	public BookshelfView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		this.tileHeight = context.getResources().getDimension(R.dimen.bookshelf_tile_height);
	}

	@Override
	 public void onDraw(Canvas canvas) 
	{
		canvas.save();
		// save and restore keep this downward shift from affecting the grid drawn afterwards.
		canvas.translate(0, context.getResources().getDimension(R.dimen.bookshelf_tile_offset));

		int top = 0;
		if (this.getChildCount() > 0) top = this.getChildAt(0).getTop();

		// The source size comes from the first tile only; the second tile is drawn with the same
		// source rectangle.
		int width = firstTile.getWidth();
		int height = firstTile.getHeight();		
		int right = this.getWidth();
		int bottom = this.getHeight();

		// alternate the two shelf tiles, keeping the pattern stable while scrolling
		int tile = 0;
		if (this.getFirstVisiblePosition() % 2 != 0) tile = 1;

		// Any exception ends the tile loop silently, so the grid is still drawn over whatever
		// tiles were painted.
		try {
			while ( top < bottom ) 
			{
				if ( tile % 2 == 0 )
				{
					canvas.drawBitmap(firstTile,
							new Rect(0, 0, width, height),
							new RectF(0, top, right, top + height),
							null);
				}
				else
				{
					canvas.drawBitmap(secondTile,
							new Rect(0, 0, width, height),
							new RectF(0, top, right, top + height),
							null);
				}
				++tile;
				top += tileHeight;
			}
		}
		catch (Exception e) {
		}

		canvas.restore();
		onDrawBase(canvas);
	}

	@Override
	public final void loadPortraitBackground() 
	{
		Resources r = this.getResources();
		firstTile = BitmapFactory.decodeResource(r, R.drawable.ntl_bookshelf_portrait_first);
		secondTile = BitmapFactory.decodeResource(r, R.drawable.ntl_bookshelf_portrait_second);
	}

	@Override
	public final void loadLandscapeBackground()
	{
		Resources r = this.getResources();
		firstTile = BitmapFactory.decodeResource(r, R.drawable.ntl_bookshelf_landscape_first);
		secondTile = BitmapFactory.decodeResource(r, R.drawable.ntl_bookshelf_landscape_second);
	}
}
