package app.reader;

/**
 * An entity with an integer width and height that can be resized.
 */
public interface SizedSurface extends Entity {
    int getWidth();
    int getHeight();
    void setSize(int width, int height);   
}
