/*
 * A GlNode drawing a flat, coloured, translucent rectangle as two triangles, centred at its own
 * position. When pulsing is set, each draw call moves the alpha one step, so it oscillates across
 * frames.
 */
package app.reader;

import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class PulseRect extends GlNode {

	float red;
	float blue;
	float green;
	float alpha = 0.4f;
	private int pulseStep = 0;
	boolean pulsing = false;
	boolean pulseUp = true;
	private float vertices[];
	/**
	 * Two triangles, (0,1,2) and (0,2,3), cover the quad.
	 */
	private short indices[] = new short[]{0, 1, 2, 0, 2, 3};
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;
	public PulseRect(RectF rect) {
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(indices.length << 1);
		byteBuf.order(ByteOrder.nativeOrder());
		indexBuffer = byteBuf.asShortBuffer();
		indexBuffer.put(indices);
		indexBuffer.position(0);
		// Corners are centred on the origin, so the rectangle's location comes only from the
		// translation by posX and posY in draw.
		vertices = new float[]{-rect.width()/2,  rect.height()/2, 0, -rect.width()/2, -rect.height()/2, 0, rect.width()/2, -rect.height()/2, 0, rect.width()/2,  rect.height()/2, 0};

		setLabelSize((float)(int)rect.centerX());
		setLabelGap(rect.centerY());
		setPosition(rect.centerX(), rect.centerY());

		byteBuf = ByteBuffer.allocateDirect(vertices.length * (Float.SIZE / 8));
		byteBuf.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuf.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);


	}
	@Override
	public final void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glTranslatef(posX, posY, posZ);

		gl.glRotatef(rotationX, 1, 0, 0);
		gl.glRotatef(rotationY, 0, 1, 0);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		if (pulsing) {
			// alpha uses the step value from before it changes. Starting from 0 it climbs to 50
			// (alpha 0.70), then moves between 50 and 20 (alpha 0.28), one step per frame.
			alpha = pulseStep * 0.014f;
			if (pulseUp) {
				pulseStep++;
			} else {
				pulseStep--;
			}
			if (pulseStep == 50) {
				pulseUp = false;
			}
			if (pulseStep == 20) {
				pulseUp = true;
			}			
			gl.glColor4f(red, green, blue, alpha);
		} else {
			gl.glColor4f(red, green, blue, alpha);
		}


		gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		// Restores opaque white so later nodes are not drawn with this colour.
		gl.glColor4f(1, 1, 1, 1);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glPopMatrix();
	}
}
