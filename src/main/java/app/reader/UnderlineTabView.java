package app.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 翻頁頁籤的底線
 */
public class UnderlineTabView extends View {
    private boolean drawFullUnderline = true;
    private final Paint paint = new Paint();

    public UnderlineTabView(Context context) {
        super(context);
        paint.setColor(0xff5d4037);
    }

    public void setDrawFullUnderline(boolean drawFullUnderline) {
        this.drawFullUnderline = drawFullUnderline;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawFullUnderline) {
            canvas.drawRect(0, getHeight() - 2, getWidth(), getHeight(), paint);
        }
    }
}
