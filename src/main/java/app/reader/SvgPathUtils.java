/*
 * Parses SVG path data strings into PathSegment arrays and Android Paths. parsePathData cuts the
 * string at command letters using skipDelimiter, and parseFloats splits each piece into numbers.
 * Helpers copy segment arrays and check that two arrays match in command types and parameter
 * counts. As an Action, perform logs LogActionNames.deleteOverdue with the book id under
 * LogActionNames.brn to FlurryAgent, then clears the busy state.
 */
package app.reader;

import android.graphics.Path;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SvgPathUtils
    implements Action
{
	private ImportConfirmListener owner;
	
	SvgPathUtils(ImportConfirmListener listener) {
		owner = listener;
	}
	
	@Override
	public final void perform()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put(LogActionNames.brn, owner.book.bookId);
		FlurryAgent.logEvent(LogActionNames.deleteOverdue, params);
		owner.owner.setBusy(false);
	}

    public SvgPathUtils() {}
    
    /**
     * Returns a new array of length len holding the first min(len, original.length) values, with
     * the rest left at zero. For example, {1,2,3} with len 2 gives {1,2}, and with len 5 gives
     * {1,2,3,0,0}.
     */
    public static float[] resizeFloats(float[] original, int len) {
        if (len < 0) {
        	throw new IllegalArgumentException();
        	}
        float[] result = new float[len];
        int i = 0;
        if (original.length < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        i = Math.min(len, original.length);
        System.arraycopy(original, 0, result, 0, i);
        return result;
    }
    /**
     * Returns null only for null input. Errors raised while appending segments are rethrown with
     * the source string in the message.
     */
    public static Path parsePath(String d) {
        Path path = new Path();
        PathSegment[] segs = parsePathData(d);
        if (segs != null) {
            try {
                PathSegment.appendToPath(segs, path);
                return path;
            } catch (RuntimeException e) {
                throw new RuntimeException("Error in parsing " + d, e);
            }
        }
        return null;
    }
	
    /**
     * Each segment runs from one command letter up to the next letter; the first character is
     * assumed to be a command.
     */
    public static PathSegment[] parsePathData(String s) {
        if (s == null) {
            return null;
        }
        int start = 0;
        int end = 1;

        ArrayList<PathSegment> l = new ArrayList<PathSegment>();
        // Trace for "M1,2L3 4z": skipDelimiter(1) returns 4, giving "M1,2"; from 5 it returns 8,
        // giving "L3 4". The loop then stops with start 8 and end 9.
        while (end < s.length()) {
            end = skipDelimiter(s, end);
            String str = s.substring(start, end).trim();
            if (str.length() > 0) {
                float[] val = parseFloats(str);
                char cmd = str.charAt(0);
                l.add(new PathSegment(cmd, val));
            }
            start = end;
            end++;
        }

        // After the loop, end is start+1, so a final one-letter command such as that closing z, or
        // a one-character string, is added here with no params. An empty string yields an empty
        // array.
        if ((end - start) == 1 && start < s.length()) {
            char cmd = s.charAt(start);
            float[] val = new float[0];
            l.add(new PathSegment(cmd, val));
        }

        return (PathSegment[]) l.toArray(new PathSegment[l.size()]);
    }
    
    /**
     * Returns a new array in which each element is rebuilt through the PathSegment(PathSegment)
     * constructor; null input gives null.
     */
    public static PathSegment[] deepCopy(PathSegment[] source) {
        if (source == null) {
            return null;
        }

        PathSegment[] target = new PathSegment[source.length];
        for (int i = 0; i < source.length; i++) {
            target[i] = new PathSegment(source[i]);
        }

        return target;
    }
	 
	/**
	 * Returns true only when both arrays are non-null, have the same length, and agree at each
	 * index on type and params length. The parameter values themselves are not compared.
	 */
	public static boolean canMorph(PathSegment[] p1, PathSegment[] p2) {
        if (p1 == null || p2 == null) {
            return false;
        }

        if (p1.length != p2.length) {
            return false;
        }

        for (int i = 0; i < p1.length; i ++) {
            if (p1[i].type != p2[i].type ||
                    p1[i].params.length != p2[i].params.length) {
                return false;
            }
        }
        return true;
    }
	
	 /**
	  * Returns the index of the first ASCII letter at or after i, other than e or E, or s.length()
	  * if there is none. (c-'A')*(c-'Z') <= 0 holds exactly when c is between 'A' and 'Z'.
	  */
	 private static int skipDelimiter(String s, int i) {
	        for (; i < s.length(); i ++) {
	            char curr = s.charAt(i);
	            // A command letter starts the next segment; an exponent letter does not.
	            if (((curr - 'A') * (curr - 'Z') <= 0 ||
	                (curr - 'a') * (curr  - 'z') <= 0) &&
	                curr != 'e' && curr != 'E') {
	                return i;
	            }
	        }
	        return i;
	 }
	 
	 /**
	  * Skips the command character at index 0; z and Z carry no numbers. results is sized to the
	  * string length, an upper bound on the count of numbers, and is trimmed by resizeFloats.
	  */
	 private static float[] parseFloats(String s) {        
	        if (s.charAt(0) == 'z' || s.charAt(0) == 'Z') {
	            return new float[0];
	        }

	        try {
	            float[] results = new float[s.length()];
	            int count = 0;
	            int start = 1;
	            int end;
	            ParseCursor  cursor = new ParseCursor();
	            int endOfString = s.length();

	            // Keep repeating the splitting until the end of the string.
	            while (start < endOfString) {
	                int index = start;
	                boolean delimiter = false;
	                cursor.split = false;
	                boolean dot = false;
	                boolean exponent = false;

	                // Example "l-1.5.5e-2": the leading '-' is kept, and the second '.' at index 5
	                // ends "-1.5". The next number starts at that '.', and its '-' after 'e' does
	                // not split, giving 0.5e-2 (0.005).
	                for (; index < s.length(); index ++) {
	                    boolean prevExponent = exponent;
	                    exponent = false;

	                    switch (s.charAt(index)) {
	                        case ' ':
	                        case ',':
	                            delimiter = true;
	                            break;

	                        case '-':
	                            // Split the "-" if it isn't the first character or if the
	                            // previous character isn't an 'e' or an 'E'.
	                            if (index != start && !prevExponent) {
	                                delimiter = true;
	                                cursor.split = true;
	                            }
	                            break;

	                        case '.':
	                            // Split the "." if it is encountered more than once.
	                            if (!dot) {
	                                dot = true;
	                            } else {
	                                delimiter = true;
	                                cursor.split = true;
	                            }
	                            break;

	                        case 'e':
	                        case 'E':
	                            exponent = true;
	                            break;
	                    }

	                    // Do splitting.
	                    if (delimiter) {
	                        break;
	                    }
	                }
	                cursor.end = index;
	                end = cursor.end;

	                // start equals end when two delimiters follow each other, as in "1, 2", so no
	                // empty number is parsed.
	                if (start < end) {
	                    String str = s.substring(start, end);
	                    results[count++] = Float.parseFloat(str);
	                }
	                // A "-" or second "." also begins the next number, so it is kept.
	                if (cursor.split) {
	                    start = end;
	                } else {
	                    start = end + 1;
	                }
	            }

	            return resizeFloats(results, count);
	        } catch (NumberFormatException e) {
	            throw new RuntimeException("error in parsing \"" + s + "\"", e);
	        }
	    }
    
}
