/*
 * Draws a rounded panel filled with a settable background color, with a heavier layered gray frame
 * while focused. setFocus redraws at once, while setBackgroundColor only stores the color for the
 * next draw.
 */
package app.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class FocusBorderView extends View
{
	private Context context;
	private Paint paint;
	/**
	 * The first constructor does not assign this, so it starts false by Java default, the same as
	 * the second constructor sets it.
	 */
	private boolean focused;
	/**
	 * Stays 0 (fully transparent in ARGB) until setBackgroundColor is called, so the inner fill
	 * draws nothing visible by default.
	 */
	private int backgroundColor;
	private int cornerRadius = 3;
	
	public FocusBorderView(Context context)
	{
		super(context);
		this.context = context;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
	}

	/**
	 * Both constructors create the paint that onDraw uses.
	 */
	public FocusBorderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		focused = false;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		RectF backRect = new RectF(0, 0, getWidth(), getHeight());
		
		// Focused layers, from the edge in: a gray rect, a light gray rect 1 unit in, a gray
		// rounded rect 2 units in, then the fill 2.5 units in, leaving a thin band of each.
		// Unfocused leaves the outer 2 units undrawn.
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
			paint.setColor(Color.GRAY);
			backRect.inset(1, 1);
			canvas.drawRoundRect(backRect, cornerRadius, cornerRadius, paint);

			// fourth
			paint.setColor(backgroundColor);
			backRect.inset(0.5f, 0.5f);
			canvas.drawRoundRect(backRect, cornerRadius, cornerRadius, paint);
		}
		else
		{
			paint.setColor(Color.LTGRAY);
			backRect.inset(2, 2);
			canvas.drawRoundRect(backRect, cornerRadius, cornerRadius, paint);
			
			paint.setColor(backgroundColor);
			backRect.inset(0.5f, 0.5f);
			canvas.drawRoundRect(backRect, cornerRadius, cornerRadius, paint);
		}
	}

	@Override
	public void setBackgroundColor(int color)
	{
		// Replaces View's method without calling super or invalidating, so the view's own
		// background stays as it was and the new color appears on the next redraw, for example
		// after setFocus.
		backgroundColor = color;
	}

	public void setFocus(boolean flag)
	{
		focused = flag;
		invalidate();
	}
}
