/*
 * A plain record of a name, a path and a type, with no behavior.
 */
package app.reader;

public final class ResourceInfo {
    public String name;
    public String path;
    public String type;
}
