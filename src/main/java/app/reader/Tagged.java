package app.reader;

/**
 * Marker interface that adds no members beyond Entity.
 */
public interface Tagged extends Entity {
    // Tag interface: no methods
}
