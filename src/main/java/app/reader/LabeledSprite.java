/*
 * A GlNode that carries a TextLabel and passes its size, gap, position, layout and translation
 * calls on to that label as well. It keeps its own width and height, which scale() multiplies, and
 * uses them to place the label below its centre. draw renders the node and then the label, each
 * inside its own matrix push and pop, re-running layout on both between the two.
 */
package app.reader;

import javax.microedition.khronos.opengles.GL10;

public class LabeledSprite extends GlNode {

    int thumbWidth;
    int thumbHeight;
    private int height;
    private int width;
    boolean labelVisible = true;
    TextLabel label;

    public LabeledSprite() {
        label = new TextLabel();
    }

    @Override
    public final void scale(float scale) {
        super.scale(scale);
        // The cast truncates, so repeated scaling loses precision: width 33 at scale 0.5 becomes
        // 16, not 16.5.
        width = (int) (width * scale);
        height = (int) (height * scale);
    }

    @Override
    public final void setWidth(int width) {
        super.setWidth(width);
        this.width = width;
    }

    @Override
    public final void setHeight(int height) {
        super.setHeight(height);
        this.height = height;
    }

    @Override
    public void setLabelSize(float b) {
        super.setLabelSize(b);
        label.setLabelSize(b);
    }

    @Override
    public final void setLabelGap(float b) {
        super.setLabelGap(b);
        label.setLabelGap(b);
    }

    @Override
    public final void setPosition(float x, float y) {
        super.setPosition(x, y);
        // The label sits half the scaled height below the centre; with height 100 and scaleFactor
        // 0.5, y minus 25.
        label.setPosition(x, y - ((scaleFactor * height) / 2));
    }

    @Override
    public final void layout() {
        super.layout();
        label.layout();
    }

    @Override
    public final void translate(float x, float y) {
        super.translate(x, y);
        label.translate(x, y);
    }
    
    @Override
    public void draw(GL10 gl) {
        gl.glPushMatrix();
        super.draw(gl);
        gl.glPopMatrix();

        // Layout runs again after the node is drawn, so the label is positioned from the node's
        // current state just before it is drawn.
        super.layout();
        label.layout();

        if (labelVisible) {
            gl.glPushMatrix();
            label.draw(gl);
            gl.glPopMatrix();
        }
    }
}
