/*
 * Hashes a string with MessageDigest and returns the digest bytes, or null when the algorithm name
 * is not available. The name is assembled at run time from the seed table rather than written as a
 * literal.
 */
package app.reader;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes a message digest of a string; the algorithm name is built from the seed table.
 */
public final class DigestUtil {
	private static final byte[] seedBytes = {92, 48, 39, 26, 4, 0, 13, -12, -10, -8};

	public static byte[] digest(String input) {
		MessageDigest md;
		try {
            byte s1 = (byte) seedBytes[5];
			byte s2 = (byte) s1;
			int i = 3 - s1 * 2;
			byte[] seed = seedBytes;
			int length = 7 - (byte) s2 * 4;
			int n = 0;
			int s4 = 83 - s2 * 4;
			byte[] keyBytes = new byte[length];
			// Writes one byte per pass from a running value, then lowers that value by the next
			// seed entry plus 7; the loop stops once length bytes are written.
			while (true) {
				int k = n;
				n = k + 1;
				keyBytes[k] = (byte) s4;
				i += 1;
				if (n == length) {
					break;
				} else {
					s4 = s4 - seed[i] - 7;
				}
			}
			String algorithm;
			// The two-argument byte constructor takes a high byte of 0, so each byte becomes one
			// char.
			algorithm = new String(keyBytes, 0);
			algorithm.intern();
			md = MessageDigest.getInstance(algorithm);
			// getBytes uses the platform default charset, so non-ASCII input hashes differently
			// across charsets.
			md.update(input.getBytes());
			return md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
}
