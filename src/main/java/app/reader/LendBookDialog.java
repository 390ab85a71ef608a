/*
 * Lists, for one book, each library account that holds it, with a lend, reserve or unknown-status
 * button on each row. The constructor inflates the layout and fills in the rows. Lend and reserve
 * buttons get listeners that pass this dialog's lendRecord and libraryBook, plus that row's entry,
 * to lendHandler, so lendHandler must be set before a button is tapped. Both listeners then close
 * the dialog.
 */
package app.reader;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.edu.ncl.reader.R;

/**
 * Dialog for showing lendable books.
 *
 */
public final class LendBookDialog extends Dialog
{
	/** Book item layout height. */
	private int itemHeight;
	/** Layout inflater. */
	private LayoutInflater inflater;
	/** Context for creating dialog box, resource, and layouts. */
	private Context context;
	/** Layout for displaying the book list. */
	private LinearLayout bookListLayout;
	/** Dismiss button. */
	private Button dismissButton;
	/** LibraryBook object containing book query data. */
	LibraryBook libraryBook;
	EpubBook lendRecord;
	public BookActionHandler lendHandler;

	public LendBookDialog(Context context, LibraryBook libraryBook, EpubBook lendRecord)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		this.libraryBook = libraryBook;
		this.lendRecord = lendRecord;
		this.inflater = LayoutInflater.from(context);
		itemHeight = (int)context.getResources().getDimension(R.dimen.book_item_layout_height);
		setContentView(R.layout.ext_library_lend_book_dialog);
		buildBookList();
		dismissButton = (Button)findViewById(R.id.lend_book_dismiss_button);
		dismissButton.setOnClickListener(new DismissClickListener(this));
	}

	private void buildBookList()
	{
		bookListLayout = (LinearLayout)findViewById(R.id.book_list_layout);
		// For vendor "ntl-rural", only the account whose name equals the fixed literal below is
		// listed.
		boolean truncate = false;
		String status = libraryBook.vendorId;
		if("ntl-rural".equals(status))
		{
			truncate = true;
		}
		// Index i walks links and getQueuedIds() in parallel, so the two lists must line up.
		// Skipped rows still advance i, which keeps them aligned.
		for(int i = 0; i < libraryBook.links.size(); i++)
		{
			LoginResult book = (LoginResult)libraryBook.links.get(i);
			if(truncate && !"\u504f\u9109\u5716\u66f8\u9928".equals(book.accountName))
			{
				continue;
			}
			View itemLayout = inflater.inflate(R.layout.ext_library_item,null);
			LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
			itemLayout.setLayoutParams(params);
			TextView libraryName = (TextView)itemLayout.findViewById(R.id.library_name_view);
			TextView lendableCount = (TextView)itemLayout.findViewById(R.id.lendable_count_view);
			Button lendButton = (Button)itemLayout.findViewById(R.id.lend_button);
			Button reserveButton = (Button)itemLayout.findViewById(R.id.reserve_button);
			Button lendUnknownButton = (Button)itemLayout.findViewById(R.id.lend_unknown_button);
			libraryName.setText(book.accountName);
			// errorMessage holds the value shown in the row. "99999" is displayed as the
			// unknown-status text, but the branches below still test the raw value.
			String isbn = book.errorMessage;
			if(isbn.equals("99999"))
			{
				isbn = context.getString(R.string.lend_book_dialog_status_unknown);
			}
			lendableCount.setText("(" + context.getString(R.string.lend_book_dialog_book_isbn) + isbn + ")");
			// Condition: no books to be queue
			if(((Integer)libraryBook.getQueuedIds().get(i)).intValue() == 0)
			{
				// Reached when the queued value at i is 0, and only the unknown button shows.
				// Otherwise a raw "0" shows only the lend button, and anything else shows only
				// reserve; for example, queued 2 with "99999" falls to reserve.
				lendUnknownButton.setVisibility(View.VISIBLE);
				reserveButton.setVisibility(View.GONE);
				lendButton.setVisibility(View.GONE);
			}
			// Condition: books available
			else if(book.errorMessage.equals("0"))
			{
				lendUnknownButton.setVisibility(View.GONE);
				reserveButton.setVisibility(View.GONE);
				// Entries that cannot be lent keep a visible lend button, relabelled and
				// unclickable, with no listener.
				if(!book.success)
				{
					lendButton.setText(R.string.book_action_book_unlendable);
					lendButton.setClickable(false);
				}
				else
				{
					lendButton.setOnClickListener(new LendClickListener(this, book));
				}
			}
			// Condition: reserve only
			else
			{
				lendUnknownButton.setVisibility(View.GONE);
				lendButton.setVisibility(View.GONE);
				reserveButton.setOnClickListener(new ReserveClickListener(this, book));
			}
			bookListLayout.addView(itemLayout);
		}
	}
}
