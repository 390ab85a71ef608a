package app.reader;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import tw.edu.ncl.reader.R;

/**
 * GPS alert dialog with an option to stop showing it.
 *
 */
public final class GpsAlertDialog extends Dialog
{
	/** Reference to the activity containing this dialog. */
	Context context;
	/** CheckBox in case the user doesn't want to see the dialog anymore. */
	CheckBox doNotShowCheckBox;
	
	/**
	 * Construct the dialog object.
	 * @param context Activity containing reference to this dialog.
	 */
	public GpsAlertDialog(Context context)
	{
		// Uses the network_alert_dialog layout. The confirm listener saves the checkbox state and
		// then dismisses the dialog.
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.network_alert_dialog);
		doNotShowCheckBox = (CheckBox)findViewById(R.id.no_more_alert_checkbox);
		Button confirmButton = (Button)findViewById(R.id.dismiss_button);
		confirmButton.setOnClickListener(new GpsAlertConfirmListener(this));
	}
}
