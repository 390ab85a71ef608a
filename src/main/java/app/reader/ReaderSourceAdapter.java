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
    public final PopupSource createSource() {
        if (owner.presenter.overflowPopup == null) {
            return null;
        }
        return owner.presenter.overflowPopup.getSource();
    }

    @Override
    public final boolean onStartRequested() {
        owner.presenter.showOverflowMenu();
        return true;
    }

    @Override
    public final boolean onStopRequested() {
        if (owner.presenter.showOverflowRunnable != null) {
            return false;
        }

        owner.presenter.hideOverflowMenu();
        return true;
    }
}
