/*
 * Supplies a grid of page thumbnails for a LibraryBook. indices lists the page indices in display
 * order; it holds every relatedIds position at first and can be replaced with setIndices. getCount
 * and getView leave one empty cell before the first page and, unless getLocalPath() is "left", lay
 * each row out in reverse, which needs the public columns field set. Each filled cell gets a
 * loadPreview thumbnail, a tag or page-number label, and its page index as the view tag.
 */
package app.reader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import tw.edu.ncl.reader.R;

public final class ThumbAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ThumbPreviewActivity context;
    private PdfPageRenderer imageLoader;
    public int columns;
    public LibraryBook book;
    public ArrayList indices;
    private ArrayList labels;
    private float density;

    public ThumbAdapter(ThumbPreviewActivity context, LibraryBook book, float density, PdfPageRenderer imageLoader) {
        this.context = context;
        this.book = book;
        this.inflater = LayoutInflater.from(context);
        this.indices = new ArrayList();
        for (int i = 0; i < book.relatedIds.size(); i++)
            indices.add(i);
        this.labels = book.getTags();
        this.density = density;
        this.imageLoader = imageLoader;
    }

    /**
     * Copies the given Integers into the existing list; an element that is not an Integer throws
     * ClassCastException.
     */
    public final void setIndices(ArrayList arrayList) {
        indices.clear();
        Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            int i = ((Integer)iterator.next()).intValue();
            indices.add(Integer.valueOf(i));
        }

    }

    @Override
    public final int getCount() {
        if(book.getLocalPath().equals("left"))
            return indices.size()+1;
        else {
            if(columns==0) return 0;
            // Rounds indices.size()+1 up to whole rows: 5 indices in 3 columns give 6 cells, and 6
            // indices give 9. With columns at 0 the count is 0, so getView never divides by zero.
            return columns*((indices.size() + 1) / columns + ((indices.size() + 1) % columns == 0 ? 0 : 1));
        }
    }

    @Override
    public final Object getItem(int i) {
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        if(view == null) {
            view = inflater.inflate(tw.edu.ncl.reader.R.layout.thumb_preview_grid_view_item, null);
        }
        ThumbImageView thumbImageView = (ThumbImageView)view.findViewById(R.id.thumb_preview_image);
        TextView textView = (TextView)view.findViewById(R.id.thumb_preview_text);
        int idx = i;
        if (book.getLocalPath().equals("left")) {
            idx--;
        } else {
            // mirror the order of the cells within each row
            int row = idx/this.columns+1;
            // With 3 columns, positions 0,1,2 map to indices 1,0,-1 and positions 3,4,5 map to
            // 4,3,2; the -1 is the extra empty cell.
            idx = row*columns-(idx%this.columns+2);
        }
        view.setPadding(0, 0, 0, 0);
        // Even positions align their image right with 5 px of left padding and odd positions align
        // left, so neighbouring pairs draw toward each other.
        if(i%2==0) {
            thumbImageView.setAlignLeft(false);
            view.setPadding(5, 0, 0, 0);
        } else {
            thumbImageView.setAlignLeft(true);
            view.setPadding(0, 0, 5, 0);
        }
        // Out-of-range cells, including the extra one, are blanked and get a null tag.
        if(idx < 0 || idx > indices.size()-1) {
            thumbImageView.setImageBitmap(null);
            textView.setText("");
            view.setTag(null);
        } else {
            try {
                thumbImageView.setImageBitmap(imageLoader.loadPreview((String)book.relatedIds.get((Integer)indices.get(idx))));
            } catch(Exception e) {
                thumbImageView.setImageBitmap(null);
            }
            view.setTag(indices.get(idx));

            CharSequence label = "";
            // Without tags, page 0 shows "c"; with tags, every index needs an entry or get throws.
            if (labels == null || labels.isEmpty()) {
                // No label, use page number instead
                if((Integer)indices.get(idx)==0) label = "c";
                else label = String.valueOf(indices.get(idx));
            } else {
                label = (CharSequence)labels.get((Integer)indices.get(idx));
            }
            textView.setText(label);
        }
        return view;
    }

}
