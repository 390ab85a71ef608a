/*
 * Builds a color and stroke picker from the color_picker layout, with twenty color swatches,
 * twelve radius buttons, two alpha buttons and a preview view. The current choice is kept in the
 * public fields focusColor, focusWidth and focusAlpha. Each control gets a listener that is given
 * this popup; the listener classes shown write these fields directly and then call updatePreview,
 * which copies them onto the preview and the selected radius button. Swatches are also indexed by
 * their resolved color, and radius buttons by their radius, so setFocusColor and setFocusWidth can
 * find the view for a value passed in from outside.
 */
package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.HashMap;

import tw.edu.ncl.reader.R;

public class ColorPickerPopup extends RelativeLayout {
	private Context context;

	/**
	 * These fields are read by updatePreview and written directly by the listener classes, so a
	 * change is only drawn once updatePreview runs.
	 */
	public int focusColor;
	public float focusWidth;
	public float focusAlpha;

	/**
	 * Maps each swatch's resolved color int to its view. If two color resources resolve to the
	 * same int, the later put replaces the earlier swatch, which can then neither be found by
	 * setFocusColor nor reached by clearColorFocus.
	 */
	private HashMap<Integer, FocusBorderView> colorSwatches;

    /**
     * Keyed by the radius 1 to 12 that each button was given with setRadius.
     */
    private HashMap<Integer, RadioCircleView> radiusButtons;
    private ColorSwatchView preview;

    /**
     * The one radius button that updatePreview tints with focusColor; initRadiusButtons sets it to
     * radius1Button and setFocusWidth replaces it.
     */
    RadioCircleView selectedRadiusButton;

	// color swatches
	FocusBorderView blackSwatch, darkGraySwatch, lightGraySwatch, whiteSwatch,
			redSwatch, springGreenSwatch, blueSwatch, yellowSwatch,
			skyBlueSwatch, blueVioletSwatch, lightSlateGraySwatch,
			steelBlueSwatch, greenSwatch, saddleBrownSwatch, orangeSwatch,
			darkSlateGraySwatch, purpleSwatch, darkSkyBlueSwatch,
			darkGoldenRodSwatch, lavenderBlushSwatch;

	// buttons
	Button fullAlphaButton, halfAlphaButton;

	// Width Size buttons
	RadioCircleView radius1Button, radius2Button, radius3Button,
			radius4Button, radius5Button, radius6Button, radius7Button,
			radius8Button, radius9Button, radius10Button, radius11Button,
			radius12Button;

	/**
	 * In this constructor the three focus fields keep their Java defaults (0, 0.0F and 0.0F) and
	 * no swatch or radius button is given focus, so the first preview is drawn with those zero
	 * values.
	 */
	public ColorPickerPopup(Context context) {
        super(context);
        this.context = context;
        this.colorSwatches = new HashMap<Integer, FocusBorderView>();
        this.radiusButtons = new HashMap<Integer, RadioCircleView>();
        // The inflated layout is added to this view before any lookup, because every findViewById
        // below searches this view's children and would return null beforehand.
        View view = inflate(context, R.layout.color_picker, null);
		addView(view);
        this.initButtons();
        initColorSwatches();
        initRadiusButtons();

        // updatePreview needs both preview and selectedRadiusButton (which initRadiusButtons
        // assigns), so it has to run after both are set.
        preview = (ColorSwatchView)findViewById(R.id.preview);
        this.updatePreview();
	}

	/**
	 * Unlike the other constructor, this one gives a starting selection and marks it with focus on
	 * the matching controls.
	 */
	public ColorPickerPopup(Context context, AttributeSet attributeset) {
		super(context, attributeset);

		this.context = context;
        this.colorSwatches = new HashMap<Integer, FocusBorderView>();
        this.radiusButtons = new HashMap<Integer, RadioCircleView>();
        View view = inflate(context, R.layout.color_picker, null);
		addView(view);

		// Starting values: color -16777216, stroke width 3.0F and alpha 1.0F.
		focusColor = -16777216;
		focusWidth = 3.0F;
		focusAlpha = 1.0F;
        preview = (ColorSwatchView)findViewById(R.id.preview);

        this.initButtons();
        initColorSwatches();
        initRadiusButtons();
        // These fields are assigned by initRadiusButtons and initColorSwatches, so focusing them
        // before those calls would hit null.
        radius3Button.setFocus(true);
        blackSwatch.setFocus(true);

        this.updatePreview();
	}

    // initializer buttons which changes the alpha (transparency) value
	private void initButtons() {
        // The full-alpha button starts with the pressed background and the half-alpha button keeps
        // its layout background; setFocusAlpha and the two click listeners swap these styles
        // later.
        this.fullAlphaButton = (Button)findViewById(R.id.AlphaFullOpaqueBtn);
		this.fullAlphaButton.setBackgroundResource(R.drawable.color_picker_btn_on_press);
        this.fullAlphaButton.setOnClickListener(new FullAlphaClickListener(this));

		this.halfAlphaButton = (Button)findViewById(R.id.AlphaHalfOpaqueBtn);
        this.halfAlphaButton.setOnClickListener(new HalfAlphaClickListener(this));
	}

	/**
	 * Wires all twenty swatches the same way: find the view, paint its background with its color
	 * resource, attach the touch listener for that color, and put it in colorSwatches under the
	 * same resolved color int.
	 */
	private void initColorSwatches() {
		blackSwatch = (FocusBorderView)findViewById(R.id.BlackColorSwatch);
		blackSwatch.setBackgroundColor(getResources().getColor(R.drawable.black));
		blackSwatch.setOnTouchListener(new BlackColorListener(this));
		// HashMap compares Integer keys with equals, so a later lookup with any Integer holding
		// the same value finds this entry.
		this.colorSwatches.put(new Integer(getResources().getColor(R.drawable.black)), blackSwatch);

		darkGraySwatch = (FocusBorderView)findViewById(R.id.DarkGrayColorSwatch);
        darkGraySwatch.setBackgroundColor(getResources().getColor(R.drawable.dark_gray));
        darkGraySwatch.setOnTouchListener(new DarkGrayTouchListener(this));
		this.colorSwatches.put(new Integer(getResources().getColor(R.drawable.dark_gray)), darkGraySwatch);

		lightGraySwatch = (FocusBorderView)findViewById(R.id.LightGrayColorSwatch);
        lightGraySwatch.setBackgroundColor(getResources().getColor(R.drawable.light_gray));
        lightGraySwatch.setOnTouchListener(new LightGrayTouchListener(this));
		this.colorSwatches
				.put(new Integer(getResources().getColor(R.drawable.light_gray)), lightGraySwatch);

		whiteSwatch = (FocusBorderView)findViewById(R.id.WhiteColorSwatch);
        whiteSwatch.setBackgroundColor(getResources().getColor(R.drawable.white));
        whiteSwatch.setOnTouchListener(new WhiteTouchListener(this)
		);
		this.colorSwatches
				.put(new Integer(getResources().getColor(R.drawable.white)), whiteSwatch);

		redSwatch = (FocusBorderView)findViewById(R.id.RedColorSwatch);
        redSwatch.setBackgroundColor(getResources().getColor(R.drawable.red));
        redSwatch.setOnTouchListener(new RedTouchListener(this));
		this.colorSwatches.put(new Integer(getResources()
				.getColor(R.drawable.red)), redSwatch);

		springGreenSwatch = (FocusBorderView)findViewById(R.id.SpringGreenColorSwatch);
        springGreenSwatch.setBackgroundColor(getResources().getColor(R.drawable.spring_green));
        springGreenSwatch.setOnTouchListener(new SpringGreenTouchListener(this));
		this.colorSwatches.put(new Integer(getResources()
				.getColor(R.drawable.spring_green)), springGreenSwatch);

		blueSwatch = (FocusBorderView)findViewById(R.id.BlueColorSwatch);
        blueSwatch.setBackgroundColor(getResources().getColor(R.drawable.blue));
        blueSwatch.setOnTouchListener(new BlueTouchListener(this));
		this.colorSwatches
				.put(new Integer(getResources().getColor(R.drawable.blue)), blueSwatch);

		yellowSwatch = (FocusBorderView)findViewById(R.id.YellowColorSwatch);
        yellowSwatch.setBackgroundColor(getResources().getColor(R.drawable.yellow));
        yellowSwatch.setOnTouchListener(new YellowTouchListener(this));
		this.colorSwatches.put(new Integer(getResources()
				.getColor(R.drawable.yellow)), yellowSwatch);

		skyBlueSwatch = (FocusBorderView)findViewById(R.id.SkyBlueColorSwatch);
        skyBlueSwatch.setBackgroundColor(getResources().getColor(R.drawable.sky_blue));
        skyBlueSwatch.setOnTouchListener(new SkyBlueTouchListener(this));
		this.colorSwatches.put(new Integer(getResources().getColor(R.drawable.sky_blue)), skyBlueSwatch);
				

		blueVioletSwatch = (FocusBorderView)findViewById(R.id.BlueVioletColorSwatch);
        blueVioletSwatch.setBackgroundColor(getResources().getColor(R.drawable.blue_violet));
        blueVioletSwatch.setOnTouchListener(new BlueVioletTouchListener(this));
		this.colorSwatches.put(new Integer(getResources().getColor(R.drawable.blue_violet)), blueVioletSwatch);
				

		lightSlateGraySwatch = (FocusBorderView)findViewById(R.id.LightSlateGrayColorSwatch);
        lightSlateGraySwatch.setBackgroundColor(getResources().getColor(R.drawable.light_slate_gray));
        lightSlateGraySwatch.setOnTouchListener(new LightSlateGrayTouchListener(this));
		this.colorSwatches.put(new Integer(getResources().getColor(R.drawable.light_slate_gray)), lightSlateGraySwatch);
		
		steelBlueSwatch = (FocusBorderView)findViewById(R.id.SteelBlueColorSwatch);
        steelBlueSwatch.setBackgroundColor(getResources().getColor(R.drawable.steel_blue));
        steelBlueSwatch.setOnTouchListener(new SteelBlueTouchListener(this));
		this.colorSwatches.put(new Integer(getResources().getColor(R.drawable.steel_blue)), steelBlueSwatch);
		
		greenSwatch = (FocusBorderView)findViewById(R.id.GreenColorSwatch);
        greenSwatch.setBackgroundColor(getResources().getColor(R.drawable.green));
        greenSwatch.setOnTouchListener(new GreenColorListener(this));
		this.colorSwatches.put(new Integer(getResources().getColor(R.drawable.green)), greenSwatch);
				
		saddleBrownSwatch = (FocusBorderView)findViewById(R.id.SaddleBrownColorSwatch);
        saddleBrownSwatch.setBackgroundColor(getResources().getColor(R.drawable.saddle_brown));
        saddleBrownSwatch.setOnTouchListener(new SaddleBrownColorListener(this));
		this.colorSwatches.put(new Integer(getResources().getColor(R.drawable.saddle_brown)), saddleBrownSwatch);
				
		orangeSwatch = (FocusBorderView)findViewById(R.id.OrangeColorSwatch);
        orangeSwatch.setBackgroundColor(getResources().getColor(R.drawable.orange));
        orangeSwatch.setOnTouchListener(new OrangeColorListener(this));
		this.colorSwatches.put(new Integer(getResources().getColor(R.drawable.orange)), orangeSwatch);
				
		darkSlateGraySwatch = (FocusBorderView)findViewById(R.id.DarkSlateGrayColorSwatch);
        darkSlateGraySwatch.setBackgroundColor(getResources().getColor(R.drawable.dark_slate_gray));
        darkSlateGraySwatch.setOnTouchListener(new DarkSlateGrayColorListener(this));
		this.colorSwatches.put(new Integer(getResources().getColor(R.drawable.dark_slate_gray)), darkSlateGraySwatch);
		
		purpleSwatch = (FocusBorderView)findViewById(R.id.PurpleColorSwatch);
        purpleSwatch.setBackgroundColor(getResources().getColor(R.drawable.purple));
        purpleSwatch.setOnTouchListener( new PurpleColorListener(this));
		this.colorSwatches.put(new Integer(getResources().getColor(R.drawable.purple)), purpleSwatch);
				
		darkSkyBlueSwatch = (FocusBorderView)findViewById(R.id.DarkSkyBlueColorSwatch);
        darkSkyBlueSwatch.setBackgroundColor(getResources().getColor(R.drawable.dark_sky_blue));
        darkSkyBlueSwatch.setOnTouchListener(new DarkSkyBlueColorListener(this));
		this.colorSwatches.put(new Integer(getResources().getColor(R.drawable.dark_sky_blue)), darkSkyBlueSwatch);
				
		darkGoldenRodSwatch = (FocusBorderView)findViewById(R.id.DarkGoldenRodSwatch);
        darkGoldenRodSwatch.setBackgroundColor(getResources().getColor(R.drawable.dark_golden_rod));
        darkGoldenRodSwatch.setOnTouchListener(new DarkGoldenRodColorListener(this));
		this.colorSwatches.put(new Integer(getResources().getColor(R.drawable.dark_golden_rod)), darkGoldenRodSwatch);

        lavenderBlushSwatch = (FocusBorderView)findViewById(R.id.LavenderBlushSwatch);
        lavenderBlushSwatch.setBackgroundColor(getResources().getColor(R.drawable.lavender_blush));
        lavenderBlushSwatch.setOnTouchListener(new LavenderBlushColorListener(this));
		this.colorSwatches.put(new Integer(getResources().getColor(R.drawable.lavender_blush)), lavenderBlushSwatch);
	}

	/**
	 * Gives the twelve radius buttons radii 1 to 12 and one touch listener each, and stores each
	 * button in radiusButtons under its radius.
	 */
	private void initRadiusButtons() {
		radius1Button = (RadioCircleView)findViewById(R.id.RadiusOne);
        radius1Button.setRadius(1);
		radius1Button.setOnTouchListener(new SizeOneTouchListener(this));
		this.radiusButtons.put(new Integer(1), radius1Button);

		radius2Button = (RadioCircleView)findViewById(R.id.RadiusTwo);
        radius2Button.setRadius(2);
		radius2Button.setOnTouchListener(new SizeTwoTouchListener(this));
		this.radiusButtons.put(new Integer(2), radius2Button);

		radius3Button = (RadioCircleView)findViewById(R.id.RadiusThree);
        radius3Button.setRadius(3);
		radius3Button.setOnTouchListener(new SizeThreeTouchListener(this));
		this.radiusButtons.put(new Integer(3), radius3Button);

		radius4Button = (RadioCircleView)findViewById(R.id.RadiusFour);
        radius4Button.setRadius(4);
		radius4Button.setOnTouchListener(new SizeFourTouchListener(this));
		this.radiusButtons.put(new Integer(4), radius4Button);

		radius5Button = (RadioCircleView)findViewById(R.id.RadiusFive);
        radius5Button.setRadius(5);
		radius5Button.setOnTouchListener(new SizeFiveTouchListener(this));
		this.radiusButtons.put(new Integer(5), radius5Button);

		radius6Button = (RadioCircleView)findViewById(R.id.RadiusSix);
        radius6Button.setRadius(6);
		radius6Button.setOnTouchListener(new SizeSixTouchListener(this));
		this.radiusButtons.put(new Integer(6), radius6Button);

		radius7Button = (RadioCircleView)findViewById(R.id.RadiusSeven);
        radius7Button.setRadius(7);
		radius7Button.setOnTouchListener(new SizeSevenTouchListener(this));
		this.radiusButtons.put(new Integer(7), radius7Button);

		radius8Button = (RadioCircleView)findViewById(R.id.RadiusEight);
        radius8Button.setRadius(8);
		radius8Button.setOnTouchListener(new SizeEightTouchListener(this));
		this.radiusButtons.put(new Integer(8), radius8Button);

		radius9Button = (RadioCircleView)findViewById(R.id.RadiusNine);
        radius9Button.setRadius(9);
		radius9Button.setOnTouchListener(new SizeNineTouchListener(this));
		this.radiusButtons.put(new Integer(9), radius9Button);

		radius10Button = (RadioCircleView)findViewById(R.id.RadiusTen);
        radius10Button.setRadius(10);
		radius10Button.setOnTouchListener(new SizeTenTouchListener(this));
		this.radiusButtons.put(new Integer(10), radius10Button);

		radius11Button = (RadioCircleView)findViewById(R.id.RadiusEleven);
        radius11Button.setRadius(11);
		radius11Button.setOnTouchListener(new SizeElevenTouchListener(this));
		this.radiusButtons.put(new Integer(11), radius11Button);

		radius12Button = (RadioCircleView)findViewById(R.id.RadiusTwelve);
        radius12Button.setRadius(12);
		radius12Button.setOnTouchListener(new SizeTwelveTouchListener(this));
		this.radiusButtons.put(new Integer(12), radius12Button);

        selectedRadiusButton = radius1Button;
	}

	/**
	 * Turns focus off for every swatch held in colorSwatches; being static, it takes the popup to
	 * act on as an argument.
	 */
	static void clearColorFocus(ColorPickerPopup picker) {
		for (FocusBorderView swatch : picker.colorSwatches.values()) {
			swatch.setFocus(false);
		}
	}

	/**
	 * Same as clearColorFocus, but for the buttons held in radiusButtons.
	 */
	static void clearWidthFocus(ColorPickerPopup picker) {
		for (RadioCircleView button : picker.radiusButtons.values()) {
			button.setFocus(false);
		}
	}

    // change the selected color + width
	final void updatePreview() {
        selectedRadiusButton.setColor(focusColor);
        preview.setColor(focusColor);
        preview.setWidth(focusWidth);
        preview.setAlpha(focusAlpha);
    }

	/**
	 * Stores the color and refreshes the preview before the swatch lookup. A value that matches no
	 * swatch color gives null from the map, and setFocus then throws NullPointerException after
	 * focusColor has already changed. Focus on the other swatches is not cleared here.
	 */
	public void setFocusColor(int paramInt) {
		focusColor = paramInt;
		this.updatePreview();
		FocusBorderView localFocusBorderView = (FocusBorderView)this.colorSwatches.get(new Integer(paramInt));
		localFocusBorderView.setFocus(true);
	}

	/**
	 * The int radius is stored as a float. For 5, focusWidth becomes 5.0F, all buttons are
	 * cleared, radius5Button gets focus and becomes the selected button, and the preview is
	 * redrawn. Only 1 to 12 are keys, so 13 stores 13.0F, clears all radius focus and then throws
	 * NullPointerException at setFocus.
	 */
	public void setFocusWidth(int paramInt) {
		focusWidth = paramInt;
		RadioCircleView localRadioCircleView = (RadioCircleView)this.radiusButtons.get(new Integer(paramInt));		
		// Clearing all buttons before focusing the chosen one leaves only that button focused.
		clearWidthFocus(this);
		localRadioCircleView.setFocus(true);
		// This must change before updatePreview so the new button, not the old one, receives
		// focusColor.
		selectedRadiusButton = localRadioCircleView;
		this.updatePreview();
	}

	public void setFocusAlpha(float newalpha) {
		// The float comparison is exact: only 0.5F selects half alpha, and any other value, such
		// as 0.3F or 0.0F, is stored as 1.0F with the full-alpha button shown pressed.
		if (newalpha == 0.5F) {
			this.halfAlphaButton.setBackgroundResource(R.drawable.color_picker_btn_on_press);
			this.fullAlphaButton.setBackgroundResource(R.drawable.color_picker_btn_style);
			this.focusAlpha = 0.5F;
		} else {
			this.fullAlphaButton.setBackgroundResource(R.drawable.color_picker_btn_on_press);
			this.halfAlphaButton.setBackgroundResource(R.drawable.color_picker_btn_style);
			this.focusAlpha = 1.0F;
		}
		this.updatePreview();
	}
}
