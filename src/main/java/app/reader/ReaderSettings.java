/*
 * Reader display preferences with their defaults in public fields. It also has a static instance
 * slot and a ColorTheme enum that maps background names to indexes.
 */
package app.reader;

public final class ReaderSettings {
    public static ReaderSettings instance;
    public String backgroundColor = "white";
    public boolean autoFlip = true;
    public boolean showToolbar = true;
    public int fontSize = 3;
    public int textSize = 3;
    public int marginLeft = 0;
    public int marginTop = 0;
    public PenColor pageStyle = PenColor.fromCode(0);
    public int lineSpacing = 3;
    public int brightness = 25;
    public int columnCount = 1;
    public boolean animationEnabled = true;

    public enum ColorTheme {
        WHITE("white"),
        BLACK("black"),
        GRAY("gray"),
        GREEN("green"),
        YELLOW("yellow");

        public String label;

        ColorTheme(String label) {
            this.label = label;
        }

        /**
         * Indexes 0 to 3 map to white, black, gray and yellow; any other value, negatives
         * included, gives GREEN. So these indexes differ from ordinal(): YELLOW has ordinal 4 but
         * index 3.
         */
        public static ColorTheme fromIndex(int index) {
            switch (index) {
                case 0:
                    return WHITE;
                case 1:
                    return BLACK;
                case 2:
                    return GRAY;
                case 3:
                    return YELLOW;
                default:
                    return GREEN;
            }
        }

        /**
         * The inverse of fromIndex, matched by label: any unmatched name, "green" included,
         * returns 4, and a null name throws.
         */
        public static int indexOfName(String name) {
            if (name.equals(WHITE.label)) {
                return 0;
            }
            if (name.equals(BLACK.label)) {
                return 1;
            }
            if (name.equals(GRAY.label)) {
                return 2;
            }
            if (name.equals(YELLOW.label)) {
                return 3;
            }
            return 4;
        }
    }
}
