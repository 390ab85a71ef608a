package app.reader;

/**
 * A model that has a label.
 */
public interface Labeled extends JsonConvertible {

    /**
     * Get this instance's label.
     *
     * @return the label
     */
    public String getLabel();

}
