package app.reader;

/**
 * Pairs a SegmentInfosWriter with a CompoundReader.
 */
public abstract class FormatPair {
   public abstract SegmentInfosWriter getSegmentInfosWriter();
   public abstract CompoundReader getCompoundReader();
}
