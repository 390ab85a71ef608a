/*
 * Interpolator that maps an input in [0,1] onto a table of evenly spaced samples and blends the
 * two samples around the input linearly.
 */
package app.reader;

import android.view.animation.Interpolator;

abstract class LookupInterpolator implements Interpolator {
    private final float[] values;
    private final float step;

    public LookupInterpolator(float[] values) {
        this.values = values;
        // This is the input distance between neighbouring samples, and the table needs at least
        // two entries.
        this.step = 1.0f / ((float) (values.length - 1));
    }

    @Override
    public float getInterpolation(float input) {
        // Inputs at or beyond the ends return exactly 1 or 0, not the table's end values.
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        // Example with 5 values: step is 0.25, input 0.6 gives i = 2, the local fraction is (0.6 -
        // 0.5) / 0.25 = 0.4, and the result is values[2] + 0.4 * (values[3] - values[2]). The min
        // keeps i + 1 in range.
        int i = Math.min((int) (((float) (this.values.length - 1)) * input), this.values.length - 2);
        input = (input - (((float) i) * this.step)) / this.step;
        return this.values[i] + ((this.values[i + 1] - this.values[i]) * input);
    }
}
