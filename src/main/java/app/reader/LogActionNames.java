/*
 * Holds public static string names for user actions, grouped by screen: startup, settings, links,
 * library, catalog, shelf, reading tools, thumbnails, pen, media, search, slides and EPUB reading.
 * It also holds parameter keys such as page_no and mode. The fields are not final, so any code can
 * reassign them. The string values, not the field names, are what callers pass along, so a value
 * must be kept exactly as written (for example "marqee_link" or "pen_eracer") for its name to stay
 * the same.
 */
package app.reader;

public final class LogActionNames {
	/**
	 * Startup screen and its guide: skipping it or flipping its pages.
	 */
	public static String startAction = "start";
	public static String startupGuideSkip = "startup_guide_skip";
	public static String startupGuideFlip = "startup_guide_flip";

	/**
	 * Items in the system settings screen; kick_device sits here with the device entries.
	 */
	public static String sysSetting = "sys_setting";
	public static String settingFreeBook = "setting_free_book";
	public static String settingUseGuide = "setting_use_guide";
	public static String settingStartGuide = "setting_start_guide";
	public static String settingResetApp = "setting_reset_app";
	public static String settingInfo = "setting_info";
	public static String settingDevice = "setting_device";
	public static String kickDevice = "kick_device";
	public static String settingSyncLib = "setting_sync_lib";
	public static String settingSdcard = "setting_sdcard";
	public static String settingLicense = "setting_license";

	/**
	 * Links opened from history, the homepage and the marquee.
	 */
	public static String historySetting = "history_setting";
	public static String historyLink = "history_link";
	public static String homepageLink = "homepage_link";
	public static String marqueeLink = "marqee_link";

	/**
	 * Library selection and sign-in. The sign-in values are spelled "singin" and "singout" and
	 * must stay that way to keep the same names.
	 */
	public static String allLib = "all_lib";
	public static String myLib = "my_lib";
	public static String chooseLib = "choose_lib";
	public static String searchLib = "search_lib";
	public static String signinDialog = "singin_dialog";
	public static String signinLib = "singin_lib";
	public static String signoutLib = "singout_lib";
	public static String deleteMyLib = "del_my_lib";

	/**
	 * Catalog browsing: choosing a class, searching, paging results, tapping a cover, and trial
	 * read, borrow or reserve.
	 */
	public static String chooseClass = "choose_class";
	public static String searchBook = "search_book";
	public static String nextBooksPage = "next_books_page";
	public static String clickOnCover = "click_on_cover";
	public static String trialRead = "trial_read";
	public static String borrowBook = "borrow_book";
	public static String reserveBook = "reserve_book";

	/**
	 * Switching tabs and shelf display modes.
	 */
	public static String tabLibrary = "tab_library";
	public static String tabBookshelf = "tab_bookshelf";
	public static String coverflowFlip = "coverflow_flip";
	public static String gridviewMode = "gridview_mode";
	public static String clickOffCover = "click_off_cover";

	/**
	 * Per-book shelf actions, including sync and being kicked off.
	 */
	public static String readBook = "read_book";
	public static String downloadBook = "download_book";
	public static String deleteBook = "del_book";
	public static String returnBook = "return_book";
	public static String renewBook = "renew_book";
	public static String deleteOverdue = "del_overdue";
	public static String bookFilter = "book_filter";
	public static String syncBook = "sync_book";
	public static String beKicked = "be_kicked";

	/**
	 * Reader toolbar entries. "toc" differs from epubToc below, so the two tables of contents give
	 * different names.
	 */
	public static String bookmark = "bookmark";
	public static String note = "note";
	public static String readSetting = "read_setting";
	public static String toc = "toc";

	/**
	 * Thumbnail bar filters and picking a thumbnail.
	 */
	public static String thumbsBack = "thumbs_back";
	public static String thumbsAll = "thumbs_all";
	public static String thumbsBookmark = "thumbs_bookmark";
	public static String thumbsAnnotate = "thumbs_annotate";
	public static String thumbsShare = "thumbs_share";
	public static String clickThumb = "click_thumb";

	/**
	 * Sharing and pen tools: line, freehand, color, eraser, clear, undo and redo.
	 */
	public static String share = "share";
	public static String lightPen = "light_pen";
	public static String penLine = "pen_line";
	public static String penFreehand = "pen_freehand";
	public static String penColorpick = "pen_colorpick";
	public static String penEraser = "pen_eracer";
	public static String penClear = "pen_clear";
	public static String penUndo = "pen_undo";
	public static String penRedo = "pen_redo";

	public static String thumbsJumpB = "b_thumbs_j";

	/**
	 * Media area actions. mediaBackAction here and mediaBackKey below share the value
	 * "media_back", so the two give the same name.
	 */
	public static String media = "media";
	public static String mediaVertical = "media_v";
	public static String mediaSingle = "media_s";
	public static String mediaMulti = "media_m";
	public static String mediaImage = "media_i";
	public static String mediaText = "media_t";
	public static String mediaJump = "media_j";
	public static String mediaBackAction = "media_back";

	/**
	 * Full-text search and its result-area views.
	 */
	public static String fulltext = "fulltext";
	public static String searchAreaJump = "s_area_j";
	public static String searchAreaVertical = "s_area_v";
	public static String searchAreaSingle = "s_area_s";
	public static String searchAreaMulti = "s_area_m";
	public static String searchAreaUnderline = "s_area_u";

	/**
	 * Slide flipping and autoplay.
	 */
	public static String slideFlip = "slide_flip";
	public static String slideAutoplay = "slide_autoplay";
	public static String mediaBackKey = "media_back";

	/**
	 * EPUB settings, annotation, table of contents, and creating or deleting lines and notes.
	 */
	public static String epubSetting = "epub_setting";
	public static String epubAnnotate = "epub_annotate";
	public static String epubToc = "epub_toc";
	public static String epubCLine = "epub_c_line";
	public static String epubULine = "epub_u_line";
	public static String epubCNote = "epub_c_note";
	public static String epubDNote = "epub_d_note";


	public static String backToShelf = "backto_shelft";
	public static String setting = "setting";


	/**
	 * Parameter keys that go with an action name rather than action names themselves.
	 */
	public static String libUnit = "lib_unit";
	public static String searchKey = "search_key";
	public static String bookClass = "book_class";
	public static String brn = "brn";
	public static String isFlip = "is_flip";
	public static String pageNo = "page_no";
	public static String shareType = "share_type";
	public static String mode = "mode";
	public static String description = "description";
}
