/*
 * A buffered stream that posts a running byte total to the first Handler each time a bulk read is
 * requested, so the receiver can track progress.
 */
package app.reader;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

final class ProgressInputStream extends BufferedInputStream
{
    private int bytesRead;
    private Handler[] handlers;
    private SyncXmlHandler listener;
    private int position;
    private boolean started;

    ProgressInputStream(InputStream inputStream, Handler[] handlers, SyncXmlHandler syncXmlHandler)
    {
        super(inputStream);
        this.bytesRead = 0;
        this.position = 0;
        this.started = false;
        this.handlers = handlers;
        this.listener = syncXmlHandler;
    }

    @Override
    public final synchronized int read(byte[] buffer, int offset, int length)
            throws IOException
    {
        // An empty handler array turns reporting off, and only handlers[0] is ever notified.
        if (handlers.length != 0)
        {
            // count the requested bytes
            bytesRead += length;

            // update progress
            Message message = this.handlers[0].obtainMessage();
            // The total counts requested lengths, not bytes returned, and is posted before
            // reading: three reads of length 8192 post 8192, 16384 and 24576.
            message.obj = new Float(bytesRead);
            message.sendToTarget();
        }
        return super.read(buffer, offset, length);
    }

    @Override
    public final synchronized int read()
            throws IOException
    {
        // Single-byte reads are not added to the total.
        return super.read();
    }
}
