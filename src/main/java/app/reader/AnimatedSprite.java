/*
 * Each draw applies this page's translation, Y-axis rotation and X/Y scale inside a pushed matrix.
 * It then takes any sprite state queued in the chapter under its cache index and builds a new
 * effect node from it. That node is redrawn on later frames until another queued state replaces
 * it.
 */
package app.reader;

import javax.microedition.khronos.opengles.GL10;

import core.PageBitmapCache;

public final class AnimatedSprite extends GlPage {
    private SpriteState spriteState;
    float startY;
    GlNode effect;
    float startX;
    float startZ;
    
    boolean paused = false;
    boolean running = false;

    @Override
    public final void draw(GL10 gl) {
        super.draw(gl);
        gl.glPushMatrix();
        gl.glTranslatef(this.translateX, this.translateY, this.translateZ);
        gl.glRotatef(this.rotation, 0.0F, 1.0F, 0.0F);
        gl.glScalef(this.scale, this.scale, 1.0F);
        
        // remove consumes the entry, so a queued state is applied on one frame only; later frames
        // get null and keep redrawing the existing effect.
        this.spriteState = this.textureCache.chapter.spriteStatesByKey.remove(Integer.valueOf(this.textureCache.index));
        if (this.spriteState != null) {
            PageBitmapCache.getInstance();
            this.cachedSizes = null;

            if (this.spriteState.scaleX == 1.0F && !this.spriteState.flipped) {
                setBitmap(this.spriteState.bitmap);
                this.running = true;
                this.bitmapDirty = true;
            } 

            this.effect = new GlNode();
            this.effect.setBitmap(this.spriteState.bitmap);
            this.effect.setPosition(0.0F, 0.0F);
            this.effect.setLabelSize(0.0F);
            this.effect.setLabelGap(0.0F);
            this.effect.setWidth(this.spriteState.frameIndex);
            this.effect.setHeight(this.spriteState.zOrder);
            this.effect.setSize(1024, 1024);
            
            // Example: scaleX 0.5 gives scaleFactor 2; scaleX 0 gives float infinity.
            this.effect.scaleFactor = (1.0F / this.spriteState.scaleX);
            this.effect.layout();
        }

        if (this.effect != null) {
            this.effect.draw(gl);
        }
        gl.glPopMatrix();
    }

    @Override
    public final void onFrameChanged(int frameIndex) {
        super.onFrameChanged(frameIndex);
        this.running = false;
    }
}
