package app.reader;

/**
 * Receives Attribute values one at a time through accept.
 */
public interface AttributeSink extends Entity {
    public void accept(Attribute attr);
}
