package app.reader;

final class ReaderTypeMapping {
    static final int[] cases = new int[CodeKind.values().length];

    static {
        cases[CodeKind.MODE_ONE - 1] = 1;
        cases[CodeKind.MODE_TWO - 1] = 2;
    }
}
