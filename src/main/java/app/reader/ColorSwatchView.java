package app.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of a line: a gray frame, a white fill, and a bar in the chosen color, width and alpha.
 */
public class ColorSwatchView extends View
{
	private Paint paint;
	
	private int color;
	
	private float strokeWidth;
	
	private float alpha;
	
	private float padding;
	
	private float cornerRadius = 3f;

	public ColorSwatchView(Context context)
	{
		this(context, null);
	}
	
	/**
	 * This constructor creates the paint and the defaults that onDraw reads.
	 */
	public ColorSwatchView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint = new Paint();
		
		// default values
		color = Color.BLACK;
		strokeWidth = 1;
		alpha = 1f;
		padding = 10f;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// for background
		RectF backRect = new RectF(0, 0, getWidth(), getHeight());
		paint.setColor(Color.GRAY);
		canvas.drawRect(backRect, paint);
		
		// for content
		paint.setColor(Color.WHITE);
		// Insetting by 1 leaves a 1px gray frame around the white fill.
		backRect.inset(1, 1);
		canvas.drawRect(backRect, paint);
		
		// for border
		RectF swatchRect = new RectF(padding - 1, getHeight() / 2 - strokeWidth / 2 - 1,
				getWidth() - padding + 0.5f, getHeight() / 2 + strokeWidth / 2 + 1);

		// The border extends past the bar by 1 on top, bottom and left and by 0.5 on the right.
		// With height 20, strokeWidth 4 and padding 10, the bar spans y 8 to 12 and the border y 7
		// to 13.
		paint.setColor(Color.LTGRAY);
		canvas.drawRoundRect(swatchRect, cornerRadius, cornerRadius, paint);

		// for details
		RectF detailRect = new RectF(padding, getHeight() / 2 - strokeWidth / 2, 
				getWidth() - padding, getHeight() / 2 + strokeWidth / 2);
		
		// Alpha runs from 0 to 1 and is scaled to 0 to 255, so 0.5 gives 127.
		paint.setARGB((int)(255 * alpha), Color.red(color), Color.green(color), Color.blue(color));
		canvas.drawRoundRect(detailRect, cornerRadius, cornerRadius, paint);
	}
	
	// set line color in the view
	public void setColor(int color)
	{
		this.color = color;
		invalidate();
	}
	
	// set line width in the view
	public void setWidth(float width)
	{
		strokeWidth = width;
		invalidate();
	}
	
	// set line alpha in the view
	@Override
	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
		invalidate();
	}
}
