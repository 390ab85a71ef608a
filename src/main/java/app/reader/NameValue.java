/*
 * A mutable pair of a name string and a value string.
 */
package app.reader;

public final class NameValue {
    public String name;
    public String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
