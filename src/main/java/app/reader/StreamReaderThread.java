/*
 * Drains an InputStream on its own thread, line by line, into output, ending each line with a line
 * feed. It closes the reader when the stream ends or a read throws.
 */
package app.reader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class StreamReaderThread extends Thread
{
  /**
   * run fills this builder without synchronization, so read it only after the thread has finished,
   * for example after join.
   */
  final StringBuilder output;
  private final BufferedReader reader;
  private static int flag = 1;

  public StreamReaderThread(InputStream paramInputStream)
  {
    InputStreamReader localInputStreamReader = new InputStreamReader(paramInputStream);
    BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);
    this.reader = localBufferedReader;
    StringBuilder localStringBuilder = new StringBuilder();
    this.output = localStringBuilder;
  }

  @Override
  public final void run()
  {
    try
    {
      String str = this.reader.readLine();
      while (str != null)
      {
        this.output.append(str + new String(new byte[] { 10 }, 0).intern());
        // Both branches read the next line, so the output is the same either way; flag is static
        // and shared by all instances, and only its stored constant changes.
        if ((flag + 46 - 1) % 2 == 0)
        {
          flag = 117;
          str = this.reader.readLine();
        }
        else
        {
          str = this.reader.readLine();
          if (str == null)
            flag = 67;
        }
      }
    }
    catch (IOException localIOException)
    {
      // reading stops silently on a read error
    }
    finally
    {
      try
      {
        this.reader.close();
      }
      catch (IOException localIOException)
      {
      }
    }
  }
}
