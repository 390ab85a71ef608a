/*
 * Removes a popup's global layout listener when its anchor view leaves the window. It then removes
 * itself, so it runs once per attachment. Detach reads the owner's treeObserver and may replace
 * it.
 */
package app.reader;

import android.view.View;

final class ViewAttachListener implements View.OnAttachStateChangeListener {
    final StandardMenuPopup owner;

    ViewAttachListener(final StandardMenuPopup standardMenuPopupInfo) {
        this.owner = standardMenuPopupInfo;
    }

    @Override
    public final void onViewAttachedToWindow(final View view) {
        // no actions
    }

    @Override
    public final void onViewDetachedFromWindow(final View view) {
    	if (owner.treeObserver != null) {
            // A ViewTreeObserver that is no longer alive throws on listener removal, so a fresh
            // one is taken from the view first.
            if (!owner.treeObserver.isAlive()) {
                owner.treeObserver = view.getViewTreeObserver();
            }
            owner.treeObserver.removeGlobalOnLayoutListener(owner.globalLayoutListener);
        }

        view.removeOnAttachStateChangeListener(this);
    }
}
