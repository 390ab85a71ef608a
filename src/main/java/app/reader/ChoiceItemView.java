/*
 * One choice row whose nameView and checkBox are public fields filled in by ChoiceAdapter after
 * inflation, so setChoiceName and setChecked work only after that wiring.
 */
package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChoiceItemView extends RelativeLayout {
	public TextView nameView;
	public CheckBox checkBox;
	private Context context;
	private boolean clickable;

	public ChoiceItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setChoiceName(String name) {
		this.nameView.setText(name);
	}

	public void setChecked(boolean checked) {
		this.checkBox.setChecked(checked);
	}
	
	/**
	 * These override View's clickable accessors and keep the flag only in this field, so the
	 * View's own clickable state is left unchanged.
	 */
	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}	
}
