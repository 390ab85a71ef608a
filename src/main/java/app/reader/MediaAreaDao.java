/*
 * Builds and caches the tappable media regions of a book page. loadMediaAreas first looks in the
 * MediaArea table for rows keyed by book and page id. Only when none survive does it read the
 * page's .info.xml file, decrypting it when encryption is on, and turn its area and text elements
 * into MediaItem objects whose media come from itemref entries resolved against the OPF manifest.
 * It then saves those areas and their Media rows, using MediaItemDao for the Media table.
 * basePath, set by loadMediaAreas or the one-argument constructor, is shared state that prefixes
 * every resolved non-URL href.
 */
package app.reader;

import o.ContentDecryptor;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import android.database.sqlite.SQLiteDatabase;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class MediaAreaDao {
	/**
	 * SQLite assigns id when an insert leaves it out, as saveMediaAreas does, because an INTEGER
	 * primary key is the table's rowid; refWidth and refHeight fall back to 0.
	 */
	private String createSql = "create table if not exists MediaArea(" +
		"id INTEGER,"+
		"bookSerialId varchar(200),"+
		"pageId varchar(200),"+
		"minx int(100)," +
		"miny int(100)," +
		"maxx int(100)," +
		"maxy int(100)," +
		"type varchar(200),"+
		"iconImgSrc varchar(100)," +
		"shape varchar(100)," +
		"refWidth int(100) default 0," +	// 원래 이미지의 너비
		"refHeight int(100) default 0,"+	// 원래 이미지의 높이
		"primary key(id),"+
		"FOREIGN KEY(bookSerialId) REFERENCES Book(serialId) ON DELETE CASCADE);";
	/**
	 * Read back by position in loadCachedAreas: 0 is id, 1 to 4 are the bounds, 5 is type, 6 is
	 * the icon path, 7 is shape, and 8 and 9 are the reference size.
	 */
	private static final String[] column_list = {"id","minx","miny","maxx","maxy","type","iconImgSrc","shape","refWidth","refHeight"};
	private final String tableName = "MediaArea";
	private SQLiteDatabase db;
	
	/**
	 * Prefix for info files, icon images and manifest hrefs; it must be set before
	 * findManifestItem or findManifestItems run, since they concatenate it in front of each href.
	 */
	private String basePath;
	
	/**
	 * Opens the shared database and creates MediaArea if absent; this must happen before any
	 * method here that queries or writes.
	 */
	public MediaAreaDao(){
		db = DatabaseHolder.getDatabase();
		db.execSQL(createSql);
	}
	
	/**
	 * Sets only basePath and leaves db unset, which suits findManifestItems and extractSlideIds
	 * since neither touches the database.
	 */
	public MediaAreaDao(String path) {
		this.basePath = path;
	}

	/**
	 * Returns null when the page has no info file or the file cannot be read or parsed. Otherwise
	 * it returns the cached areas when any survive, or else freshly parsed areas that are then
	 * saved. The book title serves as the cache key in both loadCachedAreas and saveMediaAreas.
	 */
	public final ArrayList<MediaItem> loadMediaAreas(LibraryBook book, String pageHref, Document opfDoc) {
		String bookBasePath = book.vendorId;
		// Rebuilds basePath from the book's vendor id, user folder and server key, ending in
		// /HYWEB/; findManifestItem later prefixes hrefs with it, so it must be set before
		// parsing.
		basePath = StoragePaths.appFolderPath + bookBasePath + "/" + AppConfig.getUserFolder(book.userId) + "/" + book.serverKey + "/HYWEB/";

		// extract page id of current page
		String pageId = pageHref.substring(0, pageHref.lastIndexOf("."));
		// check whether info file exists in epub
		File infoFile = new File(basePath+pageId+".info.xml");
		// The page id drops the extension from the href, e.g. "page3.xhtml" gives "page3" and the
		// info file basePath + "page3.info.xml"; an href with no dot throws from substring.
		if (!infoFile.exists()) return null;
		
		// try to load cached mediaareas with the book and page id
		ArrayList<MediaItem> mediaAreas = loadCachedAreas(book.title, pageId);
		
		// if cached data exists, just return mediaarea
		if (mediaAreas.size()>0) {
			return mediaAreas;
		}
		// loadCachedAreas returns an empty list both when nothing was cached and when it purged an
		// incomplete cache, so both cases fall through to parsing.
		mediaAreas = new ArrayList<MediaItem>();
		
		// cache does not exist - load info file in page from epub and parse
		DocumentBuilderFactory factory;
		DocumentBuilder builder;
		Document doc = null;
		byte[] fileBytes;
		// The info file is read raw or, when encryption is enabled, decrypted with a loader built
		// from this book; a null result ends the load.
		if (!AppConfig.encryptionEnabled) {
			fileBytes = CipherHelper.readFileBytes(infoFile);
		}else {
			ContentDecryptor keyloder = new ContentDecryptor(book);
			fileBytes = keyloder.decryptBytes(CipherHelper.readFileBytes(infoFile));
		}
		if (fileBytes == null) {
			return null;
		}
		// parse the xml string
		try {
			factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();
			ByteArrayInputStream is = new ByteArrayInputStream(fileBytes);
			// Any parse failure is swallowed, leaving doc null so the method returns null below.
			doc = builder.parse(is);
			doc.getDocumentElement().normalize();
		} catch (Exception e) {
		}
		
		if (doc == null) return null;
		// try to extract mediaareas from parsed document
		try {
			// The map element's refWidth and refHeight give the size of the image the coordinates
			// belong to; if the element or either number is missing, the failure inside the inner
			// try leaves the unparsed values at 0.
			int imgWidth=0, imgHeight=0;
			NodeList mapNodes = doc.getElementsByTagName("map");
			if (mapNodes == null) {
				// no map element: reference size stays 0
			}else {
				Element mapNode = (Element) mapNodes.item(0);
				try {
					imgWidth = Integer.parseInt(mapNode.getAttribute("refWidth"));
					imgHeight = Integer.parseInt(mapNode.getAttribute("refHeight"));
				} catch (Exception e) {
				}
			}
			NodeList nodes = doc.getElementsByTagName("area");
			if (nodes == null){
				// no area elements
			}else{
				for (int i=0; i<nodes.getLength(); i++) {
					Element tempNode = (Element) nodes.item(i);
					if (tempNode == null) continue;
					// Only rect and icon areas become items; every other shape is skipped.
					if ( tempNode.getAttribute("shape").equals("rect") ||
						tempNode.getAttribute("shape").equals("icon")) {
						// create mediaarea 
						String coords[] = tempNode.getAttribute("coords").split(", ");
						// coords must be four integers separated by comma and space, e.g. "10, 20,
						// 110, 80" gives 10, 20, 110 and 80; any other form throws, which ends
						// parsing through the outer catch.
						MediaItem item = new MediaItem(parseItemRefs(opfDoc, tempNode.getChildNodes(), pageId),Integer.parseInt(coords[0]),
								Integer.parseInt(coords[1]), Integer.parseInt(coords[2]), Integer.parseInt(coords[3]));
						// The reference size rides in index and count, which saveMediaAreas writes
						// to refWidth and refHeight and loadCachedAreas reads back.
						item.index = imgWidth;
						item.count = imgHeight;
						
						// An img attribute becomes the item's icon path under basePath; an empty
						// attribute leaves filePath unset.
						if (tempNode.getAttribute("img")!=null && !tempNode.getAttribute("img").equals("")) {
							String imgsrc = this.basePath + tempNode.getAttribute("img");
							if (imgsrc != null && imgsrc.length()>0) {
								item.filePath = imgsrc;
							}
						}
						
						String shape = tempNode.getAttribute("shape");
						if (shape != null && shape.length()>0) {
							item.source = shape;
						}
						// An area whose itemrefs all failed to resolve is dropped, so every kept
						// area carries at least one media entry.
						if(item.mediaList != null && item.mediaList.size() > 0)
							mediaAreas.add(item);
					}
				}
			}
			// Only the first text element is used, and its item is created without coordinates.
			NodeList textNodes = doc.getElementsByTagName("text");
			if (textNodes!=null && textNodes.getLength()>0) {
				Element textNode = (Element) textNodes.item(0);
				MediaItem item = new MediaItem(parseItemRefs(opfDoc, textNode.getChildNodes(), pageId));
				if(item.mediaList != null && item.mediaList.size() > 0)
					mediaAreas.add(item);
 			}
		} catch (Exception e) {
			// A malformed area or text element stops parsing; the areas collected so far are
			// returned but not saved, so the next call parses again.
			return mediaAreas;
		}
		
		// save new mediaareas to db
		saveMediaAreas(book.title, pageId, mediaAreas);
		return mediaAreas;
	}
	
	
	/**
	 * Each area is inserted in its own transaction, then its generated id is looked up by book,
	 * page, bounds and type and used as the key for its Media rows; if that lookup finds nothing,
	 * the rows go in under an empty id.
	 */
	private void saveMediaAreas(String bookSerialId, String pageId, ArrayList<MediaItem> mediaAreas) {
		for (int i=0;i<mediaAreas.size();i++) {
			MediaItem ma = mediaAreas.get(i);
			// Areas without media are skipped, since loadCachedAreas treats any cached area
			// lacking media as a reason to discard the page's whole cache.
			if (ma.mediaList == null || (ma.mediaList != null && ma.mediaList.size() == 0)) {
				continue;
			}
			
			// begin transaction
			db.beginTransaction();
			// mediaarea values
			ContentValues cv = new ContentValues();
			cv.put("bookSerialId", bookSerialId);
			cv.put("pageId", pageId);
			cv.put("minx", ma.left);
			cv.put("miny", ma.top);
			cv.put("maxx", ma.right);
			cv.put("maxy", ma.bottom);
			String imgSrc = ma.getExistingFilePath();
			if (imgSrc != null) {
				cv.put("iconImgSrc", ma.getExistingFilePath());
			}
			String shape = ma.source;
			if (shape != null) {
				cv.put("shape", shape);
			}
			cv.put("type", ma.mediaTypeName);
			cv.put("refWidth", ma.index);
			cv.put("refHeight", ma.count);
			
			try {
				long row = db.insert(tableName, null, cv);
				// Commits only when insert returned a row id; -1 marks a failed insert and the
				// transaction ends without commit.
				if (row != -1) {
					db.setTransactionSuccessful();
				}
			}finally {
				db.endTransaction();
				SQLiteDatabase.releaseMemory();
			}
			
			Cursor c = null;
			String mediaAreaId = "";
			try {
				c = db.query(tableName, new String[] {"id"}, "bookSerialId=? and pageId=? and minx=? and miny=? and maxx=? and maxy=? and type=?",
						new String[] {bookSerialId, pageId, String.valueOf(ma.left), String.valueOf(ma.top), String.valueOf(ma.right), String.valueOf(ma.bottom), ma.mediaTypeName}, null, null, null);
				if (c.moveToFirst()) 
					mediaAreaId = c.getString(0);
			}catch(Exception e) {
				e.getMessage();
			}finally{
				c.close();
				SQLiteDatabase.releaseMemory();
			}
			
			// media values
			MediaItemDao mdao = new MediaItemDao();
			// Field mapping: path, which findManifestItem sets to the manifest id, goes to idref;
			// href goes to href, id to name and mimeType to type.
			for (int j=0;j<ma.mediaList.size();j++) {
				MediaResource mi = (MediaResource) ma.mediaList.get(j);
				String idref = mi.path;
				String name = mi.href;
				String type = mi.id;
				String typeName = mi.mimeType;

				ContentValues mv = new ContentValues();
				mv.put("mediaAreaId", mediaAreaId);
				mv.put("idref", idref);
				mv.put("href", name);
				mv.put("name", type);
				mv.put("type", typeName);
				try {
					// Writes through MediaItemDao's package-visible db handle, one insert per
					// media entry with no transaction.
					mdao.db.insert("Media", null, mv);
				}finally {
					SQLiteDatabase.releaseMemory();
				}
			}	
		}
	}
	
	/**
	 * Rebuilds a page's cached areas from MediaArea rows and their Media rows. If any area comes
	 * back without media, every area of the page is deleted, its media first, and an empty list is
	 * returned so the caller parses the info file afresh.
	 */
	private ArrayList<MediaItem> loadCachedAreas(String bookSerialId, String pageId) {
		Cursor c = null;
		ArrayList<MediaItem> mediaAreas = new ArrayList<MediaItem>();
		boolean isRemoveRequired = false;
		
		try {
			c = db.query(tableName, column_list,
					"bookSerialId=? and pageId=?", new String[] {bookSerialId, pageId}, null, null, null);
			
			MediaItemDao mediaDao = new MediaItemDao();
			if (c.moveToFirst()) {
				for (int i = 0; i < c.getCount(); i++) {
					String id = c.getString(0);
					// loadMediaItems returns null when its query fails; null and empty both flag
					// the page cache for removal.
					ArrayList<MediaResource> mediaList = mediaDao.loadMediaItems(id, pageId);
					if(mediaList == null || (mediaList != null && mediaList.size() == 0)){
						isRemoveRequired = true;
					}
					MediaItem mediaItem = new MediaItem(mediaList);
					// The row id is kept in title so the removal pass below can delete by it.
					mediaItem.title = id;
					// id, minx, miny, maxx, maxy, type, iconImgSrc, shape
					if (c.getString(1) != null && c.getString(1).length() >0) {
						mediaItem.left = Integer.parseInt(c.getString(1));
					}
					if (c.getString(2) != null && c.getString(2).length() >0) {
						mediaItem.top = Integer.parseInt(c.getString(2));
					}
					if (c.getString(3) != null && c.getString(3).length() >0) {
						mediaItem.right = Integer.parseInt(c.getString(3));
					}
					if (c.getString(4) != null && c.getString(4).length() >0) {
						mediaItem.bottom = Integer.parseInt(c.getString(4));
					}
					mediaItem.bounds = new RectF(mediaItem.left, mediaItem.top, mediaItem.right, mediaItem.bottom);
					if (c.getString(6) != null && c.getString(6).length() >0) {
						String imgSrc = c.getString(6);
						if (imgSrc!=null && imgSrc.length()>0) {
							mediaItem.filePath = imgSrc;
						}
					}
					if (c.getString(7) != null && c.getString(7).length()>0) {
						String shape = c.getString(7);
						if (shape!=null && shape.length()>0) {
							mediaItem.source = shape;
						}
					}
					// These columns default to 0 in the schema, so rows saved without a reference
					// size read back as 0.
					int refWidth = c.getInt(8);
					int refHeight = c.getInt(9);
					mediaItem.index = refWidth;
					mediaItem.count = refHeight;
					
					mediaAreas.add(mediaItem);
					
					c.moveToNext();
				}
			}
		} catch(Exception e) {
			e.getMessage();
		}catch(Error e){
			e.getMessage();
		}finally{
			c.close();
			SQLiteDatabase.releaseMemory();
		}	
		
		if(isRemoveRequired == true){
			MediaItemDao mediaDao = new MediaItemDao();

			// open db if a connection not is available.
			if (db == null) {
				db = DatabaseHolder.getDatabase();
				db.execSQL(createSql);
			}
			for (int i = 0; i < mediaAreas.size(); i++) {
				MediaItem mi = mediaAreas.get(i);
				// Media rows go first, then the area row in its own transaction.
				mediaDao.deleteByMediaAreaId(mi.title);
				db.beginTransaction();
				String id = mi.title;
				try {
					db.delete(tableName, "id=?", new String[]{id});
					db.setTransactionSuccessful();
				}finally {
					db.endTransaction();
					SQLiteDatabase.releaseMemory();
				}
			}
			mediaAreas.clear();
		}
		return mediaAreas;
	}
	
	/**
	 * Collects a MediaResource for each itemref child by resolving its idref in the manifest of
	 * doc; text nodes are skipped and unresolved refs dropped. When pageId is given, each result's
	 * title is set to it; extractSlideIds passes null.
	 */
	private ArrayList<MediaResource> parseItemRefs(Document doc, NodeList list, String pageId){

		ArrayList<MediaResource> items = new ArrayList<MediaResource>();
		for(int i = 0 ; i < list.getLength(); i++){
			Node item = list.item(i);
			if (!item.getNodeName().equals("#text")&&item.getNodeName() != null)
			{
				if(item.getAttributes()!= null&&item.getNodeName().equals("itemref"))
				{
					Node equalNode = item.getAttributes().getNamedItem("idref");
					MediaResource media = findManifestItem(doc,equalNode.getNodeValue());
					if(pageId!=null && media != null)
						media.title = pageId;
					if(media != null)
					{
						items.add( media );

					}
				}
			}
		}
		return items;
	}
	/**
	 * Scans each manifest's children from last to first for an id equal to idRef and stops at the
	 * first match. With several manifests, a later match replaces an earlier one. Media types
	 * containing x-url keep the href as is; others get basePath in front. Returns null when doc is
	 * null or nothing matches.
	 */
	private MediaResource findManifestItem(Document doc , String idRef){
		
		MediaResource resultMediaItem = null;
		if(doc == null) return null;
		
		NodeList nodeList = doc.getElementsByTagName("manifest");
		if(nodeList == null) return null;
		
		for(int i = 0; i < nodeList.getLength(); i++){
			Element manifestElement = (Element) nodeList.item(i);
			if(manifestElement == null) return null;
			NodeList childNodeList = manifestElement.getChildNodes();
			for(int j = childNodeList.getLength()-1 ; j >= 0 ; j--){
				Node item = childNodeList.item(j);

				if (!item.getNodeName().equals("#text")&&item.getNodeName() != null)
				{
					if(item.getAttributes()!= null)
					{
						Node equalNode = item.getAttributes().getNamedItem("id");
						if(equalNode.getNodeValue().equals(idRef)){
							String path ="";
							if(item.getFirstChild()!=null)
							{
								path = item.getFirstChild().getNodeValue();
							}
							String mediaType = item.getAttributes().getNamedItem("media-type").getNodeValue();
							if(mediaType.indexOf("x-url") >=0)
							{
								resultMediaItem = new MediaResource(path, item.getAttributes().getNamedItem("href").getNodeValue(), mediaType);
							}
							else
							{
								resultMediaItem = new MediaResource(path, this.basePath+ item.getAttributes().getNamedItem("href").getNodeValue(), mediaType);
							}
							resultMediaItem.path = idRef;
							break;
						}

					}
				}
			}
		}
		return resultMediaItem;
	}
	/**
	 * Unlike findManifestItem, it matches every manifest item whose id contains idRef, e.g.
	 * "audio" matches "audio1" and "page2_audio". It skips x-url types and returns the matches in
	 * reverse document order, each with path set to its own id. It returns null only when doc is
	 * null.
	 */
	public final ArrayList<MediaResource> findManifestItems(Document doc , String idRef){
		
		ArrayList<MediaResource> resultMediaItemList = new ArrayList<MediaResource>();
		MediaResource resultMediaItem = null;
		if(doc == null) return null;
		
		NodeList nodeList = doc.getElementsByTagName("manifest");
		if(nodeList == null) return null;
		
		for(int i = 0; i < nodeList.getLength(); i++){
			Element manifestElement = (Element) nodeList.item(i);
			if(manifestElement == null) return null;
			NodeList childNodeList = manifestElement.getChildNodes();
			for(int j = childNodeList.getLength()-1 ; j >= 0 ; j--){
				Node item = childNodeList.item(j);

				if (!item.getNodeName().equals("#text")&&item.getNodeName() != null)
				{
					if(item.getAttributes()!= null)
					{
						Node equalNode = item.getAttributes().getNamedItem("id");
						if(equalNode.getNodeValue().indexOf(idRef) >= 0){
							String path ="";
							if(item.getFirstChild()!=null)
							{
								path = item.getFirstChild().getNodeValue();
							}
							String mediaType = item.getAttributes().getNamedItem("media-type").getNodeValue();
							if(mediaType.indexOf("x-url") < 0)
							{
								resultMediaItem = new MediaResource(path, this.basePath+ item.getAttributes().getNamedItem("href").getNodeValue(), mediaType);
							}
							else
							{
								continue;
							}
							resultMediaItem.path = item.getAttributes().getNamedItem("id").getNodeValue();
							resultMediaItemList.add(resultMediaItem);
						}

					}
				}
			}
		}
		return resultMediaItemList;
	}
	
	/**
	 * Parses contents as UTF-8 XML and the OPF file at filePath, then returns the href field of
	 * each itemref under the first slide element that resolves in the manifest. Returns null if
	 * contents will not parse; an unreadable OPF leaves opfDoc null, so no itemref resolves and
	 * the list is empty.
	 */
	public final ArrayList<String> extractSlideIds(String contents, String filePath) {
		ArrayList<String> idList = new ArrayList<String>();
		    
	    DocumentBuilderFactory docFactory;
	    DocumentBuilder docBuilder;
	    Document doc = null, opfDoc = null;
	    FileInputStream opfStream = null;
	    
	    try{
	    	docFactory = DocumentBuilderFactory.newInstance();
			docBuilder = docFactory.newDocumentBuilder();
			ByteArrayInputStream is = new ByteArrayInputStream(contents.getBytes("UTF-8"));
			doc = docBuilder.parse(is);
		    doc.getDocumentElement().normalize();
		    
		    // The same builder parses both documents; the stream is closed in finally whether or
		    // not parsing succeeds.
		    opfStream = new FileInputStream(new File(filePath));
		    opfDoc = docBuilder.parse(opfStream);
		    opfDoc.getDocumentElement().normalize();
	    }catch(Exception e) {
	    	e.getMessage();
	    }finally {
	    	if (opfStream != null) {
	    		try {
	    			opfStream.close();
	    		} catch (Exception e) {
	    		}
	    	}
	    }
		
	    if (doc == null) return null;
	    Element rootNode = (Element) doc.getElementsByTagName("slide").item(0);
	    ArrayList<MediaResource> items = parseItemRefs(opfDoc, rootNode.getChildNodes(), null);
	    
	    for (int i=0; i<items.size(); i++) {
	    	MediaResource item = items.get(i);
	    	if (item != null) {
	    		idList.add(item.href);
	    	}
	    }	
	    
	    return idList;
	}
	
	/**
	 * Collects the book's area ids, deletes their Media rows one area at a time, then deletes all
	 * the book's areas in one transaction; the media step comes first because it needs the ids
	 * that the last step removes.
	 */
	public final void deleteByBookSerialId(String bookSerialId) {
		List<String> mediaAreaIdList = new ArrayList<String>();
		
		Cursor mediaAreaCursor = db.query(tableName, new String[] {"id"}, "bookSerialId=?", new String[] {bookSerialId}, null, null, null);
		
		try{
			if (mediaAreaCursor.moveToFirst()) {
				for (int i=0; i<mediaAreaCursor.getCount(); i++) {
					mediaAreaIdList.add(mediaAreaCursor.getString(0));
					mediaAreaCursor.moveToNext();
				}
			}
		}catch(Exception e) {
			e.getMessage();
		}finally {
			if( mediaAreaCursor != null ){
				mediaAreaCursor.close();
			}
			SQLiteDatabase.releaseMemory();
		}
		if (mediaAreaIdList.size() > 0) {
			MediaItemDao mediaitemdao = new MediaItemDao();
			for (int i=0; i<mediaAreaIdList.size(); i++) {
				mediaitemdao.deleteByMediaAreaId(mediaAreaIdList.get(i));
			}
		}
		
		db.beginTransaction();
		try{
			db.delete(tableName, "bookSerialId=?", new String[] {bookSerialId});
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
			SQLiteDatabase.releaseMemory();
		}
	}

}
