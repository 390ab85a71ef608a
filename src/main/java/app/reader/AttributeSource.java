package app.reader;

/**
 * Supplies an Attribute together with an int count.
 */
public interface AttributeSource extends Entity {
     public Attribute getAttribute();
     public int getCount();
}
