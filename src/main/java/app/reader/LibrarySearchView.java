/*
 * Shows the searchable, grouped list of libraries and fills it. checkGpsPermission uses stored
 * preferences and a prompt to decide whether a network location is used. loadLibraries then wraps
 * each library from BookDao in a ReadingProgress whose percent holds its distance, and hands the
 * list to buildCategoryGroups when there is no category table or to buildVendorGroups otherwise.
 * Both builders refill the shared groupList, childList, nearbyItems and topVendorItems, and the
 * results are pushed into the LibraryExpandableList. The listener classes call back into these
 * members from dialogs, location updates and typing in the search box.
 */
package app.reader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tw.edu.ncl.reader.R;

public class LibrarySearchView extends RelativeLayout{
	/**
	 * Set once a location fix has been applied to coordinates; while false every distance is 0 and
	 * the nearby group is left out.
	 */
	boolean hasLocation;
	/**
	 * True after the first keystroke of a search session, so only one analytics event is logged
	 * per session; setNotSearchMode clears it.
	 */
	boolean searchMode=false;
	/**
	 * Vendor path whose entries are collected into topVendorItems; the first of them supplies the
	 * title bar text.
	 */
	private String ownVendorId;

	private EpubBook libraries[];
	/**
	 * All loaded libraries except the leosys one, kept as the unfiltered source for searching;
	 * sortByDistance reorders this list in place.
	 */
	ArrayList<ReadingProgress> libraryItems=new ArrayList<ReadingProgress>();
	private ArrayList<ReadingProgress> shadowItems=new ArrayList<ReadingProgress>();
	/**
	 * The closest libraries, at most five. The same object is added to childList, so clearing it
	 * also empties the shown group until the list is rebuilt.
	 */
	private ArrayList<ReadingProgress> nearbyItems=new ArrayList<ReadingProgress>();
	/**
	 * ResourceInfo entries from LibtypeDao; null or empty selects the fixed code grouping instead
	 * of grouping by category.
	 */
	ArrayList categories;
	/**
	 * Group header rows, with the child list for each header at the same index in childList. Both
	 * objects are reused and handed to the list view, so clearing them changes the adapter's data
	 * in place.
	 */
	ArrayList groupList=new ArrayList();
	public ArrayList childList=new ArrayList();
	public LibraryExpandableList libraryList;
	private ArrayList<ReadingProgress> topVendorItems=new ArrayList<ReadingProgress>();
	public EditText searchBox;
	private SearchTextWatcher searchWatcher=new SearchTextWatcher(this);
	private LocationManager locationManager;
	Location lastLocation;
	/**
	 * Holds the current position and turns a library's stored coordinates into the distance kept
	 * in ReadingProgress.percent.
	 */
	DistanceCalculator coordinates;
	public Context context;
	private GpsAlertDialog gpsAlert;
	private InputMethodManager inputMethod;

    public LibrarySearchView (Context context) {
    	super(context);
    	this.context=context;
    }

    public LibrarySearchView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        ownVendorId="ncl-eps";
        // inflate expandable_library_list.xml, the library manager list
        View view=View.inflate(context, R.layout.expandable_library_list, null);
        // create the list of group and book item
        inputMethod=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be added before the findViewById calls below, since they search this
        // layout's children.
        addView(view);
        libraryList=(LibraryExpandableList) findViewById(R.id.libraryExpandableList);
        coordinates=new DistanceCalculator(context);
        gpsAlert=new GpsAlertDialog(context);
        searchBox=(EditText) findViewById(R.id.libraryMgrSearchBox);
        searchBox.addTextChangedListener(searchWatcher);
        findViewById(R.id.refreshBtn).setOnClickListener(new RefreshClickListener(this));

	}
    /**
     * Positions refer to the current groupList and childList; the group is expanded so the
     * selected child can be seen.
     */
    public void setSelectedLibrary(int groupId,int childId){
        libraryList.setSelectedChild(groupId, childId, true);
        libraryList.expandGroup(groupId, true);
    }
	/**
	 * check if user has granted permission to access gps data
	 */
	public final void checkGpsPermission(){
		// Both flags live in Permission_GPS and are written by the No and Yes buttons of the
		// prompt built below.
		SharedPreferences permissionCheck=context.getSharedPreferences("Permission_GPS", 0);
		boolean doNotAsk=permissionCheck.getBoolean("PERMISSION_DO_NOT_ASK", false);
		boolean allow=permissionCheck.getBoolean("PERMISSION_GRANTED", false);
		if(doNotAsk){
		}else if(allow){
			// The location service is fetched on the first granted check and reused afterwards.
			if(locationManager==null){
				locationManager=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			}
			// Only the network provider is used; a cached fix lets the list be built right away
			// with distances.
			if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
				lastLocation=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				// check if we could get cached location coordinates
				if(lastLocation==null){
					// No cached fix yet: updates are requested every 2000 ms with no minimum
					// distance, and the list is first loaded when LocationUpdateListener receives
					// a fix.
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 
							2000, 0, new LocationUpdateListener(this));
				}else{
					coordinates.setCoordinates(lastLocation);
					hasLocation=true;
					loadLibraries();
				}
			}else{
				// Provider off: the GPS alert is shown unless it is already open or the
				// doNotShowGPSAlert preference suppresses it, and the list is loaded without
				// distances.
				SharedPreferences gpsAlertSetting=context.getSharedPreferences("gpsAlert", 0);
				boolean doNotShow=gpsAlertSetting.getBoolean("doNotShowGPSAlert", false);
				if(!gpsAlert.isShowing() && !doNotShow){
					gpsAlert.show();
				}
				hasLocation=false;
				loadLibraries();
			}
		}else{
			// Neither flag is stored yet, so the user is asked and the two button listeners record
			// the answer.
			AlertDialog.Builder builder=new AlertDialog.Builder(context);
			builder.setMessage(R.string.gpsAlert);
			builder.setNegativeButton(R.string.no, new GpsDenyClickListener(this));
			builder.setPositiveButton(R.string.yes, new GpsGrantClickListener(this));
			builder.show();
		}
	}
	/**
	 * Reloads categories and libraries, rebuilds the groups and refreshes the list. If BookDao
	 * returns no array, the method returns before touching any list, so the previous groups stay
	 * on screen.
	 */
	public final void loadLibraries(){
		LibtypeDao libtypeAccess=new LibtypeDao();
		categories=libtypeAccess.getAll();
		BookDao access=new BookDao();
		libraries=access.getPages();
		
		if (libraries== null) {
			return;
		}
		// initialize library item list if not yet done
		if (libraryItems == null) {
			libraryItems = new ArrayList<ReadingProgress>();
			shadowItems = new ArrayList<ReadingProgress>();
		} else {
			libraryItems.clear();
			shadowItems.clear();
		}

		// wrap each library with its distance to the current location
		for (int counter = 0; counter < libraries.length; ++counter) {
			ReadingProgress prog = new ReadingProgress();
			prog.book = libraries[counter];
			if (hasLocation) {
				EpubBook b=libraries[counter];
				// width and height are passed to distanceTo as the library's coordinates. If
				// either is zero the library is treated as having none, and its 0 distance makes
				// sortByDistance place it after the located libraries.
				if(b.width==0.0 || b.height==0.0){
					prog.percent=0.0;
				}else{	
					prog.percent = coordinates.distanceTo(libraries[counter].width, libraries[counter].height);
				}
			} else {
				prog.percent = 0.0; //no GPS information available
			}
			// The library whose path equals the leosys resource string is left out here, and so
			// out of every group and every search.
			if(!prog.book.path.equals(context.getString(R.string.leosys))){
				libraryItems.add(prog);				
			}
		}
		if("ncl".equals("rural")){
			if(categories==null || (categories!=null && categories.size()==0)){
				buildCategoryGroups(libraryItems,false, false);
			}else{
				buildVendorGroups(libraryItems, false, false);
			}
		}else{
			// With no category table the fixed type codes are used; otherwise libraries are
			// grouped by the loaded categories. Both calls keep the nearby group and the headers.
			if(categories==null || (categories!=null && categories.size()==0)){
				buildCategoryGroups(libraryItems, true, true);
			}else{
				buildVendorGroups(libraryItems, true, true);
			}
		}
		// The same groupList and childList objects are passed on every load, so the adapter keeps
		// pointing at the lists that the builders refill.
		libraryList.setGroupList(groupList);
		libraryList.setChildList(childList);
		libraryList.refreshAdapter();
	}
	/**
	 * Groups libraries by the loaded categories and sorts list by distance in place. android
	 * enables the nearby group. group adds titled login, nearby and category headers; without it
	 * each non-empty category becomes an untitled group. Returns at once when categories is null.
	 */
	final void buildVendorGroups(ArrayList<ReadingProgress> list,boolean android,boolean group){
		if(categories==null) return;
		ArrayList<ReadingProgress> sortedlibraryItems=sortByDistance(list);

		//
		// prepare the nearby library item list
		if(nearbyItems==null){
			nearbyItems=new ArrayList<ReadingProgress>();
		}else{
			nearbyItems.clear();
		}
		// The nearby entries are the first five after sorting, which are the closest located
		// libraries, or fewer when the list is shorter.
		if(android){
			int subLen;
			if("ncl".equals("ntl")){
				subLen=sortedlibraryItems.size()>3? 3:sortedlibraryItems.size();
			}else{
				subLen=sortedlibraryItems.size()>5? 5:sortedlibraryItems.size();
			}
			for (int counter = 0; counter < subLen; ++counter) {
				nearbyItems.add(sortedlibraryItems.get(counter));
			}		
		}
		//
		// prepare book items of each vendor
		ArrayList<ReadingProgress> loginItems;
		List<ArrayList<ReadingProgress>> itemList=new ArrayList<ArrayList<ReadingProgress>>();
		loginItems=new ArrayList<ReadingProgress>();
		if(groupList==null){
			groupList=new ArrayList();
		}else{
			groupList.clear();
		}
		if (childList == null) {
			childList = new ArrayList();
		} else {
			childList.clear();
		}
		if(topVendorItems==null){
			topVendorItems=new ArrayList<ReadingProgress>();
		}else{
			topVendorItems.clear();
		}
		SqlRecordStore recordStore=new SqlRecordStore();
		List<BookRecord> loginList=recordStore.getAllRecords();

		// Login group: for each stored record, libraryItems (the full list, so search text does
		// not narrow this group) is scanned for an entry whose language equals the record's token,
		// ignoring case. Entries with coverPath 3 qualify only for the paths tycccgov or leosys,
		// and store entries (description 0) never qualify. A record is skipped only when both its
		// token and its download URL match the azw resource strings. The break after an add keeps
		// one entry per record; an entry already listed is passed over and the scan goes on.
		for(int counter=0;counter<loginList.size();++counter){
			BookRecord record=loginList.get(counter);
			//scan list to find books that will be displayed as login entry.
			for(ReadingProgress progress:libraryItems){
				if(!progress.book.coverPath.equals("3") || progress.book.path.equals("tycccgov") || progress.book.path.equals("leosys")){
					if(!progress.book.description.equals("0")){//not ebook store
						if(!record.token.equals(context.getString(R.string.azw_vendor)) || !record.downloadUrl.toLowerCase().equals(context.getString(R.string.azw_download_url))){
							//filter out azw
							if(progress.book.language.toLowerCase().equals(record.token.toLowerCase())){
								// there is a match
								if(!loginItems.contains(progress)){
									loginItems.add(progress);
									break;
									//only needed for one link item so break this inner loop
								}
							}
						}
						
					}
				}
			}
		}
		// One bucket per category, at the same index as the category.
		for(int counter=0;counter<categories.size();counter++){
			itemList.add(new ArrayList<ReadingProgress>());
		}
		for(int counterA=0;counterA<sortedlibraryItems.size();++counterA){			
			ReadingProgress progress=sortedlibraryItems.get(counterA);
			String vendorPath=progress.book.path;
			String category=progress.book.description;
			// Own-vendor entries are collected for topVendorItems and still go into their category
			// bucket.
			if(vendorPath.equals(ownVendorId)){
				topVendorItems.add(progress);
			}
			// An entry goes to the first category whose name equals its description; an entry that
			// matches no category appears in no category group.
			for(int counterB=0;counterB<categories.size();counterB++){
				if(category.equals(((ResourceInfo)categories.get(counterB)).name)){
					(itemList.get(counterB)).add(progress);
					break;
				}
			}
		}
		libraryList.setTopVendorList(topVendorItems);
		if(group){
			if(loginItems.size()!=0){
				groupList.add(new ReadingProgress(context.getString(R.string.loginListName)));
				childList.add(loginItems);
			}
			// The nearby group is shown only with a location fix and at least one entry.
			if(hasLocation && nearbyItems.size()!=0){
				groupList.add(new ReadingProgress(context.getString(R.string.nearbyListName)));
				childList.add(nearbyItems);
			}
			for(int counter=0;counter<categories.size();counter++){
				// Empty buckets and the category named 0, the value that store entries carry in
				// description, are left out. The header text comes from the category's path.
				if((itemList.get(counter)).size()!=0 && !((ResourceInfo)categories.get(counter)).name.equals("0")){
					groupList.add(new ReadingProgress(((ResourceInfo)categories.get(counter)).path));
					childList.add(itemList.get(counter));
				}
			}
		}else{
			// Without headers, every non-empty bucket, category 0 included, becomes a group with
			// an empty title.
			for(int counter=0;counter<itemList.size();counter++){
				if((itemList.get(counter)).size()!=0){
					groupList.add(new ReadingProgress(""));
					childList.add(itemList.get(counter));
				}
			}	
		}

		// The first own-vendor entry, the nearest after sorting, names the title bar; with none,
		// the title is left unchanged.
		if(topVendorItems.size()!=0){
			String title=topVendorItems.get(0).book.language;
			TextView titleBar=(TextView) findViewById(R.id.righttitle);
			titleBar.setText(title);
		}
	}
	/**
	 * Groups libraries by fixed description codes: 0 for stores, 1 to 5 for the five book types
	 * and anything else for others. The flags and the nearby and login steps work as in
	 * buildVendorGroups.
	 */
	final void buildCategoryGroups(ArrayList<ReadingProgress> list,boolean android,boolean group){
		ArrayList<ReadingProgress> sortedlibraryItems=sortByDistance(list);

		//
		// prepare the nearby library item list
		if(nearbyItems==null){
			nearbyItems=new ArrayList<ReadingProgress>();
		}else{
			nearbyItems.clear();
		}
		if(android){
			int subLen;
			if("ncl".equals("ntl")){
				subLen=sortedlibraryItems.size()>3? 3:sortedlibraryItems.size();
			}else{
				subLen=sortedlibraryItems.size()>5? 5:sortedlibraryItems.size();
			}
			for (int counter = 0; counter < subLen; ++counter) {
				nearbyItems.add(sortedlibraryItems.get(counter));
			}		
		}
		//
		// prepare book items of each vendor
		ArrayList<ReadingProgress> storeItems,loginItems,type1Items,type2Items,type3Items,type4Items;
		ArrayList<ReadingProgress> type5Items,others;
		storeItems=new ArrayList<ReadingProgress>();
		loginItems=new ArrayList<ReadingProgress>();
		type1Items=new ArrayList<ReadingProgress>();
		type2Items=new ArrayList<ReadingProgress>();
		type3Items=new ArrayList<ReadingProgress>();
		type4Items=new ArrayList<ReadingProgress>();
		type5Items=new ArrayList<ReadingProgress>();
		others=new ArrayList<ReadingProgress>();

		if(groupList==null){
			groupList=new ArrayList();
		}else{
			groupList.clear();
		}
		if (childList == null) {
			childList = new ArrayList();
		} else {
			childList.clear();
		}
		if(topVendorItems==null){
			topVendorItems=new ArrayList<ReadingProgress>();
		}else{
			topVendorItems.clear();
		}
		SqlRecordStore recordStore=new SqlRecordStore();
		List<BookRecord> loginList=recordStore.getAllRecords();

		for(int counter=0;counter<loginList.size();++counter){
			BookRecord record=loginList.get(counter);
			//scan list to find books that will be displayed as login entry.
			for(ReadingProgress progress:libraryItems){
				// Same login matching rules as in buildVendorGroups.
				if(!progress.book.coverPath.equals("3") || progress.book.path.equals("tycccgov") || progress.book.path.equals("leosys")){
					if(!progress.book.description.equals("0")){//not ebook store
						if(!record.token.equals(context.getString(R.string.azw_vendor)) || !record.downloadUrl.toLowerCase().equals(context.getString(R.string.azw_download_url))){
							//filter out azw
							if(progress.book.language.toLowerCase().equals(record.token.toLowerCase())){
								// there is a match
								if(!loginItems.contains(progress)){
									loginItems.add(progress);
									break;
									//only needed for one link item so break this inner loop
								}
							}
						}
						
					}
				}
			}
		}
		for(int counter=0;counter<sortedlibraryItems.size();++counter){			
			ReadingProgress progress=sortedlibraryItems.get(counter);
			String vendorPath=progress.book.path;
			String category=progress.book.description;
			if("ncl".equals("ntl")){
				ReadingProgress shadow=sortedlibraryItems.get(counter);
				String path=shadow.book.path;
				if(path.equals("ntl-ebookftp")){
					storeItems.add(sortedlibraryItems.get(counter));
				}
			}
			if(vendorPath.equals(ownVendorId)){
				topVendorItems.add(progress);
			}
			// Each entry lands in exactly one bucket by its description code; for example,
			// description 3 goes to type3Items and 7 goes to others.
			if(category.equals("0")){
				storeItems.add(progress);
			}else if(category.equals("1")){
				type1Items.add(progress);
			}else if(category.equals("2")){
				type2Items.add(progress);
			}else if(category.equals("3")){
				type3Items.add(progress);
			}else if(category.equals("4")){
				type4Items.add(progress);
			}else if(category.equals("5")){
				type5Items.add(progress);
			}else{
				others.add(progress);
			}
		}
		
		// Store entries are handed to the list but get no group of their own here.
		libraryList.setStoreList(storeItems);
		libraryList.setTopVendorList(topVendorItems);
		// Headers follow a fixed order: login, nearby, type1 to type5, then others, each added
		// only when non-empty, so groupList index i always pairs with childList index i.
		if(group){
			if(loginItems.size()!=0){
				groupList.add(new ReadingProgress(context.getString(R.string.loginListName)));
				childList.add(loginItems);
			}
			if(hasLocation && nearbyItems.size()!=0){
				groupList.add(new ReadingProgress(context.getString(R.string.nearbyListName)));
				childList.add(nearbyItems);
			}
			if(type1Items.size()!=0){
				groupList.add(new ReadingProgress(context.getString(R.string.book_type1)));
				childList.add(type1Items);
			}
			if(type2Items.size()!=0){
				groupList.add(new ReadingProgress(context.getString(R.string.book_type2)));
				childList.add(type2Items);
			}
			if(type3Items.size()!=0){
				groupList.add(new ReadingProgress(context.getString(R.string.book_type3)));
				childList.add(type3Items);
			}
			if(type4Items.size()!=0){
				groupList.add(new ReadingProgress(context.getString(R.string.book_type4)));
				childList.add(type4Items);
			}
			if(type5Items.size()!=0){
				groupList.add(new ReadingProgress(context.getString(R.string.book_type5)));
				childList.add(type5Items);
			}	
			if(others.size()!=0){
				groupList.add(new ReadingProgress(context.getString(R.string.book_type6)));
				childList.add(others);
			}
		}else{
			// Without headers, only childList is filled, in this fixed order and including empty
			// buckets, while groupList stays empty.
			childList.add(type3Items);
			childList.add(type1Items);
			childList.add(type2Items);
			childList.add(type3Items);
			childList.add(type4Items);
			childList.add(type5Items);
			childList.add(others);
		}
		if(topVendorItems.size()!=0){
			String title=topVendorItems.get(0).book.language;
			TextView titleBar=(TextView) findViewById(R.id.righttitle);
			titleBar.setText(title);
		}
	}
	/**
	 * do all the list operations that
	 *  should be performed
	 *  when book library data is updated
	 */
	public final void refresh(){
		// loadLibraries already redraws when it finishes; the calls below also redraw when it
		// returns early because BookDao gave no data.
		loadLibraries();
		libraryList.adapter.collectLoginBookIds();
		libraryList.adapter.notifyDataSetChanged();
	}
	/**
	 * sort designated list of epub books by its distance to the current location
	 * @param list pass in the list of books to be sorted
	 * @return the same list, sorted
	 */
	private ArrayList<ReadingProgress> sortByDistance(ArrayList<ReadingProgress> list){
		// instantiate a epub book list comparator and obtain control over the comparing process
		Comparator comparator=new DistanceComparator();
		// Sorts by ascending distance. Collections.sort is stable, so equal distances keep their
		// earlier order.
		Collections.sort(list, comparator);
		// libraries with a known distance come first, those without follow
		ArrayList<ReadingProgress> temp1=new ArrayList<ReadingProgress>();
		ArrayList<ReadingProgress> temp2=new ArrayList<ReadingProgress>();
		// Zero distances (no location, or no coordinates) are moved behind the rest, keeping their
		// order. Example: 0, 2.5, 0, 1.0 sorts to 0, 0, 1.0, 2.5 and ends as 1.0, 2.5, 0, 0.
		for(int counter=0;counter<list.size();++counter){
			ReadingProgress prog=list.get(counter);
			if(prog.percent!=0.0){
				temp1.add(prog);
			}else{
				temp2.add(prog);
			}
		}
		// The argument itself is refilled and returned, so the caller's list, libraryItems
		// included, ends up reordered.
		list.clear();
		for(int counter=0;counter<temp1.size();++counter){
			list.add(temp1.get(counter));
		}
		for(int counter=0;counter<temp2.size();++counter){
			list.add(temp2.get(counter));
		}
		return list;
	}
	/**
	 * this comparator compares distance of 2 ebook entities
	 *
	 */
	private final class DistanceComparator implements Comparator{
		/**
		 * Orders entries by percent, which holds the distance, smallest first.
		 */
		@Override
		public final int compare(Object object1, Object object2){
			ReadingProgress prog1=(ReadingProgress) object1;
			ReadingProgress prog2=(ReadingProgress) object2;
			return Double.compare(prog1.percent, prog2.percent);

		}
	}
	/**
	 * Ends a search session. It hides the keyboard and makes the search box unfocusable, which
	 * drops its focus, then makes it focusable in touch mode again so a later tap can focus it.
	 * Resetting searchMode lets the next search log a new event.
	 */
	public void setNotSearchMode(){
		inputMethod.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		searchBox.setFocusable(false);
		searchBox.setFocusableInTouchMode(true);
		searchMode=false;
	}
	/**
	 * Tells whether string0, lowercased, contains string1 as given or with one of the character
	 * swaps below. string1 must already be lowercase, as the search watcher passes it. Each
	 * variant applies a single swap.
	 */
	static boolean matchesQuery(String string0,String string1){
		return first(string0,string1)||second(string0,string1)||third(string0,string1)||
		fourth(string0,string1)||fifth(string0,string1);
	}
	private static boolean first(String string0,String string1){
		return string0.toLowerCase().contains(string1);
	}
	/**
	 * Swaps one character of the query for its variant, and the next check swaps the other way, so
	 * either spelling in the query finds either spelling in the name.
	 */
	private static boolean second(String string0,String string1){
		return string0.toLowerCase().contains(string1.replace("\u81fa", "\u53f0"));
	}
	private static boolean third(String string0,String string1){
		return string0.toLowerCase().contains(string1.replace("\u53f0", "\u81fa"));
	}
	/**
	 * The same two-way swap for a second character pair.
	 */
	private static boolean fourth(String string0,String string1){
		return string0.toLowerCase().contains(string1.replace("\u9ad4", "\u4f53"));
	}
	private static boolean fifth(String string0,String string1){
		return string0.toLowerCase().contains(string1.replace("\u4f53", "\u9ad4"));
	}
	/**
	 * Must be called before the list can report a selection, since selectFirst and child clicks
	 * send through this handler.
	 */
	public void setHandler(Handler handler){
		libraryList.setHandler(handler);
	}

}
