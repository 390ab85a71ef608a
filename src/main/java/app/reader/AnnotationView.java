/*
 * Layout that shows one annotation for note editing. setAnnotation fills in the quoted text, its
 * colour and the note, and sets up the grid overlay. The public child views and the host are wired
 * by outside code before use. NoteSaveClickListener reads the stored annotation, bookId, editor
 * layout and host when the note is saved.
 */
package app.reader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import epub.secondVersion.domain.EpubExAnnotation;

public class AnnotationView extends LinearLayout
{
	public TextView selectTextView;
	public EditText noteEditText;
	public RelativeLayout editorLayout;
	public Button saveButton;
	public String bookId;
    public NoteEditorHost editorHost;
    public GridOverlayView highlightStyle;
	/**
	 * Set by setAnnotation and read by NoteSaveClickListener, so setAnnotation must run before a
	 * save.
	 */
	EpubExAnnotation annotation;
	
	public AnnotationView(Context paramContext) {
		super(paramContext);
	}

	public AnnotationView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public AnnotationView(Context paramContext, 
			AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	public void setAnnotation(EpubExAnnotation paramAnnotation, int paramInt1, int paramInt2, float paramFloat)
	{
	    this.annotation = paramAnnotation;
	    
	    GridOverlayView localBrushStyle = this.highlightStyle;
	    localBrushStyle.gridWidth = paramInt1;
	    localBrushStyle.gridHeight = paramInt2;
	    localBrushStyle.cellScale = paramFloat;
	    // A new Paint is created on each call, and its stroke width follows the cell scale passed
	    // in.
	    localBrushStyle.gridPaint = new Paint();
	    localBrushStyle.gridPaint.setColor(Color.parseColor("#E9EAEA"));
	    localBrushStyle.gridPaint.setStrokeWidth(paramFloat);
	    this.selectTextView.setText(paramAnnotation.getSelectText());
	    // Color.parseColor throws IllegalArgumentException when the stored colour string is not in
	    // a format it recognises.
	    this.selectTextView.setTextColor(Color.parseColor(paramAnnotation.getColor()));
	    this.noteEditText.setText(paramAnnotation.getNoteText());
	}
}
