/*
 * A tree node holding a list of HostFragment entries and a list of child nodes. The constructor
 * keeps the given lists by reference.
 */
package app.reader;

import java.util.ArrayList;
import java.util.List;

public final class TreeNode {
	final List<HostFragment> entries;
	final List<TreeNode> children;
	
	TreeNode(final ArrayList entries, final ArrayList inchilds) {
		this.entries = entries;
		this.children = inchilds;
	}
}
