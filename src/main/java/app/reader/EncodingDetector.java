package app.reader;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Guesses the charset of the bytes fed to it: UTF-8 when they all decode as UTF-8, else Big5 when
 * they all decode as Big5. encoding stays null when neither fits.
 */
final class EncodingDetector {
	String encoding;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	final void feed(byte[] bytes, int length) {
		data.write(bytes, 0, length);
	}

	final void finish() {
		byte[] bytes = data.toByteArray();
		for (String name : new String[] { "UTF-8", "Big5" }) {
			try {
				Charset.forName(name).newDecoder().onMalformedInput(CodingErrorAction.REPORT)
						.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes));
				encoding = name;
				return;
			} catch (CharacterCodingException e) {
			}
		}
	}
}
