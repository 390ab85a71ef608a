/*
 * Feeds an expandable list in which every group row and child row is a ReadingProgress. groups
 * holds the group rows, and children holds, at the same index, the rows under each group. Group
 * views show the location, the child count and an expand or collapse arrow. Child views get a tag
 * icon and background from the book's flag, from whether the row is the selected group and child
 * pair, and from whether the title is in loginBookIds. collectLoginBookIds fills that list and
 * must run before child views with a flag other than "0" are built, because the list stays null
 * until then.
 */
package app.reader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import tw.edu.ncl.reader.R;

public final class LibraryListAdapter extends BaseExpandableListAdapter
{

  // extends BaseExpandableListAdapter

  @Override
  public final int getGroupCount()
  {
    // A null groups list counts as empty; groups and children are package fields that code outside
    // this class fills.
    if( groups != null )
      return groups.size();

    return 0;
  }

  @Override
  public final int getChildrenCount(int groupNumber)
  {
    // children needs an entry for every group index below getGroupCount, otherwise get throws
    // IndexOutOfBoundsException.
    if( children != null )
      return children.get( groupNumber ).size();

    return 0;
  }

  @Override
  public final Object getGroup(int groupNumber)
  {
    return groups.get( groupNumber );
  }

  @Override
  public final Object getChild(int groupNumber, int childNumber)
  {
    return children.get( groupNumber ).get( childNumber );
  }

  @Override
  public final long getGroupId(int groupNumber)
  {
    // Ids are plain positions, which is why hasStableIds reports false.
    return groupNumber;
  }

  @Override
  public final long getChildId(int groupNumber, int childNumber)
  {
    return childNumber;
  }

  @Override
  public final boolean hasStableIds()
  {
    return false;
  }

  @Override
  public final View getGroupView(int groupNumber, boolean isExpanded, View convertView, ViewGroup parent)
  {
    GroupViewHolder groupViewHolder;

    if( convertView == null )
    {
      // Inflated without a parent, so the layout params are replaced explicitly further down on
      // every bind.
      convertView = inflater.inflate( R.layout.expand_list_group_item, null );
      groupViewHolder = new GroupViewHolder();
      groupViewHolder.titleText = (TextView)convertView.findViewById( R.id.group_title_text );
      groupViewHolder.countText = (TextView)convertView.findViewById( R.id.group_song_count_text );
      groupViewHolder.arrowIcon = (ImageView)convertView.findViewById( R.id.group_arrow_icon );
      convertView.setTag( groupViewHolder );
    }
    else
    {
      // A recycled view carries the holder that was stored in its tag when it was first inflated.
      groupViewHolder = (GroupViewHolder)convertView.getTag();
    }

    groupViewHolder.titleText.setText( ((ReadingProgress)getGroup( groupNumber )).location );

    // Flavor-specific group title color.
    if( "alpha".equals( "beta" ) )
    {
      groupViewHolder.titleText.setTextColor( Color.WHITE );
    }

    groupViewHolder.countText.setText( String.valueOf( getChildrenCount( groupNumber ) ) );

    groupViewHolder.arrowIcon.setImageResource( isExpanded ? R.drawable.expandable_library_list_collapse_icon : R.drawable.expandable_library_list_expand_icon );
    convertView.setBackgroundResource( R.drawable.library_list_section_title_bg );

    int height = groupHeight;

    // A group with an empty location is squeezed to a 1-pixel row: location "" gives height 1
    // instead of groupHeight, which hides the header while its children still bind normally.
    if( groupViewHolder.titleText.getText().length() == 0 )
      height = 1;

    convertView.setLayoutParams( new AbsListView.LayoutParams( AbsListView.LayoutParams.FILL_PARENT, height ) );

    return convertView;
  }

  @Override
  public final View getChildView(int groupNumber, int childNumber, boolean isLastChild, View convertView, ViewGroup parent)
  {
    ChildViewHolder childViewHolder;

    if( convertView == null )
    {
      convertView = inflater.inflate( R.layout.expand_list_child_item, null );
      childViewHolder = new ChildViewHolder();
      childViewHolder.nameText = (TextView)convertView.findViewById( R.id.child_title_text );
      childViewHolder.tagIcon = (ImageView)convertView.findViewById( R.id.child_tag_icon );
      childViewHolder.distanceText = (TextView)convertView.findViewById( R.id.child_distance_text );
      convertView.setTag( childViewHolder );
    }
    else
    {
      childViewHolder = (ChildViewHolder)convertView.getTag();
    }

    final ReadingProgress child = (ReadingProgress)getChild( groupNumber, childNumber  );
    BitmapFactory.Options options = new BitmapFactory.Options();
    // RGB_565 stores no alpha and uses less memory per pixel; these options reach only the decodes
    // in the else branch below.
    options.inPreferredConfig = Bitmap.Config.RGB_565;

    // Flavor-specific title color and tag icons.
    if( "alpha".equals( "beta" ) )
    {
      childViewHolder.nameText.setTextColor( Color.BLACK );

      if( loginBookIds.contains( child.book.title ) )
      {
        childViewHolder.tagIcon.setImageBitmap( BitmapFactory.decodeResource( context.getResources(), R.drawable.library_list_item_tag_login ) );
      }
      else
      {
        childViewHolder.tagIcon.setImageBitmap( BitmapFactory.decodeResource( context.getResources(), R.drawable.library_list_item_tag_logout ) );
      }
    }
    else
    {
      // Flag "0" gets the logo icon. Any other flag gets the login or logout tag, chosen by
      // whether the book title is in loginBookIds.
      if( !child.book.flag.equals( "0" ) )
      {
        if( loginBookIds.contains( child.book.title ) )
        {
          childViewHolder.tagIcon.setImageBitmap( BitmapFactory.decodeResource( context.getResources(), R.drawable.library_list_item_tag_login, options ) );
        }
        else
        {
          childViewHolder.tagIcon.setImageBitmap( BitmapFactory.decodeResource( context.getResources(), R.drawable.library_list_item_tag_logout, options ) );
        }
      }
      else
      {
        childViewHolder.tagIcon.setImageBitmap( BitmapFactory.decodeResource( context.getResources(), R.drawable.library_list_hyread_logo, options ) );
      }
    }

    // The selected pair gets the pressed background and every other row the normal one, each
    // picked from the same flag test as the icon.
    if( groupNumber == selectedGroup && childNumber == selectedChild )
    {
      if( !child.book.flag.equals( "0" ) )
        convertView.setBackgroundResource( R.drawable.library_list_type_public_on_press );
      else
        convertView.setBackgroundResource( R.drawable.library_list_type_store_on_press );
    }
    else
    {
      if( !child.book.flag.equals( "0" ) )
        convertView.setBackgroundResource( R.drawable.library_list_type_public_state );
      else
        convertView.setBackgroundResource( R.drawable.library_list_type_store_state );
    }

    // The name line shows the book's coverUrl field.
    childViewHolder.nameText.setText( ((ReadingProgress)getChild( groupNumber, childNumber )).book.coverUrl );
    // A nonzero percent is printed with a km suffix, so 2.5 becomes "2.5 km"; exactly 0.0 leaves
    // the line blank.
    childViewHolder.distanceText.setText( child.percent != 0.0 ? child.percent + " km" : "" );
    // Child rows get the fixed childHeight every time, replacing the params of the parentless
    // inflate.
    convertView.setLayoutParams( new AbsListView.LayoutParams( AbsListView.LayoutParams.FILL_PARENT, childHeight ) );

    return convertView;
  }

  @Override
  public final boolean isChildSelectable(int groupNumber, int childNumber)
  {
    return true;
  }

  public final void collectLoginBookIds()
  {
    // The same list is reused and cleared on later calls, so no ids from an earlier call remain.
    if( loginBookIds == null )
      loginBookIds = new ArrayList();
    else
      loginBookIds.clear();

    // The catalog is loaded once per call and scanned again for every cache key.
    EpubBook[] catalog = new BookDao().getPages();

    // CacheManager.instance is created on demand here and before each later use, so the loop never
    // reads a null instance.
    if( CacheManager.instance == null )
      CacheManager.instance = new CacheManager();

    Set keys = CacheManager.instance.entries.keySet();

    for( Iterator it = keys.iterator(); it.hasNext(); )
    {
      String cacheKey = (String)it.next();

      if( CacheManager.instance == null )
        CacheManager.instance = new CacheManager();

      // The cache entry's version field serves as the book id for every check in this iteration.
      String bookId = CacheManager.instance.entries.get( cacheKey ).version;

      // Keys ending with the about_title string resource are skipped entirely, adding neither
      // their id nor any catalog path.
      if( !cacheKey.endsWith( context.getString( R.string.about_title ) ) )
      {
        // 用bookid查該書是否是有登入

        if( CacheManager.instance == null )
          CacheManager.instance = new CacheManager();

        // Ids from visible entries are added without checking whether the list already holds them.
        if( CacheManager.instance.entries.get( cacheKey ).visible )
          loginBookIds.add( bookId );

        for( int i = 0; i < catalog.length; i++ )
        {
          EpubBook lib = catalog[i];

          // Catalog entries whose coverPath is "3" and whose resourceHrefs contains this id add
          // their own path once, whether or not the cache entry was visible.
          if( lib.coverPath != null && lib.coverPath.equals( "3" ) )
          {
            if( lib.resourceHrefs != null && lib.resourceHrefs.contains( bookId ) )
            {
              if( loginBookIds != null && !loginBookIds.contains( lib.path ) )
                loginBookIds.add( lib.path );
            }
          }
        }
      }
    }

  }



  // view holders

  final class GroupViewHolder
  {

    TextView titleText;
    TextView countText;
    ImageView arrowIcon;

  }

  final class ChildViewHolder
  {

    TextView nameText;
    TextView distanceText;
    ImageView tagIcon;

  }



  // fields and constructor

  private LayoutInflater inflater;
  private Context context;
  private ArrayList loginBookIds;
  private SqlRecordStore loader;
  /**
   * Set from outside this class; getChildView highlights the row whose group and child positions
   * both match.
   */
  int selectedChild;
  int selectedGroup;
  List<ReadingProgress> groups;
  List<List<ReadingProgress>> children;
  private int childHeight;
  private int groupHeight;

  public LibraryListAdapter(Context context)
  {
    this.context = context;
    inflater = LayoutInflater.from( context );
    Resources resources = context.getResources();
    // Dimensions are read once and truncated to whole pixels, so a value of 48.6 becomes 48.
    childHeight = (int)resources.getDimension( R.dimen.expand_list_child_height );
    groupHeight = (int)resources.getDimension( R.dimen.expand_list_group_height );
    loader = new SqlRecordStore();
  }

}
