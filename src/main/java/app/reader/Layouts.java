package app.reader;

/**
 * Contract for getting and setting the current page layout orientation.
 */
public interface Layouts {

    /**
     * Available page layout orientations.
     */
    public enum Orientation {
        PORTRAIT(0),

        LANDSCAPE_DOUBLE(1),

        LANDSCAPE_SINGLE(2);

        private int code;

        private Orientation(int code) {
            this.code = code;
        }
    }

    public abstract void goToPage(int page);

    /**
     * Returns the current page orientation.
     *
     * @return the current {@link Orientation} value
     */
    public abstract Orientation getOrientation();
}
