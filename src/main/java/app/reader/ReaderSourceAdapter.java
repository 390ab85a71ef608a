/*
 * Connects a touch-source base to the overflow menu. The popup comes from the tracker's overflow
 * popup, or is null when none exists. A start request shows the menu and a stop request hides it.
 */
package app.reader;

final class ReaderSourceAdapter extends ReaderSourceBase {

    final MenuPresenter tracker;
    final MenuPresenter.OverflowButton owner;
    
    ReaderSourceAdapter(MenuPresenter.OverflowButton t, MenuPresenter.OverflowButton source, MenuPresenter tracker) {
        super(source);
        this.owner = t;
        this.tracker = tracker;
    }

    @Override
    public final DropDownContract createSource() {
        if (tracker.overflowPopup == null) {
            return null;
        }
        return tracker.overflowPopup.getPopup();
    }

    @Override
    public final boolean onStartRequested() {
        tracker.showOverflowMenu();
        return true;
    }

    @Override
    public final boolean onStopRequested() {
        // While a show request is still pending, stop is refused by returning false, so the menu
        // that is about to open is not cancelled.
        if (tracker.showOverflowRunnable != null) {
            return false;
        }

        tracker.hideOverflowMenu();
        return true;
    }
}
