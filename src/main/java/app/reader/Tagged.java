package app.reader;

import org.apache.lucene.util.Attribute;

/**
 * Marker interface that adds no members beyond Attribute.
 */
public interface Tagged extends Attribute {
    // Tag interface: no methods
}
