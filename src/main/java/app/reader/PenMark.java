/*
 * Base for a drawn pen mark holding a list of PointF points, an anti-aliased stroke-style Paint,
 * and the startIndex, endIndex, order and label given to the constructor; subclasses supply the
 * stroke type, point adding and drawing. The points flatten to two text forms with coordinates
 * truncated to int. Colour, width and alpha live in the paint, with alpha converted between a 0 to
 * 1 float and the paint's 0 to 255 integer.
 */
package app.reader;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

public abstract class PenMark extends BaseModel {

    public enum StrokeType
    {
        CURVE(0),STRAIGHT(1);

        public int code;


        StrokeType(int index)
        {
            this.code = index;
        }



    }

    /**
     * Raw list; both serializers cast each element to PointF.
     */
    ArrayList points = new ArrayList();

    protected Paint paint = new Paint();

    public int startIndex;

    public int endIndex;

    public int order;

    public String label;

    public abstract StrokeType getType();

    public final String pointsToString()
    {
        String str = "";

        if (this.points != null)
        {
            for (int i = 0; i < this.points.size(); ++i)
            {
                // Each point becomes x,y; with a trailing semicolon, so (1.7,2.2) and (3,4) give
                // 1,2;3,4;.
                str = str + (int)((PointF)this.points.get(i)).x;
                str = str + ",";
                str = str + (int)((PointF)this.points.get(i)).y;
                str = str + ";";
            }

        }

        return str;
    }

    public final String pointsToJson()
    {
        String str = "";


        if (this.points != null)
        {
            for (int i = 0; i < this.points.size(); ++i)
            {
                str = str + "{";
                str = str + (int)((PointF)this.points.get(i)).x;
                str = str + ",";
                str = str + (int)((PointF)this.points.get(i)).y;
                str = str + "}";
                // The separator is skipped after the last point, so the same points give
                // {1,2};{3,4}.
                if (i < this.points.size() - 1)
                    str = str + ";";
            }

        }

        return str;
    }

    public abstract void addPoint(float x, float y);

    public abstract void draw(Canvas canvas);

    public final void setColor(int color)
    {
        this.paint.setColor(color);
    }

    public final void setStrokeWidth(float width)
    {
        this.paint.setStrokeWidth(width);
    }

    public final void setAlpha(float alpha)
    {
        // The product is truncated: 0.5 becomes 127, which getAlpha reports back as about 0.498.
        this.paint.setAlpha((int)(alpha * 255F));
    }

    public final int getColor()
    {
        return this.paint.getColor();
    }

    public final String getColorHex()
    {
        // Masking drops the alpha byte, so the default red gives #ff0000.
        return "#" + String.format("%06x", this.paint.getColor() & 0xFFFFFF);
    }

    public final float getAlpha()
    {
        return (float)this.paint.getAlpha() / 255F;
    }

    public final float getStrokeWidth()
    {
        return this.paint.getStrokeWidth();
    }

    public PenMark(int startIndex, int endIndex, int order,String label)
    {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(5F);
        this.paint.setColor(Color.RED);
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.order=order;
        this.label=label;
    }

}
