/*
 * Draws an evenly spaced grid of horizontal and vertical lines over the view; gridPaint,
 * gridWidth, gridHeight and cellScale are public and must be set by the caller before the view
 * draws.
 */
package app.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GridOverlayView extends View
{

	public Paint gridPaint;
	public int gridWidth;
	public int gridHeight;
	
	public float cellScale;
	
	public GridOverlayView(Context context)
	{
		super(context);
	}
	
	public GridOverlayView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public GridOverlayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		int i, offset;
		
		// Looping to the larger dimension lets one loop cover both the rows and the columns.
		offset = gridHeight > gridWidth ? gridHeight : gridWidth;
		
		// The step is 25 times cellScale, truncated when added to int i: a scale of 2 puts lines
		// at 1, 51, 101 and so on. cellScale must be at least 0.04, or the truncated step is 0 and
		// the loop does not end.
		for (i = 1; i < offset; i += (25.0f * cellScale))
		{
			canvas.drawLine(0.0f, i, gridWidth, i, gridPaint);
			canvas.drawLine(i, 0.0f, i, gridHeight, gridPaint);
		}		
	}
}
