/*
 * Two integer mode constants; values() returns a fresh copy of the shared array each time.
 */
package app.reader;

public final class CodeKind {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    private static final int[] valuesArray = new int[]{1, 2};

    public static int[] values() {
        return (int[]) valuesArray.clone();
    }

    protected CodeKind() {
    }
}
