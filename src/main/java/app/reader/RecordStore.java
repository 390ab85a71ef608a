package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 書櫃的書籍資料表 Book：存取、篩選與排序書籍，下載狀態、閱讀進度與到期日
 */
public class RecordStore implements LibraryStore {
    private static final String USER_ID = SyncXmlHandler.userColumn();
    private static final String VENDOR_ID = SyncXmlHandler.vendorColumn();
    private static final String BOOK_ID = SyncXmlHandler.bookIdColumn();
    private static final String TOKEN = SyncXmlHandler.tokenColumn();
    private static final String TITLE = SyncXmlHandler.titleColumn();
    private static final String AUTHOR = SyncXmlHandler.authorColumn();
    private static final String TRIAL = SyncXmlHandler.trialColumn();
    private final String tableName = SyncXmlHandler.table();
    private final String createSql = "create table if not exists " + tableName + "(serialId INTEGER primary key autoincrement,"
            + USER_ID + " varchar(200)," + VENDOR_ID + " varchar(200)," + BOOK_ID + " varchar(200)," + TOKEN + " varchar(200),"
            + TITLE + " text," + AUTHOR + " text,category varchar(200),coverPath text,localPath text,"
            + "downloadEpubStatus int default -1,downloadHejStatus int default -1,epubFormat varchar(200),hejFormat varchar(200),"
            + "status int default 0,dueDate long default 0," + TRIAL + " int default 0,sample int default 0,isNew int default 0,"
            + "returned int default 0,downloaded int default 0,priority int default 0,tags text,readCounter int default 0,"
            + "readTime varchar(50),lastPage int default 0,epubHistory text,isEnableCrop int default 0,"
            + "transDate long default 0,createDate long default 0" + syncColumns() + ");";
    private final String defaultOrder = "transDate desc, createDate desc";
    public SQLiteDatabase database;

    /** The other columns the shelf sync writes, in the names SyncXmlHandler gives them. */
    private static String syncColumns() {
        StringBuilder extra = new StringBuilder();
        java.util.HashSet<String> known = new java.util.HashSet<String>(java.util.Arrays.asList(USER_ID, VENDOR_ID, BOOK_ID, TOKEN,
                TITLE, AUTHOR, "category", "coverPath", "localPath", "downloadEpubStatus", "downloadHejStatus", "epubFormat",
                "hejFormat", "status", "dueDate", TRIAL, "sample", "isNew", "returned", "downloaded", "priority", "tags",
                "readCounter", "readTime", "lastPage", "epubHistory", "isEnableCrop", "transDate", "createDate", "serialId"));
        for (String column : SyncXmlHandler.columns()) {
            if (known.add(column)) {
                extra.append(',').append(column).append(" text");
            }
        }
        return extra.toString();
    }

    public RecordStore() {
        this.database = DatabaseHolder.getDatabase();
        this.database.execSQL(this.createSql);
    }

    private static String tagSeparator() {
        LibraryBook book = new LibraryBook();
        book.addKeyword("a");
        book.addKeyword("b");
        String joined = book.joinKeywords();
        return joined.substring(1, joined.length() - 1);
    }

    private LibraryBook toBook(Cursor cursor) {
        LibraryBook book = new LibraryBook();
        book.title = String.valueOf(cursor.getInt(cursor.getColumnIndex("serialId")));
        book.userId = cursor.getString(cursor.getColumnIndex(USER_ID));
        book.vendorId = cursor.getString(cursor.getColumnIndex(VENDOR_ID));
        book.serverKey = cursor.getString(cursor.getColumnIndex(BOOK_ID));
        book.token = cursor.getString(cursor.getColumnIndex(TOKEN));
        book.coverUrl = cursor.getString(cursor.getColumnIndex(TITLE));
        book.authorName = cursor.getString(cursor.getColumnIndex(AUTHOR));
        book.category = cursor.getString(cursor.getColumnIndex("category"));
        book.coverPath = cursor.getString(cursor.getColumnIndex("coverPath"));
        book.localPath = cursor.getString(cursor.getColumnIndex("localPath"));
        book.downloadState = LibraryBook.DownloadState.fromCode(cursor.getInt(cursor.getColumnIndex("downloadEpubStatus")));
        book.prevDownloadState = LibraryBook.DownloadState.fromCode(cursor.getInt(cursor.getColumnIndex("downloadHejStatus")));
        book.lastKey = cursor.getString(cursor.getColumnIndex("epubFormat"));
        book.lastQuery = cursor.getString(cursor.getColumnIndex("hejFormat"));
        book.status = LibraryBook.LoanStatus.fromCode(cursor.getInt(cursor.getColumnIndex("status")));
        long dueDate = cursor.getLong(cursor.getColumnIndex("dueDate"));
        try {
            book.dueDate = SyncXmlHandler.storedDate(cursor.getString(cursor.getColumnIndex(SyncXmlHandler.dateColumn())), book.userId, book.serverKey);
        } catch (java.text.ParseException e) {
            book.dueDate = null;
        }
        if (book.dueDate == null && dueDate != 0) {
            book.dueDate = new Date(dueDate);
        }
        book.trial = cursor.getInt(cursor.getColumnIndex(TRIAL)) == 1;
        String mediaType = cursor.getString(cursor.getColumnIndex(SyncXmlHandler.mediaTypeColumn()));
        if (mediaType != null) {
            book.mediaType = LibraryBook.MediaType2.fromValue(mediaType);
        }
        book.sample = cursor.getInt(cursor.getColumnIndex("sample")) == 1;
        book.isNew = cursor.getInt(cursor.getColumnIndex("isNew")) == 1;
        book.returned = cursor.getInt(cursor.getColumnIndex("returned")) == 1;
        book.downloaded = cursor.getInt(cursor.getColumnIndex("downloaded")) == 1;
        book.priority = cursor.getInt(cursor.getColumnIndex("priority"));
        String tags = cursor.getString(cursor.getColumnIndex("tags"));
        book.keywords = new ArrayList();
        if (tags != null && tags.length() > 0) {
            for (String tag : tags.split(java.util.regex.Pattern.quote(tagSeparator()))) {
                book.addKeyword(tag);
            }
        }
        book.pageCount = cursor.getInt(cursor.getColumnIndex("readCounter"));
        book.subtitle = cursor.getString(cursor.getColumnIndex("readTime"));
        book.retryCount = cursor.getInt(cursor.getColumnIndex("lastPage"));
        book.narrator = cursor.getString(cursor.getColumnIndex("epubHistory"));
        book.locked = cursor.getInt(cursor.getColumnIndex("isEnableCrop")) == 1;
        book.timestamp = cursor.getLong(cursor.getColumnIndex("transDate"));
        book.createdAt = String.valueOf(cursor.getLong(cursor.getColumnIndex("createDate")));
        BookMediaTypeDao formats = new BookMediaTypeDao();
        HashMap<String, Integer> sizes = getMediaTypeSizes(book.title, "0");
        for (String format : sizes.keySet()) {
            ProgressRecord progress = formats.getMediaType(book.title, format);
            book.putScore(format, progress.start == 0 ? 0f : progress.size * 100f / progress.start);
            book.putSize(format, sizes.get(format));
        }
        return book;
    }

    private ContentValues toValues(LibraryBook book) {
        ContentValues values = new ContentValues();
        values.put(USER_ID, book.userId);
        values.put(VENDOR_ID, book.vendorId);
        values.put(BOOK_ID, book.serverKey);
        values.put(TOKEN, book.token);
        values.put(TITLE, book.coverUrl);
        values.put(AUTHOR, book.authorName);
        values.put("category", book.category);
        values.put("coverPath", book.coverPath);
        values.put("localPath", book.localPath);
        values.put("downloadEpubStatus", book.downloadState.code);
        values.put("downloadHejStatus", book.prevDownloadState.code);
        values.put("epubFormat", book.lastKey);
        values.put("hejFormat", book.lastQuery);
        values.put("status", book.status.code);
        values.put("dueDate", book.dueDate == null ? 0L : book.dueDate.getTime());
        values.put(TRIAL, book.trial);
        values.put("sample", book.sample);
        values.put("isNew", book.isNew);
        values.put("returned", book.returned);
        values.put("downloaded", book.downloaded);
        values.put("priority", book.priority);
        values.put("tags", book.keywords == null || book.keywords.isEmpty() ? null : book.joinKeywords());
        values.put("readCounter", book.pageCount);
        values.put("readTime", book.subtitle);
        values.put("lastPage", book.retryCount);
        values.put("epubHistory", book.narrator);
        values.put("isEnableCrop", book.locked);
        values.put("transDate", book.timestamp);
        return values;
    }

    private ArrayList<LibraryBook> queryBooks(String selection, String[] args, String orderBy, String limit) {
        ArrayList<LibraryBook> books = new ArrayList<LibraryBook>();
        Cursor cursor = null;
        try {
            cursor = this.database.query(this.tableName, null, selection, args, null, null,
                    orderBy == null || orderBy.length() == 0 ? this.defaultOrder : orderBy, limit);
            while (cursor.moveToNext()) {
                books.add(toBook(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return books;
    }

    private ArrayList<String> querySerialIds(String selection, String[] args) {
        ArrayList<String> ids = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = this.database.query(this.tableName, new String[]{"serialId"}, selection, args, null, null, this.defaultOrder);
            while (cursor.moveToNext()) {
                ids.add(String.valueOf(cursor.getInt(0)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return ids;
    }

    private int queryCount(String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = this.database.query(this.tableName, new String[]{"count(*)"}, selection, args, null, null, null);
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
    }

    /** 帳號、分類與關鍵字的查詢條件；分類或關鍵字為空字串時不加入 */
    private String selection(BookRecord account, String category, String search, String extra, ArrayList<String> args) {
        StringBuilder where = new StringBuilder(USER_ID + "=? and " + VENDOR_ID + "=?");
        args.add(account.downloadUrl.toLowerCase());
        args.add(account.version);
        if (category != null && category.length() > 0) {
            where.append(" and category=?");
            args.add(category);
        }
        if (search != null && search.length() > 0) {
            where.append(" and (" + TITLE + " like ? or " + AUTHOR + " like ?)");
            args.add("%" + search + "%");
            args.add("%" + search + "%");
        }
        if (extra != null) {
            where.append(" and ").append(extra);
        }
        return where.toString();
    }

    private static String limit(int... page) {
        if (page.length < 2) {
            return null;
        }
        return page[0] * page[1] + "," + page[1];
    }

    public int countBooks(BookRecord account, String category, String search) {
        ArrayList<String> args = new ArrayList<String>();
        String where = selection(account, category, search, null, args);
        return queryCount(where, args.toArray(new String[args.size()]));
    }

    /** 刪除已下架的書籍 */
    public void deleteAll() {
        this.database.delete(this.tableName, "status=?", new String[]{String.valueOf(LibraryBook.LoanStatus.REMOVED.code)});
        SQLiteDatabase.releaseMemory();
    }

    public ArrayList getAllBooks() {
        return queryBooks(null, null, null, null);
    }

    public ArrayList getBookList(BookRecord account, String search) {
        ArrayList<String> args = new ArrayList<String>();
        String where = selection(account, "", search, "status<>" + LibraryBook.LoanStatus.READABLE.code, args);
        return querySerialIds(where, args.toArray(new String[args.size()]));
    }

    public ArrayList getBookListByCategory(BookRecord account, String category, String search) {
        ArrayList<String> args = new ArrayList<String>();
        String where = selection(account, category, search, null, args);
        return querySerialIds(where, args.toArray(new String[args.size()]));
    }

    public ArrayList getBookListFiltered(BookRecord account, String orderBy, String search, int... page) {
        ArrayList<String> args = new ArrayList<String>();
        String where = selection(account, "", search, "status<>" + LibraryBook.LoanStatus.READABLE.code, args);
        return queryBooks(where, args.toArray(new String[args.size()]), orderBy, limit(page));
    }

    public LibraryBook getBookByKey(String userId, String vendorId, String bookId) {
        ArrayList<LibraryBook> books = queryBooks(USER_ID + "=? and " + VENDOR_ID + "=? and " + BOOK_ID + "=?", new String[]{userId, vendorId, bookId}, null, null);
        return books.isEmpty() ? null : books.get(0);
    }

    public ArrayList getBookSerialIds(BookRecord account, String search) {
        ArrayList<String> args = new ArrayList<String>();
        String where = selection(account, "", search, "status=" + LibraryBook.LoanStatus.READABLE.code, args);
        return querySerialIds(where, args.toArray(new String[args.size()]));
    }

    public ArrayList getBooksByCategoryFiltered(BookRecord account, String category, String orderBy, String search, int... page) {
        ArrayList<String> args = new ArrayList<String>();
        String where = selection(account, category, search, null, args);
        return queryBooks(where, args.toArray(new String[args.size()]), orderBy, limit(page));
    }

    public ArrayList getBooksByStatus(BookRecord account, String orderBy, String search, int... page) {
        ArrayList<String> args = new ArrayList<String>();
        String where = selection(account, "", search, "status=" + LibraryBook.LoanStatus.READABLE.code, args);
        return queryBooks(where, args.toArray(new String[args.size()]), orderBy, limit(page));
    }

    /** 下載中或等待下載的書籍數 */
    public int getCount() {
        String downloading = String.valueOf(LibraryBook.DownloadState.DOWNLOADING.code);
        String waiting = String.valueOf(LibraryBook.DownloadState.WAIT_DOWNLOAD.code);
        return queryCount("downloadEpubStatus in (?,?) or downloadHejStatus in (?,?)", new String[]{downloading, waiting, downloading, waiting});
    }

    /** 正在下載的書籍的使用者代碼，沒有則為 null */
    public String getDefaultUserId() {
        String downloading = String.valueOf(LibraryBook.DownloadState.DOWNLOADING.code);
        Cursor cursor = null;
        try {
            cursor = this.database.query(this.tableName, new String[]{USER_ID}, "downloadEpubStatus=? or downloadHejStatus=?", new String[]{downloading, downloading}, null, null, null, "1");
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
    }

    public int getBookTotal() {
        return queryCount(null, null);
    }

    public HashMap getMediaTypeSizes(String serialId, String isNewFile) {
        HashMap<String, Integer> sizes = new HashMap<String, Integer>();
        Cursor cursor = null;
        try {
            cursor = this.database.query("BookMediaType", new String[]{"type", "typeFileSize"}, "bookSerialId=? and isNewFile=?", new String[]{serialId, isNewFile}, null, null, null);
            while (cursor.moveToNext()) {
                sizes.put(cursor.getString(0), Integer.valueOf(cursor.getInt(1)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return sizes;
    }

    public ArrayList getRecentBooks() {
        return queryBooks("transDate>0", null, "transDate desc", null);
    }

    public String[] queryIds(String userId, String vendorId, String bookId) {
        ArrayList<String> ids = querySerialIds(USER_ID + "=? and " + VENDOR_ID + "=? and " + BOOK_ID + "=?", new String[]{userId, vendorId, bookId});
        return ids.toArray(new String[ids.size()]);
    }

    public int queryInt(String userId, String vendorId, String bookId) {
        String[] ids = queryIds(userId, vendorId, bookId);
        return ids.length == 0 ? -1 : Integer.parseInt(ids[0]);
    }

    public void removeBook(String serialId, String userId) {
        this.database.delete(this.tableName, "serialId=? and " + USER_ID + "=?", new String[]{serialId, userId});
        SQLiteDatabase.releaseMemory();
    }

    public void removeBookRecord(LibraryBook book) {
        this.database.delete(this.tableName, "serialId=?", new String[]{book.title});
        SQLiteDatabase.releaseMemory();
    }

    public void setCategories(BookRecord account, ArrayList serialIds, String category) {
        ContentValues values = new ContentValues();
        values.put("category", category);
        for (Object serialId : serialIds) {
            this.database.update(this.tableName, values, "serialId=? and " + USER_ID + "=? and " + VENDOR_ID + "=?", new String[]{String.valueOf(serialId), account.downloadUrl.toLowerCase(), account.version});
        }
        SQLiteDatabase.releaseMemory();
    }

    public void setFlag(String tags, String serialId) {
        ContentValues values = new ContentValues();
        values.put("tags", tags);
        this.database.update(this.tableName, values, "serialId=?", new String[]{serialId});
        SQLiteDatabase.releaseMemory();
    }

    public void setValue(String serialId, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        this.database.update(this.tableName, values, "serialId=?", new String[]{serialId});
        SQLiteDatabase.releaseMemory();
    }

    public void updateBook(String bookId, String vendorId, String userId, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        this.database.update(this.tableName, values, BOOK_ID + "=? and " + VENDOR_ID + "=? and " + USER_ID + "=?", new String[]{bookId, vendorId, userId});
        SQLiteDatabase.releaseMemory();
    }

    public void updateBookField(LibraryBook book, String column, String value) {
        setValue(book.title, column, value);
    }

    public void updateDate(LibraryBook book, Date dueDate) {
        ContentValues values = new ContentValues();
        values.put("dueDate", dueDate.getTime());
        values.putNull(SyncXmlHandler.dateColumn());
        this.database.update(this.tableName, values, "serialId=?", new String[]{book.title});
        SQLiteDatabase.releaseMemory();
        book.dueDate = dueDate;
    }

    public void updateProgress(LibraryBook book, String readTime, int readCounter, int lastPage) {
        ContentValues values = new ContentValues();
        values.put("readTime", readTime);
        values.put("readCounter", readCounter);
        values.put("lastPage", lastPage);
        values.put("transDate", System.currentTimeMillis());
        this.database.update(this.tableName, values, "serialId=?", new String[]{book.title});
        SQLiteDatabase.releaseMemory();
    }

    public LibraryBook getBook(String serialId) {
        ArrayList<LibraryBook> books = queryBooks("serialId=?", new String[]{serialId}, null, null);
        return books.isEmpty() ? null : books.get(0);
    }

    /** 有 serialId 的書更新其資料列，否則新增一列並把新的 serialId 放回 title */
    public void insertBook(LibraryBook book) {
        ContentValues values = toValues(book);
        if (book.title != null && this.database.update(this.tableName, values, "serialId=?", new String[]{book.title}) > 0) {
            SQLiteDatabase.releaseMemory();
            return;
        }
        values.put("createDate", System.currentTimeMillis());
        long serialId = this.database.insert(this.tableName, null, values);
        if (serialId != -1) {
            book.title = String.valueOf(serialId);
        }
        SQLiteDatabase.releaseMemory();
    }

    /** 所有下載中的書改為指定的下載狀態 */
    public void saveBookInfo(LibraryBook.DownloadState state) {
        String downloading = String.valueOf(LibraryBook.DownloadState.DOWNLOADING.code);
        ContentValues values = new ContentValues();
        values.put("downloadEpubStatus", state.code);
        this.database.update(this.tableName, values, "downloadEpubStatus=?", new String[]{downloading});
        values.clear();
        values.put("downloadHejStatus", state.code);
        this.database.update(this.tableName, values, "downloadHejStatus=?", new String[]{downloading});
        SQLiteDatabase.releaseMemory();
    }

    public void saveBook(LibraryBook book) {
        insertBook(book);
    }
}
