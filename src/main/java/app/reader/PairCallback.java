/*
 * A callback that receives one StringPair.
 */
package app.reader;

public interface PairCallback {
    void onPair(app.reader.StringPair stringPair);
}
