/*
 * Fills a book list item with one LibraryBook and decides which action buttons show and which
 * click listener each gets. The concrete widgets come from the abstract getters a subclass
 * supplies, and setBook null-checks many of them. In store mode the item offers preview and buy.
 * Otherwise the counts in the book's links choose between read, lend-dialog and download paths,
 * and a sample button shows when a cache entry is found. Call setLibrary and setIsBookStore before
 * setBook, because setBook reads both library and bookStore.
 */
package app.reader;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.edu.ncl.reader.R;

public abstract class AbstractBookItemView extends RelativeLayout implements
		View.OnTouchListener {

	/**
	 * Set by setIsBookStore. It is false until then, so setBook takes the library branch by
	 * default.
	 */
	private boolean bookStore;
	/**
	 * Each click listener that setBook creates reads this field from the view when clicked, not
	 * when it is built, so it can be set after setBook but must be set before any tap.
	 */
	BookActionHandler listener;
	LibraryBook book;
	/**
	 * setBook may dereference coverPath and resourceHrefs on this in the library branch, and the
	 * dialog and handler listeners pass it on.
	 */
	EpubBook library;

	/**
	 * Used for string lookups here and handed to LendBookDialog by the dialog listeners.
	 */
	Context context;

	public AbstractBookItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Runs the steps in a fixed order: text fields, action and cover, open and description, then
	 * store or library button logic, then video labels. The video labels run last, so they
	 * override the format text set earlier.
	 */
	public void setBook(LibraryBook book) {
		this.book = book;

		if (getTitleView() != null) {
			getTitleView().setText(book.coverUrl + "\n");
		}

		if (getAuthorView() != null) {
			getAuthorView().setText(book.authorName);
		}

		if (getPublisherView() != null) {
			getPublisherView().setText(book.category);
		}

		// The date view prefers the cover path and falls back to ownerName. If both are null it
		// keeps whatever text it already had.
		if (getDateView() != null && book.getCoverPath() != null) {
			getDateView().setText(book.getCoverPath());
		}

		else if (getDateView() != null && book.ownerName != null) {
			getDateView().setText(book.ownerName);
		}

		if (getFormatView() != null) {

			// Builds a comma-joined list of formats. A non-null getLastKey adds EPUB, and
			// getLastQuery adds PDF if it contains "phej" and JPEG otherwise. For example, key "k"
			// with query "a.phej" gives "EPUB,PDF,", and the trailing comma is cut to "EPUB,PDF".
			String string = "";

			if (book.getLastKey() != null) {
				string += "EPUB,";
			}

			if (book.getLastQuery() != null
					&& book.getLastQuery().contains("phej")) {
				string += "PDF,";
			} else if (book.getLastQuery() != null) {
				string += "JPEG,";
			}

			if (string.length() > 0) {
				getFormatView().setText(string.substring(0, string.length() - 1));
			} else {
				getFormatView().setText("");
			}
		}

		// Vendors whose id contains "ntl" or "ncl-eps" hide the download view. All others show it
		// and label the action from the book's selected flag.
		if (getActionView() != null) {
			// vendorId must be non-null here and in every later contains call.
			if (!book.vendorId.contains("ntl") && !book.vendorId.contains("ncl-eps")) {
				findViewById(R.id.book_download).setVisibility(View.VISIBLE);
				String string = book.selected ? context.getString(R.string.options_list_mode)
						: context.getString(R.string.grid_mode);
				getActionView().setText(string);
			} else {
				findViewById(R.id.book_download).setVisibility(View.GONE);
			}
		}

		if (getCoverView() != null) {
			// The cached cover is looked up by vendorId together with serverKey.
			getCoverView().setImageBitmap(PdfPageRenderer.loadCachedBitmapFile(book.vendorId, AppConfig.getUserFolder(book.userId), book.serverKey));
		}

		// The open button gets a new listener on every bind, which replaces the one set for any
		// earlier book.
		getOpenButton().setOnClickListener(new OpenClickListener(this));

		// Only a non-blank folder string counts as a description. Null or blank clears the text
		// and makes the label INVISIBLE, which keeps its layout space.
		if (book.getFolder() != null && book.getFolder().trim().length() > 0) {
			getDescriptionView().setText(book.getFolder());
			getDescriptionView().setMovementMethod(ScrollingMovementMethod.getInstance());

			getDescriptionLabel().setVisibility(View.VISIBLE);
		} else {
			getDescriptionView().setText("");
			getDescriptionLabel().setVisibility(View.INVISIBLE);
		}

		// Emptied on every bind so that no child views from a previously bound book remain.
		getContainerLayout().removeAllViews();

		// Store mode hides the list, download and read controls and always shows buy.
		if (bookStore) {

			if (getStoreLayout() != null) {
				getStoreLayout().setVisibility(View.VISIBLE);
			}

			if (getCountView() != null) {
				getCountView().setText(book.getAuthor() + context.getString(R.string.loan_count));
			}
			getListLayout().setVisibility(View.GONE);
			getDownloadButton().setVisibility(View.GONE);
			getReadButton().setVisibility(View.GONE);

			// Preview shows only when the book has a query or a key, and it opens the detail path.
			if ((book.getLastQuery() != null || book.getLastKey() != null)
					&& !"ncl".equals("rural")) {
				getPreviewButton().setVisibility(View.VISIBLE);
			} else {
				getPreviewButton().setVisibility(View.GONE);
			}

			getPreviewButton().setOnClickListener(new DetailClickListener(this, book));

			getBuyButton().setVisibility(View.VISIBLE);
			getBuyButton().setOnClickListener(new BuyClickListener(this, book));

			if (getSampleButton() != null) {
				getSampleButton().setVisibility(View.GONE);
			}

		} else {
			// Library mode resets the read, price and download labels first, because the branches
			// below only change some of them.
			if (getReadButton() != null) {
				getReadButton().setText(R.string.read_book);
			}

			if (getPriceView() != null) {
				getPriceView().setText(R.string.borrow_success);
			}

			if (getStoreLayout() != null) {
				getStoreLayout().setVisibility(View.GONE);
			}

			if (getDownloadButton() != null) {
				getDownloadButton().setText(R.string.download_book);
			}

			getListLayout().setVisibility(View.VISIBLE);

			// Same query-or-key rule as store mode, but vendors containing "ntl" or "ncl-eps"
			// never get the preview here.
			if ((book.getLastQuery() != null || book.getLastKey() != null)
					&& !"ncl".equals("rural")
					&& !book.vendorId.contains("ntl")
					&& !book.vendorId.contains("ncl-eps")
					) {
				getPreviewButton().setVisibility(View.VISIBLE);
			} else {
				getPreviewButton().setVisibility(View.GONE);
			}

			getPreviewButton().setOnClickListener(
					new PreviewClickListener(this, book));

			// Every counted link adds its errorMessage as a read count and its sessionId as a
			// download count, both parsed as integers. A non-numeric value throws
			// NumberFormatException.
			if (book.links != null) {

				// For vendor "ntl-rural", only links whose accountName equals the fixed account
				// name are counted.
				boolean ruralRead = book.vendorId.equals("ntl-rural");

				int readCount = 0;
				int downloadCount = 0;

				for (LoginResult login : book.links) {

					if (ruralRead && !login.accountName.equals("偏鄉圖書館")) {
						continue;
					}
					
					readCount += Integer.parseInt(login.errorMessage);
					downloadCount += Integer.parseInt(login.sessionId);
				}

				// With more than one link, the per-link list is hidden and a single button opens
				// the lend dialog. For example, read counts of 0 and 2 sum to 2, so Read is shown.
				// A sum of 0 shows Download instead, which is disabled and labelled not for sale
				// unless some link reports success.
				if (book.links.size() > 1) {

					getListLayout().setVisibility(View.GONE);

					if (readCount > 0) {
						getDownloadButton().setVisibility(View.GONE);

						getReadButton().setVisibility(View.VISIBLE);
						getReadButton().setOnClickListener(
								new DownloadDialogClickListener(this, book));
					}

					else {
						getReadButton().setVisibility(View.GONE);

						getDownloadButton().setVisibility(View.VISIBLE);

						boolean readable = false;
						for (LoginResult login : book.links) {
							if (login.success) {
								readable = true;
							}
						}

						if (!readable) {
							getDownloadButton().setText(R.string.not_for_sale);
							getDownloadButton().setClickable(false);
						} else {
							getDownloadButton().setOnClickListener(
									new DownloadDialogLaterClickListener(this, book));
						}

					}

				} else {

					// With one link, the quantity shows the read count. Read goes straight to that
					// link when the count is positive or library coverPath is "3". Otherwise the
					// price and quantity switch to lending and the download count, and Download
					// depends on the first link's success.
					getQuantityView().setText(String.valueOf(readCount));

					if (readCount > 0 || library.coverPath.equals("3")) {

						getDownloadButton().setVisibility(View.GONE);

						getReadButton().setVisibility(View.VISIBLE);

						getReadButton().setOnClickListener(
								new ReadPartClickListener(this, book));
					} else {

						getPriceView().setText(R.string.lend_book);

						getQuantityView().setText(String.valueOf(downloadCount));

						getReadButton().setVisibility(View.GONE);

						getDownloadButton().setVisibility(View.VISIBLE);

						if (!book.links.get(0).success) {
							getDownloadButton().setText(R.string.not_for_sale);
							getDownloadButton().setClickable(false);
						} else {
							getDownloadButton().setOnClickListener(
									new ReadPartFirstClickListener(this, book));
						}

					}

				}

			} else {
				// Without links the choice rests on pendingCount. Above zero shows Read, which
				// calls performAction with no link. Otherwise Download calls promptEdit with no
				// link.
				getPriceView().setVisibility(View.VISIBLE);

				if (book.pendingCount > 0) {
					getReadButton().setOnClickListener(
							new DownloadPartClickListener(this, book));

					getDownloadButton().setVisibility(View.GONE);
					getReadButton().setVisibility(View.VISIBLE);
				}

				else {
					getDownloadButton().setOnClickListener(new ReadClickListener(this, book));

					getDownloadButton().setVisibility(View.VISIBLE);
					getReadButton().setVisibility(View.GONE);
				}
			}

			// These two vendor groups always hide the sample button. For the others, queued
			// downloads and the loan count are checked first.
			boolean ntlRural = book.vendorId.contains("ntl");
			boolean nclRural = book.vendorId.contains("ncl-eps");
			
			if (ntlRural || nclRural) {
				if (getSampleButton() != null) {
					getSampleButton().setVisibility(View.GONE);
				}
			} else {
	
				// A total of zero with exactly one queued id marks the book as downloaded: Read
				// becomes the only button, relabelled and unclickable. An empty list also sums to
				// zero but is skipped because its size is not one.
				int downloadCount = 0;
				if (book.getQueuedIds() != null) {
					for (int downloadId : book.getQueuedIds()) {
						downloadCount += downloadId;
					}
				}
	
				if (downloadCount == 0) {
					if (book.getQueuedIds() != null
							&& book.getQueuedIds().size() == 1) {
						getListLayout().setVisibility(View.GONE);
						getDownloadButton().setVisibility(View.GONE);
						getReadButton().setVisibility(View.VISIBLE);
						getReadButton().setText(R.string.downloaded_book);
						getReadButton().setClickable(false);
					}
				}
	
				if (getSampleButton() != null) {
					getSampleButton().setVisibility(View.GONE);
	
					// The sample button appears only with a positive loan count and a cache key.
					// The key is looked up first by vendorId prefix.
					if (book.getLoanCount() > 0) {
						String key = CacheManager.findKeyByPrefix(book.vendorId);
						
						// Fall back to a cached entry whose version the library lists
						if (key == null && library.coverPath.equals("3")) {
							
							if (CacheManager.instance == null)
								CacheManager.instance = new CacheManager();
							
							// Takes the first cache entry whose version appears in the library's
							// resourceHrefs, so which one wins follows the entries map's iteration
							// order.
							for (String string : CacheManager.instance.entries.keySet()) {
								
								if (CacheManager.instance == null)
									CacheManager.instance = new CacheManager();
								
								BookRecord record = CacheManager.instance.entries.get(string);
								
								if (library.resourceHrefs != null &&
										library.resourceHrefs.contains(record.version)) {
									key = string;
									break;
								}
							}
						}
						
						if (key != null) {
							getSampleButton().setVisibility(View.VISIBLE);
							getSampleButton().setOnClickListener(
									new SampleClickListener(this, book));
						}
					}
				}
	
			}
		}

		// Video items get their own labels and a play caption on the preview button, which
		// replaces the format list built above with VIDEO.
		if (book.getMediaType() != null
				&& book.getMediaType() == LibraryBook.MediaType2.Video) {
			if (getFormatView() != null) {
				getFormatView().setText("VIDEO");
			}

			if (getSourceView() != null) {
				getSourceView().setText(R.string.view_count_book);
			}

			if (getTimeView() != null) {
				getTimeView().setText(R.string.view_time);
			}

			if (getSizeView() != null) {
				getSizeView().setText(R.string.view_date_book);
			}

			getPreviewButton().setText(R.string.play_video);
		}

		else {
			// Non-video items get the default labels again, so a recycled view that last showed a
			// video does not keep video text.
			if (getSourceView() != null) {
				getSourceView().setText(R.string.source_book);
			}

			if (getTimeView() != null) {
				getTimeView().setText(R.string.access_time);
			}

			if (getSizeView() != null) {
				getSizeView().setText(R.string.format_size);
			}

			getPreviewButton().setText(R.string.description);
		}

	}

	/**
	 * setBook calls some getters without a null check, such as getOpenButton, getDescriptionView,
	 * getDescriptionLabel, getContainerLayout, getListLayout and getPreviewButton. Those must
	 * always return a view.
	 */
	public abstract TextView getAuthorView();

	public abstract TextView getTitleView();

	public abstract TextView getPublisherView();

	public abstract TextView getDateView();

	public abstract TextView getFormatView();

	public abstract TextView getActionView();

	public abstract ImageView getCoverView();

	public abstract Button getOpenButton();

	public abstract TextView getDescriptionView();

	public abstract TextView getDescriptionLabel();

	public abstract TextView getSourceView();

	public abstract TextView getTimeView();

	public abstract TextView getSizeView();

	public abstract Button getPreviewButton();

	public abstract Button getReadButton();

	public abstract Button getDownloadButton();

	public abstract TextView getQuantityView();

	public abstract TextView getPriceView();

	public abstract Button getBuyButton();

	public abstract Button getSampleButton();

	public abstract LinearLayout getListLayout();

	public abstract LinearLayout getStoreLayout();

	public abstract LinearLayout getContainerLayout();

	public abstract TextView getCountView();

	public void setLibrary(EpubBook library) {
		this.library = library;
	}

	public void setAbstractHDCombinationActivity(BookActionHandler combinationActivity) {
		listener = combinationActivity;
	}

	/**
	 * Toggles buy, read and quantity visibility right away, so these getters must already return
	 * views. setBook sets the read button's visibility again on every bind.
	 */
	public void setIsBookStore(boolean isBookStore) {
		bookStore = isBookStore;

		if (isBookStore) {
			getBuyButton().setVisibility(View.VISIBLE);
			getReadButton().setVisibility(View.GONE);
			getQuantityView().setVisibility(View.GONE);
		} else {
			getBuyButton().setVisibility(View.GONE);
			getReadButton().setVisibility(View.VISIBLE);
			getQuantityView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true for every event, so touches are reported as consumed wherever this listener is
	 * registered.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
