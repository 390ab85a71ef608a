/*
 * Toolbar view for the annotation pen. It holds the drawing settings, reads their saved values
 * from a private preferences file, and shows the pen's state through its button backgrounds. After
 * inflation, bindButtons must run before any method that touches a button, and
 * setLightPenController must run before any method that calls the controller. setEraserMode and
 * restoreLightPen form a pair: the first saves the chosen stroke type and forces CURVE, the second
 * restores that type and turns eraser mode off.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import tw.edu.ncl.reader.R;

public class LightPenToolbar extends RelativeLayout {

	public Button penButton;
	public Button undoButton;
	public Button redoButton;
	public Button colorPickerButton;
	public Button eraserButton;
	public Button deleteButton;
	public Button extraButton;
	LightPen controller;
	private Button lightPenButton;
	public int strokeColor = Color.RED;
	public float strokeAlpha = 1.0f;
	public float strokeWidth = 5.0f;
	PenMark.StrokeType strokeType;
	public PopupWindow colorPopup;
	PenMark.StrokeType savedStrokeType = PenMark.StrokeType.CURVE;
	public SharedPreferences preferences;
	PopupWindow eraserPopup;
	public Context context;

	public LightPenToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Mode 0 is the private mode. The saved "curve" value picks the stroke type, and any value
		// other than CURVE's code means STRAIGHT.
		preferences = context.getSharedPreferences("lightPenPreferences", 0);
		int st = preferences.getInt("curve", PenMark.StrokeType.CURVE.code);
		strokeType = st == PenMark.StrokeType.CURVE.code ? PenMark.StrokeType.CURVE
				: PenMark.StrokeType.STRAIGHT;
	}

	public void setLightPenController(LightPen controller) {
		this.controller = controller;
		// Each saved setting falls back to the toolbar's current value, so with nothing saved the
		// pen gets red, alpha 1 and width 5. Width is stored as a float and truncated, so 5.7
		// becomes 5.
		controller.setStrokeType(preferences.getInt("curve", strokeType.code) == PenMark.StrokeType.CURVE.code ? PenMark.StrokeType.CURVE
				: PenMark.StrokeType.STRAIGHT);
		controller.setAlpha(preferences.getFloat("alpha", strokeAlpha));
		controller.setColor(preferences.getInt("color", strokeColor));
		controller.setStrokeWidth((int) preferences.getFloat("strokeWidth",
				strokeWidth));
	}

	public final void bindButtons() {
		penButton = (Button) findViewById(R.id.pen_launch_button);
		undoButton = (Button) findViewById(R.id.undo_button);
		redoButton = (Button) findViewById(R.id.redo_button);
		colorPickerButton = (Button) findViewById(R.id.color_picker_button);
		eraserButton = (Button) findViewById(R.id.eraser_button);
		deleteButton = (Button) findViewById(R.id.delete_button);
		extraButton = (Button) findViewById(R.id.extra_button);
		if ("atlas".equals("cite") || "atlas".equals("cite-monthly"))
			this.extraButton.setVisibility(View.VISIBLE);
		lightPenButton = (Button) findViewById(R.id.lightpen_button);
		// Taps on the pen-menu button go to a PenMenuClickListener built around this toolbar.
		lightPenButton
				.setOnClickListener(new PenMenuClickListener(this));
	}

	public final void restoreLightPen() {
		this.controller.setEraserMode(false);
		setLightPenBtnHighLight();
		setEraserBtnNormal();
		// Without an earlier setEraserMode call, savedStrokeType still holds its initial CURVE, so
		// that is what gets restored.
		this.strokeType = this.savedStrokeType;
		this.controller.setStrokeType(this.strokeType);
	}

	public void setEraserMode() {
		if ((this.eraserPopup != null) && (this.eraserPopup.isShowing()))
			this.eraserPopup.dismiss();
		setEraserBtnHighLight();
		setLightPenBtnNormal();
		// The chosen type is saved for restoreLightPen, and CURVE is forced while erasing.
		this.savedStrokeType = this.strokeType;
		this.strokeType = PenMark.StrokeType.CURVE;
		this.controller.setStrokeType(this.strokeType);
	}

	/**
	 * Each undo/redo setter changes the background and the enabled state together, so the look
	 * matches whether the button responds.
	 */
	public void setCanRedo() {
		this.redoButton.setBackgroundResource(R.drawable.redo_press);
		this.redoButton.setEnabled(true);
	}

	public void setCannotRedo() {
		this.redoButton.setBackgroundResource(R.drawable.redo);
		this.redoButton.setEnabled(false);
	}

	public void setCanUndo() {
		this.undoButton.setBackgroundResource(R.drawable.undo_press);
		this.undoButton.setEnabled(true);
	}

	public void setCannotUndo() {
		this.undoButton.setBackgroundResource(R.drawable.undo);
		this.undoButton.setEnabled(false);
	}

	public final void updateDeleteButton() {
		// Delete-all is enabled only while the pen's stroke list is non-empty.
		if (this.controller.isEmpty()) {
			setDeleteBtnNormal();
			this.deleteButton.setEnabled(false);
		} else {
			setDeleteBtnHighLight();
			this.deleteButton.setEnabled(true);
		}
	}

	public void setColorPickerBtnHighLight() {
		this.colorPickerButton
				.setBackgroundResource(R.drawable.icon_color_picker_btn_on_press);
	}

	public void setColorPickerBtnNormal() {
		this.colorPickerButton
				.setBackgroundResource(R.drawable.icon_color_picker_btn);
	}

	public void setEraserBtnHighLight() {
		this.eraserButton
				.setBackgroundResource(R.drawable.icon_eraser_btn_on_press);
	}

	public void setEraserBtnNormal() {
		this.eraserButton.setBackgroundResource(R.drawable.icon_eraser_btn);
	}

	public void setDeleteBtnHighLight() {
		this.deleteButton
				.setBackgroundResource(R.drawable.icon_delete_all_btn_on_press);
	}

	public void setDeleteBtnNormal() {
		this.deleteButton.setBackgroundResource(R.drawable.icon_delete_all_btn);
	}

	public void setLightPenBtnHighLight() {
		this.lightPenButton
				.setBackgroundResource(R.drawable.icon_light_pen_btn_on_press);
	}

	public void setLightPenBtnNormal() {
		this.lightPenButton.setBackgroundResource(R.drawable.icon_light_pen_btn);
	}
}
