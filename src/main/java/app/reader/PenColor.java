/*
 * Maps pen type codes 0 to 6 to colors. fromCode returns GRAY for any code outside that range, so
 * code 6 and an unknown code such as 9 give the same pen.
 */
package app.reader;

import android.graphics.Color;

public enum PenColor {
	RED(0, Color.RED),
	GREEN(1, Color.GREEN),
	BLUE(2, Color.BLUE),
	YELLOW(3, Color.YELLOW),
	/**
	 * Purple and Orange are built from rgb values because Color has no named constants for them.
	 */
	Purple(4, Color.rgb(128, 0, 128)),
	Orange(5, Color.rgb(255, 128, 0)),
	GRAY(6, Color.GRAY);

	public int code;
	private int colorValue;

	private PenColor(int penType, int color) {
		this.code = penType;
		this.colorValue = color;
	}

	public static PenColor fromCode(int code) {
		switch (code) {
			case 0:
				return RED;
			case 1:
				return GREEN;
			case 2:
				return BLUE;
			case 3:
				return YELLOW;
			case 4:
				return Purple;
			case 5:
				return Orange;
			case 6:
				return GRAY;
		}
		return GRAY;
	}
}
