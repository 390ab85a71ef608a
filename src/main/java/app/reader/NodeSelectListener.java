/*
 * Dialog click handler that moves the reader to a spine node, and to a position inside it, taken
 * from a stored numeric string, then shows a loading dialog and refreshes the views.
 */
package app.reader;

import android.content.DialogInterface;

final class NodeSelectListener implements DialogInterface.OnClickListener {
	private EpubReaderActivity host;
    private String nodeValue;
	
	NodeSelectListener(EpubReaderActivity a, String b) {
		host = a;
        nodeValue = b;
	}
    
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // the integer part selects the node, the fraction is the position inside it
        EpubReaderActivity.setProgressRate(host, Double.parseDouble(nodeValue) - (int)Double.parseDouble(nodeValue));
        // For "3.25" the rate is 0.25 and the node is the spine id at index 3; an index past the
        // end of the spine list throws.
        EpubReaderActivity.getSecondPageView(host).setNodeId((String) EpubReaderActivity.getBook(host).details.spineIds.get((int)Double.parseDouble(nodeValue)));
        host.showLoadingDialog();
        EpubReaderActivity.refreshViews(host);
	}
}
