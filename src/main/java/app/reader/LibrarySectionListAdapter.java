/*
 * Drives a library list in which each ReadingProgress item is either a section title or a library
 * row, all recycled through one layout. A row counts as a title when its location string equals
 * one of seven localized titles; those rows are disabled and drawn short and centered. Other rows
 * show an icon, a title taken from book.coverUrl, a distance built from percent, and a background
 * chosen by book.flag and by whether the title equals selectedName. updateLoginLibraries fills
 * loginIds, which picks the login or logout icon, so it must run before rows with a non-"0" flag
 * are drawn.
 */
package app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import tw.edu.ncl.reader.R;

public final class LibrarySectionListAdapter extends BaseAdapter {
    private int sortMode = 0;
    private int filterMode = 0;
    int selectedPosition;
    String selectedName;
    /**
     * Filled from outside; getItem returns each entry's location, the value that title detection
     * compares.
     */
    ArrayList<ReadingProgress> items = new ArrayList<ReadingProgress>();
    private LayoutInflater inflater;
    private int headerHeight;
    private int itemHeight;
    private int sectionHeight;
    private Context context;
    private ArrayList<String> sectionTitles;
    private SqlRecordStore libraryRepository;
    /**
     * Null until updateLoginLibraries first runs; afterwards holds the paths counted as logged in.
     */
    private ArrayList loginIds;

    public LibrarySectionListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);

        headerHeight = (int)this.context.getResources().getDimension(R.dimen.library_list_header_height);
        itemHeight = (int)this.context.getResources().getDimension(R.dimen.library_list_item_height);
        sectionHeight = (int)this.context.getResources().getDimension(R.dimen.library_list_section_height);

        libraryRepository = new SqlRecordStore();

        if (sectionTitles == null) {
            sectionTitles = new ArrayList<String>();
        }
        else {
            sectionTitles.clear();
        }

        // Only contains is used on this list, so the order of the seven titles does not affect
        // lookup.
        sectionTitles.add(this.context.getResources().getString(R.string.library_section_bookmarks));
        sectionTitles.add(this.context.getResources().getString(R.string.library_section_ntl));
        sectionTitles.add(this.context.getResources().getString(R.string.library_section_pl));
        sectionTitles.add(this.context.getResources().getString(R.string.library_section_portnet));
        sectionTitles.add(this.context.getResources().getString(R.string.library_section_video));
        sectionTitles.add(this.context.getResources().getString(R.string.library_section_audio));
        sectionTitles.add(this.context.getResources().getString(R.string.library_section_store));
     }

    public final int getCount() {
        if (items == null) {
            return 0;
        }
        else {
            return items.size();
        }
    }

    public final Object getItem(int position) {
        return items.get(position).location;
    }

    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Title rows return false so the list ignores taps on them; other rows keep the default.
     */
    public final boolean isEnabled(int position) {
        if (sectionTitles.contains(getItem(position))) {
            return false;
        }
        else {
            return super.isEnabled(position);
        }
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.library_list_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.library_list_item_icon);
            holder.title = (TextView)convertView.findViewById(R.id.library_list_item_title);
            holder.distance = (TextView)convertView.findViewById(R.id.library_list_item_distance);

            // Caching the holder in the tag lets recycled views skip the three findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        AbsListView.LayoutParams absListViewLP;

        if (items.size() > 0) {
            if (!sectionTitles.contains(getItem(position))) {

				// RGB_565 decodes at two bytes per pixel instead of four, halving icon memory but
				// dropping alpha.
				BitmapFactory.Options opts = new BitmapFactory.Options();
        		opts.inPreferredConfig = Bitmap.Config.RGB_565;
                
                absListViewLP = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemHeight);
                // Title rows set the icon to GONE on this same recycled view, so it is made
                // visible again here.
                holder.icon.setVisibility(View.VISIBLE);

                if ("ncl".equals("ntl")) {
                    if (position == 0) {
                        holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.library_list_ntl_logo, opts));
                    } else {
                        if (loginIds.contains(items.get(position).book.title)) {
                            holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.library_list_item_tag_login));

                        } else {
                            holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.library_list_item_tag_logout));
                        }
                    }
                } else {
                    // A flag of "0" gets the store logo; any other flag gets the login or logout
                    // tag, depending on whether loginIds contains the book title.
                    if (!items.get(position).book.flag.equals("0")) {
                        if (loginIds.contains(items.get(position).book.title)) {
                                        holder.icon.setImageBitmap(BitmapFactory
                                                .decodeResource(this.context
                                                        .getResources(),
                                                        R.drawable.library_list_item_tag_login, opts));
                                    } else {
                                        holder.icon.setImageBitmap(BitmapFactory
                                                .decodeResource(this.context
                                                        .getResources(),
                                                        R.drawable.library_list_item_tag_logout, opts));
                					}
                    } else {
                        holder.icon.setImageBitmap(BitmapFactory
                                                .decodeResource(this.context
                                                        .getResources(),
                                                        R.drawable.library_list_hyread_logo, opts));
                    }
                }

                holder.title.setText(items.get(position).book.coverUrl);

                if (("ncl".equals("ntl")) && position != 0) {
                    holder.title.setTextColor(Color.BLACK);
                } else {
                    holder.title.setTextColor(Color.WHITE);
                }

                holder.title.setGravity(Gravity.LEFT);
                holder.distance.setVisibility(View.VISIBLE);

                // A nonzero percent is shown with a km suffix, so 12 becomes "12km"; zero clears
                // any text left by a recycled row.
                if (items.get(position).percent != 0) {
                    holder.distance.setText(items.get(position).percent + "km");                	
                } else {
                    holder.distance.setText("");
                }

                String itemTitle = null;
                if (items.size() != 0) {
                	itemTitle = items.get(position).book.coverUrl;
                }
                // The row whose title text equals selectedName gets the pressed variant of its
                // background; otherwise the plain one. Flag 0 selects the store background and
                // other flags the public one. flag is parsed as an integer here, so it must be
                // numeric.
                if (itemTitle.equals(selectedName)) {
                    if (Integer.parseInt(items.get(position).book.flag) == 0) {
                        convertView.setBackgroundResource(R.drawable.library_list_type_store_on_press);
                    } else {
                        if (("ncl".equals("ntl") && position == 0)) {
                            convertView.setBackgroundResource(R.drawable.library_list_type_ntl_on_press);
                        } else {
                            convertView.setBackgroundResource(R.drawable.library_list_type_public_on_press);
                        }
                    }
                } else {
                    if (Integer.parseInt(items.get(position).book.flag) == 0) {
                        convertView.setBackgroundResource(R.drawable.library_list_type_store);
                    } else {
                        if (("ncl".equals("ntl") && position == 0)) {
                            convertView.setBackgroundResource(R.drawable.library_list_type_ntl);
                        } else {
                            convertView.setBackgroundResource(R.drawable.library_list_type_public);
                        }
                    }
                }
            } else {
                // Title rows use the shorter section height and hide the icon and distance views.
                absListViewLP = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, sectionHeight);
                holder.icon.setVisibility(View.GONE);
                holder.title.setText(items.get(position).location);
                
                if ("ncl".equals("ntl")) {
                	holder.title.setTextColor(Color.WHITE);
                }
                else {
                	holder.title.setTextColor(Color.argb(255, 21, 74, 82));
                }
                
                holder.title.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.distance.setVisibility(View.GONE);

                convertView.setBackgroundDrawable(
                        context.getResources().getDrawable(R.drawable.library_list_section_title_bg));
            }
            
            // Height is set on every bind because a recycled view may switch between a title row
            // and a library row.
            convertView.setLayoutParams(absListViewLP);

        }
        return convertView;
    }

    /**
     * Rebuilds loginIds from the records returned by getUnsyncedRecords and from the pages of
     * BookDao. Each record's detail.path is added unless it ends with the album guide string. Then
     * each page whose coverPath is "3" and whose resourceHrefs contains that record's version adds
     * its own path once. For example, two records with the same version matching one such page add
     * that page's path a single time, while record paths are not deduplicated.
     */
    public final void updateLoginLibraries() {
        if (loginIds == null) {
            // The same list is cleared on later calls, so any holder of the reference sees the new
            // contents.
            loginIds = new ArrayList();
        } else {
            loginIds.clear();
        }


        EpubBook[] pages = (new BookDao()).getPages();
        java.util.List versions = libraryRepository.getUnsyncedRecords();

        for (Iterator iter = versions.iterator(); iter.hasNext(); ) {
            BookRecord tmp = (BookRecord) iter.next();
            if (!tmp.detail.path.endsWith(context.getString(R.string.library_album_guide))) {
                loginIds.add(tmp.detail.path);
            }

            for (EpubBook book : pages) {
                // Pages without a coverPath are skipped before the string comparison.
                if (book.coverPath==null) continue;
                if (book.coverPath.equals("3")) {
                    if (book.resourceHrefs!=null && book.resourceHrefs.contains(tmp.version)) {
                        if (!loginIds.contains(book.path)) {
                            loginIds.add(book.path);
                        }
                    }
                }
            }

        }
    }

    /**
     * Caches the icon, title and distance views of one row.
     */
    public static final class ViewHolder {
        ImageView icon;
        TextView title;
        TextView distance;
    }
}
