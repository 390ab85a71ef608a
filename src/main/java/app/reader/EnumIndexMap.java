/*
 * A lookup table sized by CodeKind.values(); only MODE_ONE's slot is set to 1.
 */
package app.reader;

public final class EnumIndexMap {
    public static final int[] indexes;

    static {
        indexes = new int[CodeKind.values().length];
        try {
            indexes[CodeKind.MODE_ONE - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
