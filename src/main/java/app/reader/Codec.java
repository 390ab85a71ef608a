/*
 * Base for named codecs: each subclass supplies its format objects, and forName looks a codec up
 * by name in one static registry shared by the class. The constructor validates the name before
 * storing it, and getName and toString both return it.
 */
package app.reader;

public abstract class Codec implements NamedRegistry.Named {
    private static final NamedRegistry<Codec> registry = new NamedRegistry<Codec>(Codec.class);
    public abstract FieldInfosFormatImpl getFieldInfosFormat();
    public abstract CompoundFormatImpl getCompoundFormat();
    public abstract LiveDocsFormatImpl getLiveDocsFormat();
    public abstract TermVectorsFormatImpl getTermVectorsFormat();
    public abstract NormsFormatImpl getNormsFormat();
    public abstract SegmentInfoFormatImpl getSegmentInfoFormat();
    public abstract Lucene3xStoredFieldsFormat getStoredFieldsFormat();

    static {
        // This runs after registry is set because that field is declared above it. If no codec
        // named Lucene45 is registered, forName throws and Codec fails to initialize.
        Codec.forName("Lucene45");
    }

    public final String name;

    public Codec(String name) {
        NamedRegistry.checkName(name);
        this.name = name;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    public static Codec forName(String name) {
        NamedRegistry.Named named = registry.entries.get(name);
        if (named == null) {
            throw new IllegalArgumentException("A SPI class of type " + registry.type.getName() + " with name '" + name
                    + "' does not exist. You need to add the corresponding JAR file supporting this SPI to your classpath.The current classpath supports the following names: "
                    + registry.entries.keySet());
        }
        return (Codec) named;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
