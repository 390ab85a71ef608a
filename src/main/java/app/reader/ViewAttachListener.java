package app.reader;

import android.view.View;

import app.reader.u585;

final class ViewAttachListener implements View.OnAttachStateChangeListener {
    final u585 owner;

    ViewAttachListener(final u585 standardMenuPopupInfo) {
        this.owner = standardMenuPopupInfo;
    }

    @Override
    public final void onViewAttachedToWindow(final View view) {
        // no actions
    }

    @Override
    public final void onViewDetachedFromWindow(final View view) {
    	// A ViewTreeObserver that is no longer alive throws on removal, so it is swapped for the
    	// view's current one first.
    	if (owner.ˍ != null) {
            if (!owner.ˍ.isAlive()) {
                owner.ˍ = view.getViewTreeObserver();
            }
            owner.ˍ.removeGlobalOnLayoutListener(owner.ʾ);
        }

        // Removes itself, so cleanup runs once per attach.
        view.removeOnAttachStateChangeListener(this);
    }
}
