/*
 * Plain mutable record for one link's name, title, href and value.
 */
package app.reader;

public final class LinkInfo
{
    public String name;
    public String title;
    public String href;
    public String value;
}
