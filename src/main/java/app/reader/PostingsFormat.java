package app.reader;

import java.io.IOException;

/**
 * Named postings format. The name is validated by checkName before it is stored.
 */
public abstract class PostingsFormat
  implements NamedRegistry.Named
{
  static
  {
    NamedRegistry<PostingsFormat> registry = new NamedRegistry(PostingsFormat.class);
  }
  
  private final String name;

  public PostingsFormat(String name)
  {
    NamedRegistry.checkName(name);
    this.name = name;
  }

  public abstract PostingsWriter createPostingsWriter(SegmentInfoRef segmentInfoRef)
    throws IOException;

  @Override
  public final String getName()
  {
    return this.name;
  }

  @Override
  public String toString()
  {
    // Yields text of the form "PostingsFormat(name=" + name + ")".
    return "PostingsFormat(name=" + this.name + ")";
  }
}
