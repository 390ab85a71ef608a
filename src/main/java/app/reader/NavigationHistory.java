/*
 * Keeps Syncable entries with a cursor. A push made while the cursor is not on the last entry
 * drops every entry after the cursor first, and the new entry always becomes current.
 */
package app.reader;

import java.util.ArrayList;
import java.util.List;

public final class NavigationHistory {
	List<Syncable> entries = new ArrayList<Syncable>();
	int currentIndex = 0;

	public final void push(Syncable item) {
		if (currentIndex < entries.size() - 1) {
			entries = entries.subList(0, currentIndex + 1);
		}
		entries.add(item);
		currentIndex = entries.size() - 1;
	}

	public final boolean hasForward() {
		if (entries.isEmpty()) {
			return false;
		} else {
			return currentIndex != entries.size() - 1;
		}
	}
}
