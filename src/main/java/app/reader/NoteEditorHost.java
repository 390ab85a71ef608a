package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * Holds the reading area and the side drawers of the EPUB reader. A child with a layout_gravity
 * is a drawer: it stays hidden until openDrawer shows it above the content.
 */
public class NoteEditorHost extends FrameLayout {
    private HashMap<View, Integer> lockModes = new HashMap<View, Integer>();

    public NoteEditorHost(Context context) {
        super(context);
    }

    public NoteEditorHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((FrameLayout.LayoutParams) child.getLayoutParams()).gravity != -1) {
                child.setVisibility(View.GONE);
            }
        }
    }

    public void openDrawer(View drawer) {
        drawer.setVisibility(View.VISIBLE);
        drawer.bringToFront();
    }

    public void closeDrawer(View drawer) {
        drawer.setVisibility(View.GONE);
    }

    public void setDrawerLockMode(int lockMode, View drawer) {
        lockModes.put(drawer, lockMode);
    }
}
