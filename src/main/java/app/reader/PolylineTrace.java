/*
 * Holds a stroke of touch points captured in view coordinates and draws it in OpenGL ES 1.x as a
 * line strip. addPoint drops points that are too close and marks the stroke dirty. draw then
 * rebuilds its vertex and index buffers only when dirty, scaling the points into a rectangle sized
 * from the static screen dimensions and centring them on the origin. The static marginsEnabled
 * flag, shared by every instance, decides whether GlPage's crop fractions are removed first.
 * encodePoints serialises the points as text.
 */
package app.reader;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class PolylineTrace {

	Paint paint;
	ArrayList points;
	private Path path;
	private RectMapper projection;
	// These are the view's dimensions, not embedded pdf page's dimensions
	public int viewWidth;
	public int viewHeight;
	public int color;
	public float lineWidth;
	public float alpha;
	boolean dirty = true;
	/**
	 * Shared by all traces and read on each rebuild, so these must be set before the first draw.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public int index;
	public String label;
	private short[] indices;
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;

	private static boolean marginsEnabled = false;
	public PolylineTrace(int viewWidth, int viewHeight, int i, String label) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.points = new ArrayList();
		this.projection = new RectMapper();
		this.color = Color.GREEN;
		this.lineWidth = 5f;
		this.alpha = 1f;
		this.index = i;

		this.label = label;
		this.path = new Path();
		this.paint = new Paint();
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setAntiAlias(true);
		this.paint.setStrokeWidth(5);
		this.paint.setColor(Color.RED);
	}
	
	/**
	 * A point within 3 units (Euclidean) of the last kept point is dropped: from (10,10), (12,12)
	 * is 2.83 away and is discarded, while (13,14) at 5 is kept. dirty is set either way.
	 */
	public final void addPoint(PointF point) {
		if (!points.isEmpty()) {
			PointF last = (PointF) points.get(points.size() - 1);
			if (Math.sqrt(Math.pow(point.x - last.x, 2) + Math.pow(point.y - last.y, 2)) > 3f) {
				points.add(point);
			}
		} else {
			points.add(point);
		}
		this.dirty = true;

	}

	/**
	 * Coordinates are truncated to ints and written as "x,y;" per point, so (12.7, 3.2) becomes
	 * "12,3;". A trace with no points gives an empty string.
	 */
	public final String encodePoints() {
		String points = "";
		if (this.points != null) {
			for (int j = 0; j < this.points.size(); j++) {
				points += (int) (((PointF)this.points.get(j)).x);
				points += ",";
				points += (int) (((PointF)this.points.get(j)).y);
				points += ";";
			}
		}
		return points;
	}

	public static void enableMargins() {
		marginsEnabled = true;
	}

	public static void disableMargins() {
		marginsEnabled = false;
	}

	/**
	 * With fewer than two points there is no line to draw, and the buffers are not built.
	 */
	public final void draw(GL10 gl) {
		if (points.size() < 2) {
			return;
		}

		if (dirty) {
			indices = new short[points.size()];
			float[] vertices = new float[indices.length << 1];

			List transPoints = new ArrayList();

			if (marginsEnabled) {
				RectTransforms mapper1 = new RectTransforms();
				RectF mapper = mapper1.fitCentered(
							new RectF(0, 0, viewWidth * (1f - GlPage.cropLeft - GlPage.cropRight), viewHeight * (1f - GlPage.cropTop - GlPage.cropBottom)),
							new RectF(0, 0, PolylineTrace.screenWidth, PolylineTrace.screenHeight));

				RectMapper rectMapper1 = new RectMapper();

				for (int i = 0; i < points.size(); i++) {


					PointF point = (PointF) points.get(i);

					RectF canvasRect = new RectF(0, 0, viewWidth, viewHeight);

					float cropLeft = GlPage.cropLeft;
					float cropTop = GlPage.cropTop;
					float cropRight = GlPage.cropRight;
					float cropBottom = GlPage.cropBottom;

					PointF transPoint = new PointF();

					// The cropped view is scaled to the mapper size and then centred. With
					// viewWidth 1000, crops of 0.1 on each side and a mapper width of 400, the
					// factor is 400/800 = 0.5. Point x 100 becomes 100-100 = 0, then 0, then 0-200
					// = -200.
					float xFactor = mapper.width() / (canvasRect.width() * (1f - cropLeft - cropRight));
					float yFactor = mapper.height() / (canvasRect.height() * ( 1f- cropTop - cropBottom));

					PointF pointCoords = new PointF(point.x, point.y);

					pointCoords.offset(-canvasRect.width() * cropLeft, -canvasRect.height() * cropTop);


					transPoint.x = pointCoords.x * xFactor;
					transPoint.y = pointCoords.y * yFactor;

					// Shifting by half the mapper size puts the centre of the mapped area at the
					// origin.
					transPoint.offset(-mapper.width() / 2, -mapper.height() / 2);
					transPoints.add(transPoint);



				}
			} else {
				RectTransforms mapper1 = new RectTransforms();
				RectF mapper = mapper1.fitCentered(new RectF(0, 0, viewWidth, viewHeight), new RectF(0, 0, PolylineTrace.screenWidth, PolylineTrace.screenHeight));

				RectMapper rectMapper1 = new RectMapper();
				for (int i = 0; i < points.size(); i++) {

					PointF point = (PointF) points.get(i);

					RectF canvasRect = new RectF(0, 0, viewWidth, viewHeight);

					PointF transPoint = new PointF();

					float xFactor = mapper.width() / canvasRect.width();
					float yFactor = mapper.height() / canvasRect.height();

					transPoint.x = point.x * xFactor;
					transPoint.y = point.y * yFactor;

					transPoint.offset(-mapper.width() / 2, -mapper.height() / 2);
					transPoints.add(transPoint);
				}
			}
			for (int i = 0; i < vertices.length / 2; i++) {
				vertices[i << 1] = ((PointF)transPoints.get(i)).x;
				// Y is negated, so points above the view centre end up with positive y and points
				// below with negative y.
				vertices[(i << 1) + 1] = -((PointF)transPoints.get(i)).y;
				indices[i] = (short)i;
			}


			// OpenGL reads vertex data from native-order direct buffers; position(0) rewinds each
			// buffer so GL reads from the start.
			ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * (Float.SIZE / 8));
			byteBuf.order(ByteOrder.nativeOrder());
			vertexBuffer = byteBuf.asFloatBuffer();
			vertexBuffer.put(vertices);
			vertexBuffer.position(0);

			// Each short index takes two bytes.
			byteBuf = ByteBuffer.allocateDirect(indices.length << 1);
			byteBuf.order(ByteOrder.nativeOrder());
			indexBuffer = byteBuf.asShortBuffer();
			indexBuffer.put(indices);
			indexBuffer.position(0);
			this.dirty = false;
		}
		// Colour channels are converted from 0–255 to 0–1, so 255 becomes 1.0. alpha is applied as
		// it is.
		float red = (float)Color.red(this.color) / 255f;
		float green = (float)Color.green(this.color) / 255f;
		float blue = (float)Color.blue(this.color) / 255f;
		gl.glColor4f(red, green, blue, this.alpha);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glLineWidth(this.lineWidth);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawElements(GL10.GL_LINE_STRIP, indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		// Resets the current colour to opaque white so later drawing is not tinted by this stroke.
		gl.glColor4f(1f, 1f, 1f, 1f);
	}
}
