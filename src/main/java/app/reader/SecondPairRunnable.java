/*
 * Holds two float values so that a later call to run can pass them to the image view's zoomOutAt.
 */
package app.reader;

final class SecondPairRunnable implements Runnable {
    private ReaderImageView owner;
    private float firstValue;
    private float secondValue;

    SecondPairRunnable(ReaderImageView readerImageView, float f, float f2) {
        owner = readerImageView;
        firstValue = f;
        secondValue = f2;
    }

    @Override
    public final void run() {
        owner.zoomOutAt(firstValue, secondValue);
    }
}
