package app.reader;

import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

/**
 * A page quad of the GL reader. basePosition is the slot x the renderer moves the page back to;
 * offset shifts the drawn x, as the spread slide does. The quad is the page bitmap fitted into a
 * slot of screenWidth x screenHeight, and pageWidth and pageHeight hold that fitted size.
 */
public abstract class GlPageBase extends GlNode {

    public enum PageStateValue {
        IDLE,
        CENTERING,
        MOVE_LEFT_OUT,
        MOVE_RIGHT_OUT,
        PARKED_LEFT,
        PARKED_RIGHT
    }

    PageStateValue state = PageStateValue.IDLE;
    float translateX, translateY, translateZ;
    float rotation;
    float scale = 1.0F;
    float[] vertices;
    float[] texCoords;
    float pageWidth, pageHeight;
    float screenWidth, screenHeight;
    float basePosition;
    float baseOffset;
    float offset;
    boolean labelVisible;
    float homeX, homeY;

    public abstract void initFullBuffers();

    public void setPosition(float position) {
        basePosition = position;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public final void setOffsetX(float x) {
        basePosition = x;
        this.x = x;
        posX = x;
    }

    public final void setOffsetY(float y) {
        this.y = y;
        posY = y;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final void setSlotWidth(int width) {
        screenWidth = width;
        vertexBuffer = null;
    }

    public final void setSlotHeight(int height) {
        screenHeight = height;
        vertexBuffer = null;
    }

    public void setPageIndex(int index) {
        onFrameChanged(index);
    }

    public void onFrameChanged(int frameIndex) {
        state = PageStateValue.IDLE;
    }

    public final void reset() {
        textureIds = null;
        vertexBuffer = null;
        dirty = true;
    }

    @Override
    public void update() {
        super.update();
        translateX = posX + offset;
        translateY = posY;
        translateZ = posZ;
    }

    @Override
    public void draw(GL10 gl) {
        if (bitmap == null) {
            return;
        }
        if (vertexBuffer == null) {
            RectF fitted = RectTransforms.fitCentered(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, screenWidth, screenHeight));
            pageWidth = fitted.width();
            pageHeight = fitted.height();
            initFullBuffers();
        }
        gl.glPushMatrix();
        gl.glTranslatef(translateX, translateY, translateZ);
        gl.glRotatef(rotation, 0.0F, 1.0F, 0.0F);
        gl.glScalef(scale, scale, 1.0F);
        drawTexture(gl);
        gl.glPopMatrix();
    }
}
