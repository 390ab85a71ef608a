/*
 * Integer codes for annotation display modes, assigned once when the class loads.
 */
package app.reader;

public final class DisplayMode
{
	public static final int HIGHLIGHT, NOTE, UNDERLINE, BOOKMARK, ERASE;
	
	protected DisplayMode() {
		
	}
	
	static
	{
		HIGHLIGHT = 1;
		NOTE = 2;
		UNDERLINE = 3;
		BOOKMARK = 4;
		ERASE = 5;
	}
}
