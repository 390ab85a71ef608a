package app.reader;

/**
 * Named doc values format. The constructor validates the name with checkName.
 */
public abstract class DocValuesFormat
  implements NamedRegistry.Named
{
  static
  {
    NamedRegistry<DocValuesFormat> registry = new NamedRegistry(DocValuesFormat.class);
  }
  
  private final String name;

  public DocValuesFormat(String name)
  {
    NamedRegistry.checkName(name);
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
    // Yields text of the form "DocValuesFormat(name=" + name + ")".
    return "DocValuesFormat(name=" + this.name + ")";
  }
}
