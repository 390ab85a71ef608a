/*
 * Abstract base for a named postings format. Subclasses supply createPostingsWriter, which builds
 * a PostingsWriterBase from a SegmentWriteState and may throw IOException. The final name is
 * returned by getName and shown by toString as PostingsFormat(name=...).
 */
package app.reader;

import java.io.IOException;

import org.apache.lucene.codecs.PostingsWriterBase;
import org.apache.lucene.index.SegmentWriteState;
import org.apache.lucene.util.NamedSPILoader;

/**
 * Named postings format. The name is validated by checkServiceName before it is stored.
 */
public abstract class PostingsFormat
  implements NamedSPILoader.NamedSPI
{
  static
  {
    NamedSPILoader<PostingsFormat> registry = new NamedSPILoader(PostingsFormat.class);
  }
  
  private final String name;

  public PostingsFormat(String name)
  {
    NamedSPILoader.checkServiceName(name);
    this.name = name;
  }

  public abstract PostingsWriterBase createPostingsWriter(SegmentWriteState segmentInfoRef)
    throws IOException;

  @Override
  public final String getName()
  {
    return this.name;
  }

  @Override
  public String toString()
  {
    return "PostingsFormat(name=" + this.name + ")";
  }
}
