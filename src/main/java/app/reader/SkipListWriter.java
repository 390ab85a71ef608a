/*
 * Keeps per-level state for reading multi-level skip data: for each level, an input, pointer,
 * child pointer, length, interval and last document. Intervals grow geometrically from the first
 * interval, and subclasses handle entries through writeSkip. SkipBuffer is an in-memory IndexInput
 * over bytes copied from another input and addressed by that input's positions.
 */
package app.reader;

import java.io.Closeable;
import java.io.IOException;

import org.apache.lucene.store.BufferedIndexInput;
import org.apache.lucene.store.IndexInput;

/**
 * Multi-level skip data over IndexInput streams. Level 0 is the stream passed to the constructor.
 */
public abstract class SkipListWriter implements Closeable {
    public static boolean assertionsDisabled = !SkipListWriter.class
            .desiredAssertionStatus();
    public long[] childPointers;
    public long skipPointer;
    public long[] skipPointers;
    public final int skipInterval;
    public int numberOfLevels;
    public int[] skipIntervals;
    public int skipCount;
    public boolean hasSkipped;
    public int skipLevel;
    public int skipDoc;
    public int skipMultiplier;
    public int[] lastSkipDocs;
    public int[] skipLengths;
    public IndexInput[] skipBuffers;
    public boolean isMMapInput;

    /**
     * maxSkipLevels sizes every per-level array and must be at least 1, or storing level 0 fails.
     */
    private SkipListWriter(IndexInput skipStream, int maxSkipLevels,
            int firstInterval, int skipLevelSkip) {
        this.skipMultiplier = 1;
        this.skipBuffers = new IndexInput[maxSkipLevels];
        this.childPointers = new long[maxSkipLevels];
        this.skipPointers = new long[maxSkipLevels];
        this.skipLengths = new int[maxSkipLevels];
        this.numberOfLevels = maxSkipLevels;
        this.skipIntervals = new int[maxSkipLevels];
        this.skipInterval = skipLevelSkip;
        this.skipBuffers[0] = skipStream;
        // Records whether the level-0 stream is a BufferedIndexInput.
        this.isMMapInput = (skipStream instanceof BufferedIndexInput);
        this.skipIntervals[0] = firstInterval;
        // Example: firstInterval 16 and skipLevelSkip 8 give 16, 128 and 1024 for three levels;
        // products past Integer.MAX_VALUE wrap.
        for (int l = 1; l < maxSkipLevels; l++) {
            this.skipIntervals[l] = (this.skipIntervals[(l - 1)] * skipLevelSkip);
        }

        this.lastSkipDocs = new int[maxSkipLevels];
    }

    /**
     * Uses skipInterval both for level 0 and as the factor between levels, so 16 gives 16, 256,
     * 4096.
     */
    public SkipListWriter(IndexInput skipBuffer, int numberOfSkipLevels,
            int skipInterval) {
        this(skipBuffer, numberOfSkipLevels, skipInterval, skipInterval);
    }

    /**
     * Seeks this level's input to skipPointer and records skipDoc. It reads index level+1, so the
     * top level cannot be passed, and this level's input must already be set. Example:
     * skipLengths[2] 1000 and skipIntervals[2] 256 give skipLengths[1] 744. Above level 0, the
     * next pointer is a VLong delta plus the child pointer of the level below.
     */
    public void bufferSkip(int level)
            throws IOException {
        this.skipBuffers[level].seek(this.skipPointer);
        this.skipLengths[level] = (this.skipLengths[level + 1] - this.skipIntervals[(level + 1)]);
        this.lastSkipDocs[level] = this.skipDoc;
        if (level > 0)
            this.skipPointers[level] = (this.skipBuffers[level]
                    .readVLong() + this.childPointers[(level - 1)]);
    }

    /**
     * Closes levels 1 and up, skipping unset ones; level 0, the constructor's stream, stays open.
     */
    @Override
    public void close() throws IOException {
        for (int level = 1; level < this.skipBuffers.length; level++) {
            if (this.skipBuffers[level] != null)
                this.skipBuffers[level].close();
        }
    }

    public void seekSkipLevel(int level) {
        this.skipDoc = this.lastSkipDocs[level];
        this.skipPointer = this.skipPointers[level];
    }

    public abstract int writeSkip(int level, IndexInput skipStream)
            throws IOException;

    public static final class SkipBuffer extends IndexInput {
        private byte[] buffer;
        private long start;
        private int pos;

        /**
         * Reads len bytes from input's current position and advances input. start keeps that
         * position, so getFilePointer and seek use input's coordinates; e.g. start 500 and
         * seek(520) set pos 20.
         */
        public SkipBuffer(IndexInput input, int len)
                throws IOException {
            super("SkipBuffer on " + input);
            this.buffer = new byte[len];
            this.start = input.getFilePointer();
            input.readBytes(this.buffer, 0, len);
        }

        @Override
        public final void close() {
            this.buffer = null;
        }

        @Override
        public final long getFilePointer() {
            return this.start + this.pos;
        }

        @Override
        public final long length() {
            return this.buffer.length;
        }

        @Override
        public final byte readByte() {
            return this.buffer[(this.pos++)];
        }

        @Override
        public final void readBytes(byte[] b, int offset, int len) {
            System.arraycopy(this.buffer, this.pos, b, offset, len);
            this.pos += len;
        }

        @Override
        public final void seek(long pos) {
            this.pos = (int) (pos - this.start);
        }
    }
}
