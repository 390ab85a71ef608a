/*
 * Plain mutable record for one item: hash, url, path, name and an enabled flag.
 */
package app.reader;

public final class ItemInfo
{
    public String hash;
    public String url;
    public String path;
    public boolean enabled;
    public String name;
}
