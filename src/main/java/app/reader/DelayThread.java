/*
 * Background thread that waits six seconds and then tells the finisher's activity to dismiss its
 * loading indicator.
 */
package app.reader;

final class DelayThread extends Thread {
    private DelayedFinisher finisher;

    DelayThread(DelayedFinisher finisher2) {
        this.finisher = finisher2;
    }

    @Override
    public final void run() {
        super.run();
        try {
            Thread.sleep(6000, 0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.finisher.activity.dismissLoading();
    }
}
