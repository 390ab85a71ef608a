/*
 * Downloads book assets over HTTP into per-user local folders and keeps a process-wide singleton
 * holding loaded entries. Both download paths build the remote URL the same way: the server root
 * comes from the CacheManager entry keyed by label plus key, a subfolder is picked from the
 * entry's location, and the asset name after the first slash of extension is URL-encoded up to its
 * last dot. downloadBook creates the local folder chain before writing, while downloadVideo
 * expects the folder to exist and writes to a fixed temporary file. Each request posts the same
 * empty XML body and streams the reply to disk in reads of up to 100 KB.
 */
package app.reader;

import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public final class BookFileManager {
	/**
	 * Created lazily by getInstance, which is synchronized so concurrent first calls still produce
	 * a single instance.
	 */
	private static BookFileManager instance;
	public ResourceEntry pageBook;
	public ResourceEntry sideBook;
	public ResourceEntry coverBook;
	public ResourceEntry extraBook;
	/**
	 * Raw lists of ResourceEntry objects; findBook casts each element of bookList, so anything
	 * else stored there throws ClassCastException.
	 */
	ArrayList bookList = new ArrayList();
	ArrayList pendingList = new ArrayList();
	ArrayList progressRecords = new ArrayList();

	public static synchronized BookFileManager getInstance() {
		if (instance == null) {
			instance = new BookFileManager();
		}
		return instance;
	}
	
	// downloads the asset into tempVideo.ts and returns its path, or "" on failure
	public static String downloadVideo(ResourceEntry v) {
		String reponseText = "";
		// The cache entry is looked up with label followed by key, and its root directory becomes
		// the start of every URL.
		String activeServerType = CacheManager.instance.entries.get(v.label + v.key).detail.rootDir;
		String baseUrl = "";
		// The exact epub MIME type is checked before the "phej" substring, and any other location
		// falls through to "/book/".
		if (v.location.equals("application/epub+zip")) {
			baseUrl = activeServerType + "/book_epub/" + v.source;
		}
		else if (v.location.contains("phej")) {
			baseUrl = activeServerType + "/book_phej/" + v.source;
		} else {
			baseUrl = activeServerType + "/book/" + v.source;
		}
		// extension must have the form "folder/name.ext"; without a slash index 1 throws
		// ArrayIndexOutOfBoundsException, and without a dot the substring calls below throw.
		String assetName = v.extension.split("/")[1];
		String basePath = "";
		String localPath = "";
		basePath = StoragePaths.appFolderPath + v.label + "/";
		localPath = basePath + AppConfig.getUserFolder(v.key) + "/" + v.source + "/HYWEB/" + v.extension.split("/")[0];
		// Only the base name is encoded, so "OEBPS/my video.ts" becomes "OEBPS/my%20video.ts" and
		// the extension stays as written.
		String address_tmp = v.extension.split("/")[0] + "/" + Uri.encode(assetName.substring(0, assetName.lastIndexOf("."))) + assetName.substring(assetName.lastIndexOf("."));
		String urlStr = baseUrl + "/" + address_tmp;
		File localFile2 = new File(localPath + "/" + "tempVideo" + ".ts");
		// Deleted first because a RandomAccessFile opened in "rw" mode does not truncate, so old
		// bytes past the new length would otherwise remain.
		if (localFile2.exists()) {
			localFile2.delete();
		}

		RandomAccessFile localFile;
		try {
			// Throws when the local folder does not exist, and the method then returns an empty
			// string without sending any request.
			localFile = new RandomAccessFile(localPath + "/" + "tempVideo" + ".ts", "rw");
		} catch (FileNotFoundException e) {
			reponseText = "";
			return reponseText;
		}
		try {
			String postData = "<?xml version=\"1.0\" encoding=\"utf-8\"?><body></body>";
			HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setRequestProperty("Content-type", "text/xml");
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.addRequestProperty("Hyread-API-Version","2.1");
			conn.setRequestProperty("Content-Length", ""+Integer.toString(postData.getBytes().length));
			// Asks for the whole body starting at byte zero.
			conn.setRequestProperty("RANGE", "bytes=0-");
			OutputStreamWriter streamWriter = new OutputStreamWriter(conn.getOutputStream(),"UTF-8");
			streamWriter.write(postData);
			streamWriter.flush();
			streamWriter.close();
			InputStream responseStream = conn.getInputStream();
			byte[] tempBuff = new byte[1024 * 100];
			int length;
			while ((length = responseStream.read(tempBuff)) != -1) {
				localFile.write(tempBuff, 0, length);
			}
			responseStream.close();
			conn.disconnect();
			localFile.close();
			// Success is reported by returning the absolute path of the temporary file.
			reponseText = localFile2.getAbsolutePath();

		} catch (Exception ex) {
			reponseText = "";
			try {
				localFile.close();
			} catch (IOException e) {
			}
			ex.getMessage();
		}
		return reponseText;
	}
	
	/**
	 * Returns the first entry whose extension contains c at an index above zero, so a match at
	 * position 0 does not count: "a.ts" matches "v/a.ts" (index 2) but not "a.ts/x". Returns null
	 * when nothing matches or the list is null.
	 */
	public final ResourceEntry findBook(String c) {
		if (bookList != null) {
			for (int i = 0; i < bookList.size(); i++) {
				ResourceEntry book = (ResourceEntry) bookList.get(i);
				if (book.extension.indexOf(c) > 0) {
					return book;
				}
			}
			return null;
		}
		return null;
	}
    
    /**
     * Uses the same server-root and subfolder rules as downloadVideo but leaves out the asset
     * path; for example, an epub location with source "B1" gives root + "/book_epub/B1".
     */
    public static String getBookDir(ResourceEntry bookKindUrl){
        String activeServerType=CacheManager.instance.entries.get(bookKindUrl.label+bookKindUrl.key).detail.rootDir;
        String baseUrl="";
        if(bookKindUrl.location.equals("application/epub+zip")){
            baseUrl=activeServerType+"/book_epub/"+bookKindUrl.source;
        }
        else if(bookKindUrl.location.contains("phej")){
            baseUrl=activeServerType+"/book_phej/"+bookKindUrl.source;
        }else{
            baseUrl=activeServerType+"/book/"+bookKindUrl.source;
        }
        return baseUrl;
    }
	
	/**
	 * Downloads entries in list order; the first IOException propagates, and the remaining entries
	 * are not attempted.
	 */
	public static void downloadBook(ArrayList entries) throws IOException {
		for (Object entry : entries) {
			downloadBook((ResourceEntry) entry);
		}
	}

	public static void downloadBook(ResourceEntry bookKindUrl) throws IOException {
		String assetName = bookKindUrl.extension.split("/")[1];
		String basePath = "";
		String localPath = "";
		basePath = StoragePaths.appFolderPath + bookKindUrl.label + "/";
		String address_tmp = bookKindUrl.extension.split("/")[0] + "/" + Uri.encode(assetName.substring(0, assetName.lastIndexOf("."))) + assetName.substring(assetName.lastIndexOf("."));
		String urlStr = getBookDir(bookKindUrl) + "/" + address_tmp;
		localPath = basePath + AppConfig.getUserFolder(bookKindUrl.key) + "/" + bookKindUrl.source + "/HYWEB/" + bookKindUrl.extension.split("/")[0];
		RandomAccessFile localFile;
		// Walks up to five levels toward the root by hand and creates the missing folders
		// outermost first, calling createNoMediaFile on each one; anything above those levels is
		// handed to ensureDirectory.
		File parentDir1 = new File(localPath);
			if (!parentDir1.exists()) {
				File parentDir2 = parentDir1.getParentFile();
				if (!parentDir2.exists()){
					File Dir3= parentDir2.getParentFile();
					if (!Dir3.exists()){			
						File Dir4= Dir3.getParentFile();
						if (!Dir4.exists()){
							File Dir5= Dir4.getParentFile();
							if (!Dir5.exists()){
								FileUtils.ensureDirectory(Dir5.getParentFile());
								Dir5.mkdir();
								FileUtils.createNoMediaFile(Dir5.getPath());
							}
							Dir4.mkdir();
							FileUtils.createNoMediaFile(Dir4.getPath());
						}
						Dir3.mkdir();
						FileUtils.createNoMediaFile(Dir3.getPath());
					}
					parentDir2.mkdir();
					FileUtils.createNoMediaFile(parentDir2.getPath());
				}	
				parentDir1.mkdir();
				FileUtils.createNoMediaFile(parentDir1.getPath());
			}
		// The file is opened before the request, so it exists even if the network call fails; the
		// finally block closes it.
		localFile = new RandomAccessFile(localPath + "/" + assetName, "rw");
		InputStream resInStrm = null;
		try {
		String postDataTxt = "<?xml version=\"1.0\" encoding=\"utf-8\"?><body></body>";
		HttpURLConnection httpConn = (HttpURLConnection) new URL(urlStr).openConnection();
		httpConn.setRequestProperty("Content-type", "text/xml");
		httpConn.setDoOutput(true);
		httpConn.setRequestMethod("POST");
		httpConn.addRequestProperty("Hyread-API-Version","2.1");
		httpConn.setRequestProperty("Content-Length", ""+Integer.toString(postDataTxt.getBytes().length));
		OutputStreamWriter	outStrm = new OutputStreamWriter(httpConn.getOutputStream(),"UTF-8");
		outStrm.write(postDataTxt);
		outStrm.flush();
		outStrm.close();
		resInStrm = httpConn.getInputStream();
		// Truncates only after the response stream opens, so a failed request leaves any earlier
		// copy intact.
		localFile.setLength(0);
		byte[] tmp = new byte[1024 * 100];
		int l;
		while ((l = resInStrm.read(tmp)) != -1) {
			localFile.write(tmp, 0, l);
		}
		resInStrm.close();
		localFile.close();
		} finally {
			try {
				if (resInStrm != null) {
					resInStrm.close();
				}
			} finally {
				localFile.close();
			}
		}
	}
}
