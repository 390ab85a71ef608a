/*
 * Draws a framed square with a filled dot at its center. When focused, it shows a gray and
 * light-gray frame around a white rounded panel with a dot in the set color; otherwise, a
 * light-gray rounded border around a white panel with a dark gray dot. Each setter stores its
 * value and redraws.
 */
package app.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RadioCircleView extends View
{
	private Context context;
	
	private Paint paint;
	
	private boolean focused;
	
	private float radius;
	
	private float cornerRadius;
	
	private int color;

	public RadioCircleView(Context context)
	{
		// The attribute constructor already stores the context, so the assignment after it repeats
		// that step.
		this(context, null);
		this.context = context;
	}
	
	public RadioCircleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		focused = false;
		radius = 5f;
		cornerRadius = 3;
		color = Color.BLACK;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// for background
		RectF backRect = new RectF(0, 0, getWidth(), getHeight());
		// The center points (x, y) of the view's width and height
		float centerX = getWidth() / 2;
		// The division is done on ints before widening, so an odd size such as 15 gives a center
		// of 7, not 7.5; centerX works the same way.
		float centerY = getHeight() / 2;

		if(focused)
		{
			// first
			paint.setColor(Color.GRAY);
			canvas.drawRect(backRect, paint);
			
			// second
			paint.setColor(Color.LTGRAY);
			backRect.inset(1, 1);
			canvas.drawRect(backRect, paint);
			
			// third
			paint.setColor(Color.WHITE);
			backRect.inset(1.5f, 1.5f);
			canvas.drawRoundRect(backRect, cornerRadius, cornerRadius, paint);

			// fourth
			paint.setColor(Color.LTGRAY);
			// A light-gray circle one unit larger than the dot leaves a 1-unit ring around it, so
			// radius 5 draws circles of 6 and then 5.
			canvas.drawCircle(centerX, centerY, radius + 1, paint);
			// fifth
			paint.setColor(color);
			canvas.drawCircle(centerX, centerY, radius, paint);	
		}
		else
		{
			// This branch leaves the outer 1-unit band undrawn and paints the dot dark gray
			// whatever the color field holds.
			paint.setColor(Color.LTGRAY);
			backRect.inset(1, 1);
			canvas.drawRoundRect(backRect, cornerRadius, cornerRadius, paint);
			
			paint.setColor(Color.WHITE);
			backRect.inset(1.5f, 1.5f);
			canvas.drawRoundRect(backRect, cornerRadius, cornerRadius, paint);
			
			paint.setColor(Color.LTGRAY);
			canvas.drawCircle(centerX, centerY, radius + 1, paint);
			
			paint.setColor(Color.DKGRAY);
			canvas.drawCircle(centerX, centerY, radius, paint);	
		}
	}

	public void setFocus(boolean flag)
	{
		focused = flag;
		invalidate();
	}
	
	public void setRadius(float radius)
	{
		this.radius = radius;
		invalidate();
	}
	
	public void setColor(int color)
	{
		this.color = color;
		invalidate();
	}
	
}
