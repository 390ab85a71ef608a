/*
 * Codec named Lucene3x that creates one instance of each format in its constructor. Each getter
 * returns that same instance, so all callers of one codec share its format objects.
 */
package app.reader;

@Deprecated
public final class Lucene3xCodec extends Codec {
    private final NormsFormatImpl normsFormat;
    private final LiveDocsFormatImpl liveDocsFormat;
    private final SegmentInfoFormatImpl segmentInfoFormat;
    private final Lucene3xStoredFieldsFormat storedFieldsFormat;
    private final FieldInfosFormatImpl fieldInfosFormat;
    private final CompoundFormatImpl compoundFormat;
    private final TermVectorsFormatImpl termVectorsFormat;
    private final Lucene3xDocValuesFormat docValuesFormat;

    public Lucene3xCodec() {
        // This call must come first: Codec validates and stores the name that getName and toString
        // return.
        super("Lucene3x");

        this.normsFormat = new NormsFormatImpl();
        this.liveDocsFormat = new LiveDocsFormatImpl();
        this.segmentInfoFormat = new SegmentInfoFormatImpl();
        this.storedFieldsFormat = new Lucene3xStoredFieldsFormat();
        this.fieldInfosFormat = new FieldInfosFormatImpl();
        this.compoundFormat = new CompoundFormatImpl();
        this.termVectorsFormat = new TermVectorsFormatImpl();
        // Passes this before the constructor finishes. The format only stores the reference and
        // runs its own name check on Lucene3x.
        this.docValuesFormat = new Lucene3xDocValuesFormat(this, "Lucene3x");
    }

    @Override
    public final NormsFormatImpl getNormsFormat() {
        return this.normsFormat;
    }

    @Override
    public final LiveDocsFormatImpl getLiveDocsFormat() {
        return this.liveDocsFormat;
    }

    @Override
    public final SegmentInfoFormatImpl getSegmentInfoFormat() {
        return this.segmentInfoFormat;
    }

    @Override
    public final Lucene3xStoredFieldsFormat getStoredFieldsFormat() {
        return this.storedFieldsFormat;
    }

    @Override
    public final FieldInfosFormatImpl getFieldInfosFormat() {
        return this.fieldInfosFormat;
    }

    @Override
    public final CompoundFormatImpl getCompoundFormat() {
        return this.compoundFormat;
    }

    @Override
    public final TermVectorsFormatImpl getTermVectorsFormat() {
        return this.termVectorsFormat;
    }
}
