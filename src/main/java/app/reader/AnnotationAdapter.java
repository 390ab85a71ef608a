/*
 * Collects annotations into a list for display, sorted by their page in the whole book.
 * Annotations are read from a map keyed by node ID and taken in node order. Each one gets a page
 * number built from the lengths of the nodes before its own node plus its first highlight
 * rectangle. The list is then sorted by that number and bound to rows that show the selected text,
 * the page number, a colored background and the note.
 */
package app.reader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import epub.secondVersion.domain.EpubExAnnotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import tw.edu.ncl.reader.R;

/**
 * Annotation item adapter
 */
public final class AnnotationAdapter extends BaseAdapter {
	/**
	 * Rebuilt by load; getView and getCount read this list, not getItem.
	 */
	ArrayList<EpubExAnnotation> annotations;
	
	/**
	 * The holder of the row most recently bound; it is reassigned on each getView call.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	/**
	 * Maps a node ID to an Integer page count for that node.
	 */
	private HashMap nodeLengths;
	private ArrayList nodeIds;

	boolean vertical = false;
	int pageHeight;
	int pageWidth;

	public AnnotationAdapter(EpubReaderActivity context, HashMap nodeLengths, HashMap annotationDict, ArrayList nodeIds, boolean vertical, int pageHeight, int pageWidth) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		load(nodeLengths, annotationDict, nodeIds, vertical, pageHeight, pageWidth);
	}

	/**
	 * Clearing the list first means a repeated load replaces entries instead of appending
	 * duplicates.
	 */
	private void load(HashMap nodeLengths, HashMap annotationDict, ArrayList nodeIds, boolean vertical, int pageHeight, int pageWidth) {
		this.nodeLengths = nodeLengths;
		this.nodeIds = nodeIds;
		this.vertical = vertical;
		this.pageHeight = pageHeight;
		this.pageWidth = pageWidth;

		if (this.annotations == null) {
			this.annotations = new ArrayList<EpubExAnnotation>();
		}
		
		this.annotations.clear();

		Iterator i = this.nodeIds.iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			if (annotationDict.containsKey(key)) {
				Iterator k = ((List) annotationDict.get(key)).iterator();
				while (k.hasNext()) {
					EpubExAnnotation a = (EpubExAnnotation) k.next();
					// The page number is stored on the annotation itself, so the comparator can
					// read it during the sort.
					a.setPageNumberOfBook(computePageNumber(a));
					this.annotations.add(a);
				}
			}
		}
		
		// Collections.sort is stable, so annotations on the same page keep their node order.
		Collections.sort(this.annotations, new AnnotationPageComparator(this));
	}

	/**
	 * Returns 0 when nodeLengths or the rectangles are null or the rectangle list is empty.
	 * Otherwise it adds the lengths of all nodes before the annotation's node, then the page
	 * within the node taken from the first rectangle. Example: lengths A=3, B=5, C=4, annotation
	 * in C (index 2), vertical, top 1500, pageHeight 700 gives 3+5+(1500/700+1)=11.
	 */
	private int computePageNumber(EpubExAnnotation annotation) {
		int pageNumber = 0;
		if (this.nodeLengths != null && annotation.getHighLightRects() != null) {
			if (annotation.getHighLightRects().isEmpty()) {
				return 0;
			}
		} else {
			return 0;
		}

		// An ID that is not found gives -1, so the first iteration already counts as the
		// annotation's node and only the offset inside the node is counted.
		int nodeId = this.nodeIds.indexOf(annotation.getNodeId());
		// The in-node offset is added only when the node index is less than nodeLengths.size();
		// otherwise the loop ends with just the summed lengths.
		for (int i = 0; i < this.nodeLengths.size(); i++) {
			boolean atLastElem = i >= nodeId;
			if (atLastElem) {
				if (this.vertical) {
					pageNumber += ((Rect) annotation.getHighLightRects().get(0)).top / this.pageHeight + 1;
					break;
				} else {
					pageNumber += ((Rect) annotation.getHighLightRects().get(0)).left / this.pageWidth + 1;
					break;
				}
			} else {
				if (this.nodeLengths.get(this.nodeIds.get(i)) == null) {
					// A node before this one with no recorded length makes the whole result 0.
					pageNumber = 0;
					break;
				}

				pageNumber += ((Integer) this.nodeLengths.get(this.nodeIds.get(i))).intValue();
			}
		}

		return pageNumber;
	}

	@Override
	public int getCount() {
		if (this.annotations != null) {
			return this.annotations.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row and caches its text views in the tag only when no recycled view is passed
		// in.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.reader_epub_annotation_item, null);
			this.holder = new ViewHolder();
			this.holder.selectedText = (TextView) convertView.findViewById(R.id.pushListItemText);
			this.holder.pageNumber = (TextView) convertView.findViewById(R.id.pageNumber);
			this.holder.noteText = (TextView) convertView.findViewById(R.id.noteText);
			convertView.setTag(this.holder);
		} else {
			this.holder = (ViewHolder) convertView.getTag();
		}
		
		EpubExAnnotation annotation = this.annotations.get(position);
		this.holder.selectedText.setText(annotation.getSelectText());
		this.holder.pageNumber.setText(String.valueOf(annotation.getPageNumberOfBook()));
		if (annotation.getColor() != null) {
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
			this.holder.selectedText.setBackgroundColor(Color.parseColor(annotation.getColor()));
		} else {
			this.holder.selectedText.setBackgroundColor(Color.TRANSPARENT);
		}
		this.holder.noteText.setText(annotation.getNoteText());
		return convertView;
	}

	/**
	 * ViewHolder for the list
	 */
	final class ViewHolder {
		TextView selectedText;
		TextView pageNumber;
		TextView noteText;
		private AnnotationAdapter owner = AnnotationAdapter.this;
	}
}
