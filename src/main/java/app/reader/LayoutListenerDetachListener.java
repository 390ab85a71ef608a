/*
 * On detach, removes the owner's global layout listener from its view tree observer, then
 * unregisters itself, so it acts once per attach. The owner's observer field is shared and may be
 * replaced here.
 */
package app.reader;

import android.view.View;

final class LayoutListenerDetachListener implements View.OnAttachStateChangeListener {
    final LayoutOwner owner;

    LayoutListenerDetachListener(LayoutOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        if (this.owner.observer != null) {
            // A ViewTreeObserver that is no longer alive throws when used, so the detaching view's
            // current observer is stored and used instead.
            if (!this.owner.observer.isAlive()) {
                this.owner.observer = v.getViewTreeObserver();
            }
            this.owner.observer.removeGlobalOnLayoutListener(this.owner.globalLayoutListener);
        }
        v.removeOnAttachStateChangeListener(this);
    }
}
