/*
 * Abstract base holding a final name fixed at construction; getName returns it, and toString wraps
 * it as DocValuesFormat(name=...).
 */
package app.reader;

import org.apache.lucene.util.NamedSPILoader;

/**
 * Named doc values format. The constructor validates the name with checkServiceName.
 */
public abstract class DocValuesFormat
  implements NamedSPILoader.NamedSPI
{
  static
  {
    NamedSPILoader<DocValuesFormat> registry = new NamedSPILoader(DocValuesFormat.class);
  }
  
  private final String name;

  public DocValuesFormat(String name)
  {
    // An exception from the check aborts construction before the name is stored.
    NamedSPILoader.checkServiceName(name);
    this.name = name;
    
  }

  @Override
  public final String getName()
  {
    return this.name;
  }

  @Override
  public String toString()
  {
    return "DocValuesFormat(name=" + this.name + ")";
  }
}
