/*
 * Untitled dialog built from the push_dialog layout. It hands a PushListView the book, both
 * library objects, the pager, the host activity and itself, and closes through its close button.
 */
package app.reader;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import tw.edu.ncl.reader.R;

public final class PushDialog extends Dialog
{
    private Activity activity;
    private EpubBook library;
    private LibraryBook book;
    private PushListView pushView;
    private Button closeButton;
    private BookRecord userLibrary;
    private Activity hostActivity;
    private ReaderPager viewPager;
    
    /**
     * activity owns the dialog window, while activity2 is the one given to the list view, so the
     * two may differ.
     */
    public PushDialog(final Activity activity, final Activity activity2, final EpubBook library, final LibraryBook book, final BookRecord userLibrary, final ReaderPager viewPager) {
        super(activity);
        this.activity = activity;
        this.hostActivity = activity2;
        this.library = library;
        this.book = book;
        this.userLibrary = userLibrary;
        this.viewPager = viewPager;
        // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView, or
        // the framework throws.
        this.requestWindowFeature(1);
        this.setContentView(tw.edu.ncl.reader.R.layout.push_dialog);
        (this.pushView = (PushListView)this.findViewById(R.id.push_list_view)).setActivity(this.hostActivity);
        this.pushView.setBook(this.book);
        this.pushView.setLibrary(this.library);
        this.pushView.setUserLibrary(this.userLibrary);
        this.pushView.setViewPager(this.viewPager);
        this.pushView.setPushDialog(this);
        (this.closeButton = (Button)this.findViewById(R.id.dialog_close_button)).setOnClickListener(new PushDialogDismissListener(this));
    }
}
