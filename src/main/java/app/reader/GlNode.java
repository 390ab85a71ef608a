package app.reader;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A sprite of the GL reader: a sized quad whose bitmap is uploaded again while dirty is set.
 * setPosition sets the place that update eases the drawn position (posX, posY, posZ) toward;
 * setLabelSize and setLabelGap put the drawn position at once.
 */
public class GlNode {
    float width;
    float height;
    boolean dirty;
    Bitmap bitmap;
    float x, y, z;
    float posX, posY, posZ;
    float rotationX, rotationY;
    float scaleFactor = 1.0F;
    float dragX, dragY;
    int[] textureIds;
    FloatBuffer vertexBuffer;
    FloatBuffer texCoordBuffer;

    public void setWidth(int width) {
        this.width = width;
        this.vertexBuffer = null;
        this.dirty = true;
    }

    public void setHeight(int height) {
        this.height = height;
        this.vertexBuffer = null;
        this.dirty = true;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        this.vertexBuffer = null;
        this.dirty = true;
    }

    public void resize(int width, int height) {
        setSize(width, height);
    }

    public void scale(float scale) {
        setSize(width * scale, height * scale);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.dirty = true;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setLabelSize(float x) {
        this.posX = x;
    }

    public void setLabelGap(float y) {
        this.posY = y;
    }

    public void translate(float dx, float dy) {
        posX += dx;
        posY += dy;
        x += dx;
        y += dy;
    }

    public void update() {
        posX = approach(posX, x);
        posY = approach(posY, y);
        posZ = approach(posZ, z);
    }

    /**
     * A tenth of the way toward the target per frame, landing on it exactly once within 0.1.
     */
    static float approach(float from, float to) {
        float next = (to - from) * 0.1F + from;
        if (Math.abs(next - from) < 0.1F || next == from || (from > to && next < to) || (from < to && next > to)) {
            return to;
        }
        return next;
    }

    public void layout() {
        if (vertexBuffer == null) {
            vertexBuffer = floatBuffer(new float[] {
                -width / 2, height / 2, 0.0F,
                -width / 2, -height / 2, 0.0F,
                width / 2, -height / 2, 0.0F,
                width / 2, height / 2, 0.0F});
        }
        if (texCoordBuffer == null) {
            texCoordBuffer = floatBuffer(new float[] {0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F});
        }
    }

    public void draw(GL10 gl) {
        layout();
        if (bitmap == null) {
            return;
        }
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, posZ);
        gl.glRotatef(rotationX, 1.0F, 0.0F, 0.0F);
        gl.glRotatef(rotationY, 0.0F, 1.0F, 0.0F);
        gl.glScalef(scaleFactor, scaleFactor, 1.0F);
        drawTexture(gl);
        gl.glPopMatrix();
    }

    final void drawTexture(GL10 gl) {
        if (textureIds == null) {
            textureIds = new int[1];
            gl.glGenTextures(1, textureIds, 0);
            dirty = true;
        }
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
        if (dirty) {
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            dirty = false;
        }
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    static FloatBuffer floatBuffer(float[] values) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = byteBuffer.asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}
