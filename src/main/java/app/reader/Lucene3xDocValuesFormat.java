/*
 * Doc values format, named by its caller, that keeps a reference to its owning Lucene3xCodec.
 */
package app.reader;

final class Lucene3xDocValuesFormat extends DocValuesFormat {
    private Lucene3xCodec codec;

    Lucene3xDocValuesFormat(Lucene3xCodec codec, String string) {
        super(string);
        this.codec = codec;
    }
}
