/*
 * Holds two float values so that a later call to run can pass them to the image view's zoomInAt.
 */
package app.reader;

final class FirstPairRunnable implements Runnable {
    private ReaderImageView owner;
    private float firstValue;
    private float secondValue;

    FirstPairRunnable(ReaderImageView readerImageView, float f, float f2) {
        owner = readerImageView;
        firstValue = f;
        secondValue = f2;
    }

    @Override
    public final void run() {
        owner.zoomInAt(firstValue, secondValue);
    }
}
