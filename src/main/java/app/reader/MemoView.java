/*
 * A relative layout that inflates a memo editor with cancel and OK buttons, exposes its text
 * field, and consumes every touch so that touches do not pass to views behind it.
 */
package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import tw.edu.ncl.reader.R;

public class MemoView extends RelativeLayout implements View.OnTouchListener
{
	private Context context;
	public EditText  contentEdit;
	
	private Button firstButton,secondButton;

	/**
	 * Inflates no layout, so contentEdit stays null; setContent needs the attribute constructor.
	 */
	public MemoView(Context context)
	{
		super(context);
		this.context = context;
	}
	
	public MemoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;

		// add memo view
		View blockView = View.inflate(this.context, R.layout.memo_note_layout, null);
		this.addView(blockView);
		// Registering itself as its own touch listener lets onTouch return true for touches on the
		// memo's empty areas.
		setOnTouchListener(this);
		contentEdit = (EditText)findViewById(R.id.memoEdit);
		firstButton = (Button)findViewById(R.id.cancelButon);
		secondButton = (Button)findViewById(R.id.okButton);
	}
	
	public void setContent(String content)
	{
		contentEdit.setText(content);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// consume every touch on the memo
		return true;
	}
}
