package app.reader;

public final class NativeHandle
{
    private int state;
    private AnnotationHandler handle;
    public int position;
    
    public NativeHandle(final AnnotationHandler handle, final int position) {
        this.handle = handle;
        this.position = position;
        this.state = 0;
    }
    
    @Override
    protected final void finalize() throws Throwable {
        this.handle = null;
        super.finalize();
    }
}
