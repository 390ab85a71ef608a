/*
 * Serializable holder of one book's identity, file locations, metadata and per-book collections,
 * all public fields left unset until callers assign them.
 */
package app.reader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class BookData implements Serializable
{
	public String bookId;
	public String path;
	public String title;
	public String author;
	public String language;
	public String coverPath;
	public ArrayList highlights;
	public ArrayList bookmarks;
	public ArrayList annotations;
	public HashMap chapterIndex;
	public HashMap pageCounts;
	public ArrayList<String> spineIds;
	public ArrayList<String> spineItems;
	public HashMap<String, String> metadata;
	public HashMap<String, String> mediaOverlay;
	public String contentPath;
	public String packagePath;
}
