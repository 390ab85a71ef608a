package app.reader;

/**
 * An entity exposing one int value that can be read and written.
 */
public interface IntProperty extends Entity {
    public int getValue();
    public void setValue(int value);
}
