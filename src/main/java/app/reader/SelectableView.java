/*
 * A LabeledSprite thumbnail that records a page index and a selected flag, and sets the current GL
 * colour before drawing.
 */
package app.reader;

import javax.microedition.khronos.opengles.GL10;

public final class SelectableView extends LabeledSprite {
    boolean selected = false;
    boolean ready = false;
    int pageIndex;

    final void setIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    final int getPageIndex() {
        return pageIndex;
    }

    final void invalidate() {
        dirty = true;
    }

    @Override
    public final void draw(GL10 gl) {
        // Selected views use opaque white and others half-grey at half alpha; the colour is reset
        // to white afterwards.
        if (selected) {
            gl.glColor4f(1, 1, 1 ,1);
        } else {
            gl.glColor4f(0.5f, 0.5f, 0.5f ,0.5f);
        }
        super.draw(gl);
        gl.glColor4f(1, 1, 1 ,1);

    }

}
