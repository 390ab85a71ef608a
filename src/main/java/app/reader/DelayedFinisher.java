package app.reader;

public final class DelayedFinisher implements Callback {
    ActionActivity activity;

    DelayedFinisher(ActionActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void call() {
        new DelayThread(this).start();
    }

    public DelayedFinisher() {
    }
}
