/*
 * Immutable pair of strings, a key and a value; the private flag is always false.
 */
package app.reader;

public final class StringPair2 {
  public final String key;
  public final String value;
  private final boolean flag;
  public StringPair2(String key, String value) {
    this.key = key;
    this.value = value;
    flag = false;
  }
}
