package app.reader;

import activity.LibraryActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

final class BookMenuClickListener implements DialogInterface.OnClickListener {
  final LibraryBook book;

  final AbstractCabinet reader;

  private ArrayList items;

  BookMenuClickListener(AbstractCabinet reader, ArrayList items, LibraryBook book) {
    this.reader = reader;
    this.items = items;
    this.book = book;
  }

  /**
   * Dispatches by comparing the chosen item's text with string resources. Labels must match those
   * resources exactly, and an unmatched label does nothing.
   */
  public final void onClick(DialogInterface dialog, int which) {
    if(((String) this.items.get(which)).equals(this.reader.activity.getString(2131165232))) {
      String message = this.reader.activity.getResources().getString(2131165223) + "\n" + this.reader.activity.getResources().getString(2131165822);

      // A returned loan swaps the first message line; the second line is the same either way.
      if(this.book.status == LibraryBook.LoanStatus.RETURNED) {
        message = this.reader.activity.getResources().getString(2131165228) + "\n" + this.reader.activity.getResources().getString(2131165822);
      }

      // Only the positive button acts, through ConfirmClickListener; the negative button just
      // closes the dialog.
      new AlertDialog.Builder(this.reader.activity).setTitle(2131165245).
      setMessage(message).setPositiveButton(2131165254, new ConfirmClickListener(this)).
      setNegativeButton(2131165251, null).show();
    }
    else if(((String) this.items.get(which)).equals(this.reader.activity.getString(2131165233))) {
      this.reader.openBook(this.book);
    }
    else if(((String) this.items.get(which)).equals(this.reader.activity.getString(2131165230))) {
      // The cast throws unless the reader's activity is a LibraryActivity. The book is selected
      // before it is handled.
      LibraryActivity libraryActivity = (LibraryActivity)this.reader.activity;
      AbstractCabinet.selectBook(this.book);
      libraryActivity.handleBook(this.book);
    }
    else if(((String) this.items.get(which)).equals(this.reader.activity.getString(2131165231))) {
      dialog.dismiss();
    }
  }
}
