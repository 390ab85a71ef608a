/*
 * Draws one media item as a quad with OpenGL ES 1.x. It is textured with a 64 by 64 copy of the
 * item's image file when that file exists and decodes; otherwise it is a blue outline. The
 * constructor prepares the index buffer, texture coordinates and scaled bitmap. draw uploads any
 * pending bitmap to a texture, then, when a sprite size is known, rebuilds the vertex rectangle
 * from the item's bounds, the shared texture area and GlPage's crop fractions. Two static flags,
 * shared by all instances, choose which sizing path draw takes.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class TexturedQuad {
    /**
     * Taken from the media item's index and count. A spriteWidth of -1 means no vertices are
     * built, so nothing is drawn.
     */
    public int spriteWidth = -1;
    public int spriteHeight = -1;
    /**
     * Outline order for GL_LINE_LOOP. triangleIndices splits the same four corners into triangles
     * 0-1-2 and 0-2-3 along the 0-2 diagonal.
     */
    private short[] lineIndices = new short[]{0, 1, 2, 3};
    private short[] triangleIndices = new short[]{0, 1, 2, 0, 2, 3};
    private FloatBuffer vertexBuffer;
    private RectF sourceRect;
    private ShortBuffer indexBuffer;
    private FloatBuffer texCoordBuffer;
    private int[] textureId;
    private MediaItem mediaItem;
    private Bitmap bitmap;
    private RectF bounds;
    private ArrayList pendingList;
    
    private int counterA = 0;
    private int counterB = 0;
    private int counterC = 0;
    
    /**
     * Shared by every quad as the area that sizes are fitted into by fitCentered; they start at 0
     * until assigned.
     */
    public static int textureWidth;
    public static int textureHeight;
    
    /**
     * Texture coordinates, one (s, t) pair per corner, in the same corner order as the vertex
     * arrays built in draw.
     */
    private float[] quadVertices = new float[] {
        0.0F, 0.0F,
        0.0F, 1.0F, 
        1.0F, 1.0F, 
        1.0F, 0.0F};
    
    /**
     * These flags are static, so toggling one changes the sizing path of every quad on its next
     * draw.
     */
    private static boolean flipVertical = false;
    private static boolean flipHorizontal = false;
    
    public static void enableFlipVertical() {
        flipVertical = true;
    }
    
    public static void disableFlipVertical() {
        flipVertical = false;
    }
    
    public static void setFlipHorizontal(boolean flip) {
        flipHorizontal = flip;
    }

    public TexturedQuad(MediaItem source) {
        sourceRect = new RectF(source.bounds);
        mediaItem = source;

        spriteWidth = source.index;
        spriteHeight = source.count;

        pendingList = new ArrayList();

        if (source.getExistingFilePath() != null) {
            // With a file, the buffer holds two triangles: 6 shorts, or 12 bytes, since << 1
            // doubles the count for 2-byte shorts.
            ByteBuffer indexByteBuffer = ByteBuffer.allocateDirect(triangleIndices.length << 1);
            indexByteBuffer.order(ByteOrder.nativeOrder());
            
            indexBuffer = indexByteBuffer.asShortBuffer();
            indexBuffer.put(triangleIndices);
            indexBuffer.position(0);
            
            try {
                Bitmap decoded = BitmapFactory.decodeFile(source.getExistingFilePath());
                // Any failure here, such as decodeFile returning null and the scale call then
                // throwing, leaves textureId unset, so draw takes the outline path.
                bitmap = Bitmap.createScaledBitmap(decoded, 64, 64, true);
                textureId = new int[1];
                
                // 8 floats of 4 bytes each, 32 bytes.
                ByteBuffer texBuffer = ByteBuffer.allocateDirect(quadVertices.length << 2);
                texBuffer.order(ByteOrder.nativeOrder());
                
                texCoordBuffer = texBuffer.asFloatBuffer();
                texCoordBuffer.put(quadVertices);
                texCoordBuffer.position(0);
            }
            
            catch (Exception ex) {
                // Overwrites the first four of the six slots with the outline order, which is all
                // that the line-loop draw reads.
                indexBuffer.put(lineIndices);
                indexBuffer.position(0);
            }

        } else {
            ByteBuffer lineIndexBuffer = ByteBuffer.allocateDirect(lineIndices.length << 1);
            lineIndexBuffer.order(ByteOrder.nativeOrder());
            
            indexBuffer = lineIndexBuffer.asShortBuffer();
            indexBuffer.put(lineIndices);
            indexBuffer.position(0);
        }
    }

    /**
     * Fits the sprite size, reduced by GlPage's crop fractions, into the texture area. It then
     * maps the item's bounds into that fit with the crop margins and centres the result. Example:
     * width 1000 with cropLeft and cropRight of 0.1 fits an 800-wide box.
     */
    public final void updateBounds() {
        if (this.spriteWidth != -1) {
            RectTransforms ar = new RectTransforms();
            bounds = ar.fitCentered(new RectF(0.0F,0.0F, 
                this.spriteWidth * (1.0F - GlPage.cropLeft - GlPage.cropRight), 
                this.spriteHeight * (1.0F - GlPage.cropTop - GlPage.cropBottom)),
                new RectF(0.0F,0.0F,(float) textureWidth,
                (float) textureHeight));
            
            RectTransforms scaler = new RectTransforms();
            
            RectF scaledRect = scaler.scaleWithinMargins(sourceRect, 
               new RectF(0.0F, 0.0F, (float) this.spriteWidth, (float) this.spriteHeight),
               bounds, GlPage.cropLeft, GlPage.cropTop, GlPage.cropRight, GlPage.cropBottom);
            
            // Shifts by half the fitted size; e.g. bounds of 800 by 600 move a rect at left 0, top
            // 0 to left -400, top -300.
            scaledRect.offset(-bounds.width() / 2.0F, -bounds.height() / 2.0F);
            
            float[] rectVertices = new float[] {
                scaledRect.left, scaledRect.bottom, 0.0F,
                scaledRect.left, scaledRect.top, 0.0F,
                scaledRect.right, scaledRect.top, 0.0F,
                scaledRect.right, scaledRect.bottom, 0.0F
            };

            ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect((rectVertices.length << 2));
            vertexByteBuffer.order(ByteOrder.nativeOrder());
            
            vertexBuffer = vertexByteBuffer.asFloatBuffer();
            vertexBuffer.put(rectVertices);
            vertexBuffer.position(0);
        }
    }

    public final void draw(GL10 gl) {
        RectF targetRect;
        
        // flipHorizontal selects the media item's current index and count over the sizes captured
        // at construction. flipVertical selects the crop-aware scaleWithinMargins over scaleRect
        // on the full size.
        if (spriteWidth != -1) {
            if (flipHorizontal) {
                if (flipVertical) {
                    RectTransforms ar = new RectTransforms();
                    bounds = ar.fitCentered(new RectF(0.0F,0.0F, 
                            mediaItem.index * (1.0F - GlPage.cropLeft - GlPage.cropRight), 
                            mediaItem.count * (1.0F - GlPage.cropTop - GlPage.cropBottom)),
                            new RectF(0.0F,0.0F,(float) textureWidth,
                            (float) textureHeight));
                    RectTransforms scaler = new RectTransforms();
                    targetRect = scaler.scaleWithinMargins(sourceRect, 
                       new RectF(0.0F, 0.0F, (float) mediaItem.index, (float) mediaItem.count),
                       bounds, GlPage.cropLeft, GlPage.cropTop, GlPage.cropRight, GlPage.cropBottom);
                  } else {
                    RectTransforms ar = new RectTransforms();
                    bounds = ar.fitCentered(new RectF(0.0F,0.0F,
                          (float) mediaItem.index, 
                          (float) mediaItem.count), 
                          new RectF(0.0F,0.0F,(float) textureWidth,
                          (float) textureHeight));
                       RectTransforms scaler = new RectTransforms();
                       targetRect = scaler.scaleRect(sourceRect, 
                       new RectF(0.0F, 0.0F, (float) mediaItem.index, (float) mediaItem.count),
                       bounds);
                  }
            } else {
                if ((flipVertical)) {
                  RectTransforms ar = new RectTransforms();
                  bounds = ar.fitCentered(new RectF(0.0F,0.0F, 
                          this.spriteWidth * (1.0F - GlPage.cropLeft - GlPage.cropRight), 
                          this.spriteHeight * (1.0F - GlPage.cropTop - GlPage.cropBottom)),
                          new RectF(0.0F,0.0F,(float) textureWidth,
                          (float) textureHeight));
                  RectTransforms scaler = new RectTransforms();
                  targetRect = scaler.scaleWithinMargins(sourceRect, 
                     new RectF(0.0F, 0.0F, (float) this.spriteWidth, (float) this.spriteHeight),
                     bounds, GlPage.cropLeft, GlPage.cropTop, GlPage.cropRight, GlPage.cropBottom); 
                } else {
                    RectTransforms ar = new RectTransforms();
                    bounds = ar.fitCentered(new RectF(0.0F,0.0F,
                            (float) this.spriteWidth, 
                            (float) this.spriteHeight), 
                            new RectF(0.0F,0.0F,(float) textureWidth,
                            (float) textureHeight));

                    RectTransforms scaler = new RectTransforms();
                    targetRect = scaler.scaleRect(sourceRect, 
                    new RectF(0.0F, 0.0F, (float) this.spriteWidth, (float) this.spriteHeight),
                    bounds);    
                } 
           }
            
            targetRect.offset(-bounds.width() / 2.0F, -bounds.height() / 2.0F);

            // Y values are negated, so the rect's top, the smaller y, gets the larger GL y. Corner
            // order matches quadVertices.
            float[] vertices = new float[] {
                targetRect.left, -targetRect.top, 0.0F,
                targetRect.left, -targetRect.bottom, 0.0F,
                targetRect.right, -targetRect.bottom, 0.0F,
                targetRect.right, -targetRect.top, 0.0F
            };
            
            ByteBuffer buffer = ByteBuffer.allocateDirect((vertices.length << 2));
            buffer.order(ByteOrder.nativeOrder());
            vertexBuffer = buffer.asFloatBuffer();
            vertexBuffer.put(vertices);
            vertexBuffer.position(0);
        }

        // Uploads once: bitmap is nulled afterwards, so later draws reuse the texture. Deleting
        // the initial name 0 is ignored by GL. The GL11 casts need a GL11 context, since
        // glTexParameteri is not on GL10.
        if (this.bitmap != null) {
            ((GL10)gl).glDeleteTextures(1, this.textureId, 0);
            ((GL10)gl).glGenTextures(1, this.textureId, 0);
            ((GL10)gl).glBindTexture(GL10.GL_TEXTURE_2D, this.textureId[0]);
            
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            ((GL11)gl).glTexParameteri(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            ((GL11)gl).glTexParameteri(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

            ((GL11)gl).glTexParameteri(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            ((GL11)gl).glTexParameteri(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            bitmap = null;
        }

        // The quad is textured only when a vertex buffer, a file and a texture name all exist;
        // otherwise any vertices are drawn as an outline.
        if (vertexBuffer != null && mediaItem.getExistingFilePath() != null && this.textureId != null) {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);

            gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId[0]);
            gl.glEnable(GL10.GL_TEXTURE_2D);

            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
            gl.glDrawElements(GL10.GL_TRIANGLES, this.triangleIndices.length, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
            
        } else if (vertexBuffer != null) {
            // Texturing is switched off so the outline is drawn in flat colour.
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glLineWidth(2.0F);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);

            gl.glColor4f((float) 0.0F, (float) 0.0F, 1.0F, (float) 1.0F);
            gl.glDrawElements(GL10.GL_LINE_LOOP, this.lineIndices.length, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
            
            // Resets the colour to opaque white so later draws are not tinted blue.
            gl.glColor4f((float) 1.0F, (float) 1.0F, (float) 1.0F, (float) 1.0F);
        }
    }
}
