/*
 * Record of one entry by path, name, start and size. Its done flag starts false, and markDone is
 * the only method here that sets it.
 */
package app.reader;

public final class ProgressRecord
{
    public String name;
    public String path;
    public long size;
    public long start;
    public boolean done;
    
    public ProgressRecord(final String path, final String name, final long start, final long size) {
        this.done = false;
        this.path = path;
        this.name = name;
        this.start = start;
        this.size = size;
    }
    
    public final void markDone() {
        this.done = true;
    }
}
