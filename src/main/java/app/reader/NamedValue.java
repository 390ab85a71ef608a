/*
 * Name and value pair with an optional description; the two-argument constructor leaves
 * description null.
 */
package app.reader;

public final class NamedValue extends BaseModel
{
    public String name;
    public String value;
    public String description;
    
    public NamedValue(final String name, final String value) {
        this.name = name;
        this.value = value;
    }
    
    public NamedValue(final String name, final String value, final String description) {
        this.name = name;
        this.value = value;
        this.description = description;
    }
}
