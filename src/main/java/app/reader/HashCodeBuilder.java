/*
 * Holds a running hash that starts at 1, with a mutable static multiplier of 31.
 */
package app.reader;

public final class HashCodeBuilder {
	public static int PRIME = 31;
	public int hash = 1;
}
