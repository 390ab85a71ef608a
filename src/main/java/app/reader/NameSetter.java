package app.reader;

/**
 * An entity whose name can be set after construction.
 */
public interface NameSetter extends Entity {
    public void setName(String name);
}
