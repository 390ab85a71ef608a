/*
 * Acts on the item picked from a book's menu dialog by comparing its text with the localized menu
 * strings, so the item list must hold those exact strings; text matching none of them does
 * nothing. Remove shows a confirmation whose OK button hands this listener to
 * ConfirmClickListener. Read opens the book, handle selects it and passes it to the library
 * screen, and cancel closes the dialog.
 */
package app.reader;

import activity.LibraryActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import tw.edu.ncl.reader.R;

final class BookMenuClickListener implements DialogInterface.OnClickListener {
  final LibraryBook book;

  final AbstractCabinet reader;

  /**
   * Labels in dialog order; the position passed to onClick indexes into this list.
   */
  private ArrayList items;

  BookMenuClickListener(AbstractCabinet reader, ArrayList items, LibraryBook book) {
    this.reader = reader;
    this.items = items;
    this.book = book;
  }

  public final void onClick(DialogInterface dialog, int which) {
    if(((String) this.items.get(which)).equals(this.reader.activity.getString(R.string.book_menu_remove))) {
      String message = this.reader.activity.getResources().getString(R.string.remove_book_confirm_message) + "\n" + this.reader.activity.getResources().getString(R.string.remove_book_confirm_note);

      // Returned loans get their own confirmation wording, still followed by the shared note.
      if(this.book.status == LibraryBook.LoanStatus.RETURNED) {
        message = this.reader.activity.getResources().getString(R.string.remove_returned_book_confirm_message) + "\n" + this.reader.activity.getResources().getString(R.string.remove_book_confirm_note);
      }

      new AlertDialog.Builder(this.reader.activity).setTitle(R.string.remove_book_title).
      setMessage(message).setPositiveButton(R.string.dialog_ok, new ConfirmClickListener(this)).
      setNegativeButton(R.string.dialog_cancel, null).show();
    }
    else if(((String) this.items.get(which)).equals(this.reader.activity.getString(R.string.book_menu_read))) {
      this.reader.openBook(this.book);
    }
    else if(((String) this.items.get(which)).equals(this.reader.activity.getString(R.string.book_menu_handle))) {
      // Throws ClassCastException if the cabinet's activity is not a LibraryActivity.
      LibraryActivity libraryActivity = (LibraryActivity)this.reader.activity;
      AbstractCabinet.selectBook(this.book);
      libraryActivity.handleBook(this.book);
    }
    else if(((String) this.items.get(which)).equals(this.reader.activity.getString(R.string.book_menu_cancel))) {
      dialog.dismiss();
    }
  }
}
