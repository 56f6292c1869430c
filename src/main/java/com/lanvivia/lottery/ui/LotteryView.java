/*
 * Base screen layout that shares one static colour palette and screen measurements across every
 * view. Each construction runs init, which loads density, screen sizes and the "theme" value from
 * the "dev" preferences before anything reads them, so the last loaded settings apply everywhere.
 * The title-bar builder, form helpers and background getters size their parts as fractions of
 * minSize or screenWidth and paint them from the current palette. Backgrounds are cached per
 * instance in SoftReferences and rebuilt once collected. saveResponse moves a JSON reply into
 * AppUtil fields and persists part of it.
 */
package com.lanvivia.lottery.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

import com.lanvivia.lottery.util.AppUtil;

public class LotteryView extends LinearLayout {

	/**
	 * init must run first, so the static palette and sizes reflect the stored theme and this
	 * screen before any child is built.
	 */
	public LotteryView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Produces an ARGB_4444 bitmap filled with fillColor. A colour of 0 (fully transparent)
	 * becomes opaque black.
	 */
	public static Bitmap createSolidColorDrawable(int width, int height,
			int fillColor) {
		// ARGB_4444 keeps 2 bytes per pixel, so a 120x40 button background takes 9,600 bytes.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		if (fillColor != 0)
			canvas.drawColor(fillColor);
		else
			canvas.drawColor(Color.BLACK);
		return bitmap;
	}

	/**
	 * Strokes a 3-px rectangle inset by 1 px into the given bitmap in place and returns that same
	 * bitmap; for 100x40 the rectangle runs from (1,1) to (99,39). A Canvas needs a mutable
	 * bitmap, such as those from createSolidColorDrawable.
	 */
	public static Bitmap drawBorder(Bitmap bitmap, int strokeColor) {
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3.0F);
		paint.setAntiAlias(true);
		paint.setColor(strokeColor);
		canvas.drawRect(new Rect(1, 1, bitmap.getWidth() - 1,
				bitmap.getHeight() - 1), paint);
		canvas.save();
		return bitmap;
	}

	/**
	 * Returns a copy of source clipped to a rounded rectangle with the given corner radius,
	 * leaving the corners transparent. When withBorder is set and the theme enables borders, the
	 * shape is first filled with DIVIDER_COLOR. The area inset by 2 px is then repainted with the
	 * source's centre pixel colour, leaving a 2-px outline. Any exception is swallowed: the result
	 * is null if creating the bitmap failed, otherwise it is the bitmap as far as it was drawn.
	 */
	public static Bitmap getRoundedCornerBackground(Bitmap source,
			int radius, boolean withBorder) {
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(source.getWidth(),
					source.getHeight(), Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(result);
			Paint fillPaint = new Paint();
			Paint borderPaint = new Paint();
			Rect outerRect = new Rect(0, 0, source.getWidth(),
					source.getHeight());
			RectF outerRectF = new RectF(outerRect);
			float cornerRadius = radius;
			fillPaint.setAntiAlias(true);
			// Clearing to transparent keeps everything outside the rounded rectangle drawn next
			// see-through.
			canvas.drawARGB(0, 0, 0, 0);
			fillPaint.setColor(DIVIDER_COLOR);
			canvas.drawRoundRect(outerRectF, cornerRadius, cornerRadius, fillPaint);
			// SRC_IN keeps source pixels only where the rounded mask already has alpha, so the
			// source colours fill the shape and the corners stay clear.
			fillPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(source, outerRect, outerRect,
					fillPaint);
			canvas.save();
			// borderEnabled is true only after applyTheme(5); themes 1 to 4 and the static default
			// leave it false.
			if ((withBorder) && (borderEnabled)) {
				Canvas borderCanvas;
				borderPaint.setColor(DIVIDER_COLOR);
				borderCanvas = new Canvas(result);
				borderPaint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.SRC_IN));
				canvas.drawRoundRect(outerRectF, cornerRadius, cornerRadius, borderPaint);
				borderCanvas.drawBitmap(result, outerRect,
						outerRect, borderPaint);
				Rect innerRect = new Rect(2, 2, source.getWidth() - 2,
						source.getHeight() - 2);
				RectF innerRectF = new RectF(innerRect);
				Paint innerPaint = new Paint();
				// Sources here are solid fills, so the centre pixel is the fill colour; a
				// primaryColor fill gives a primaryColor interior.
				innerPaint.setColor(source.getPixel(
						source.getWidth() / 2,
						source.getHeight() / 2));
				innerPaint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.SRC_IN));
				borderCanvas.drawRoundRect(innerRectF, cornerRadius, cornerRadius, innerPaint);
				borderCanvas.drawBitmap(result, innerRect,
						innerRect, innerPaint);
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Builds a selector from ds[0] normal, ds[1] pressed and ds[2] focused; ds needs at least
	 * three entries. StateListDrawable takes the first state set that matches, so pressed is
	 * checked before focused, and both before plain enabled. FOCUSED_STATE_SET, placed after
	 * ENABLED_STATE_SET, only catches focused views that are not enabled, and EMPTY_STATE_SET
	 * catches the rest.
	 */
	public static StateListDrawable createStateDrawables(Drawable[] ds) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable normalDrawable = ds[0];
		Drawable pressedDrawable = ds[1];
		Drawable focusedDrawable = ds[2];
		stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
				pressedDrawable);
		stateListDrawable.addState(View.ENABLED_FOCUSED_STATE_SET,
				focusedDrawable);
		stateListDrawable.addState(View.ENABLED_STATE_SET, normalDrawable);
		stateListDrawable
				.addState(View.FOCUSED_STATE_SET, focusedDrawable);
		stateListDrawable.addState(View.EMPTY_STATE_SET, normalDrawable);
		return stateListDrawable;
	}

	// Applies one of the colour themes 1 to 5; other values only update the theme number.
	public static void applyTheme(int newTheme) {
		// These fields are static, so the new palette applies to every LotteryView. Drawables
		// already cached in an instance keep their old colours until they are collected and
		// rebuilt.
		theme = newTheme;
		switch (newTheme) {
		case 1:
			borderEnabled = false;
			buttonTint = Color.WHITE;
			iconTint = Color.WHITE;
			primaryColor = RED_WINE;
			secondaryColor = RED_PURE;
			textColor = TEXT_DARK;
			tintColor = Color.WHITE;
			borderColor = Color.WHITE;
			errorColor = Color.RED;
			frameColor = Color.WHITE;
			selectedFill = GRAY_MID;
			pressedFill = GRAY_MID;
			// The chained assignment stores the accent in color, which getAccentColor returns, and
			// in highlightColor. The lines after copy it into the other accent fields,
			// backgroundFill included, so the title bar takes the accent.
			highlightColor = color = redWarn;
			themeColor = color;
			subtitleColor = color;
			dividerShade = Color.BLACK;
			hintColor = color;
			titleColor = color;
			backgroundFill = color;
			titleTextColor = Color.WHITE;
			normalStart = redWarn;
			normalEnd = redDeep;
			selectedStart = greenSuccess;
			selectedEnd = greenSuccessDark;
			break;
		case 2:
			borderEnabled = false;
			buttonTint = Color.WHITE;
			iconTint = Color.WHITE;
			primaryColor = BLUE_DEEP;
			secondaryColor = BLUE_BRIGHT;
			textColor = TEXT_DARK;
			tintColor = Color.WHITE;
			borderColor = Color.WHITE;
			errorColor = Color.RED;
			frameColor = Color.WHITE;
			pressedFill = GRAY_MID;
			selectedFill = GRAY_MID;
			highlightColor = color = blueTheme;
			hintColor = color;
			subtitleColor = color;
			themeColor = color;
			titleColor = color;
			backgroundFill = color;
			dividerShade = Color.BLACK;
			titleTextColor = Color.WHITE;
			normalStart = blueTheme;
			normalEnd = blueLight2;
			selectedStart = greenSuccess;
			selectedEnd = greenSuccessDark;
			break;
		case 3:
			borderEnabled = false;
			buttonTint = Color.WHITE;
			iconTint = Color.WHITE;
			primaryColor = RED_DARK;
			secondaryColor = ORANGE_BRIGHT;
			textColor = TEXT_DARK;
			tintColor = Color.WHITE;
			borderColor = Color.WHITE;
			errorColor = Color.RED;
			frameColor = Color.WHITE;
			pressedFill = GRAY_MID;
			selectedFill = GRAY_MID;
			highlightColor = color = orangeAccent;
			hintColor = color;
			subtitleColor = color;
			themeColor = color;
			titleColor = color;
			backgroundFill = color;
			dividerShade = Color.BLACK;
			titleTextColor = Color.WHITE;
			normalStart = orangeAccent;
			normalEnd = orangeDark;
			selectedStart = greenSuccess;
			selectedEnd = greenSuccessDark;
			break;
		case 4:
			borderEnabled = false;
			buttonTint = Color.WHITE;
			iconTint = Color.WHITE;
			primaryColor = GREEN_DEEP;
			secondaryColor = GREEN_BRIGHT;
			textColor = TEXT_DARK;
			tintColor = Color.WHITE;
			borderColor = Color.WHITE;
			errorColor = Color.RED;
			frameColor = Color.WHITE;
			pressedFill = GRAY_MID;
			selectedFill = GRAY_MID;
			themeColor = color = greenTheme;
			hintColor = color;
			subtitleColor = color;
			highlightColor = color;
			backgroundFill = color;
			titleColor = color;
			dividerShade = Color.BLACK;
			titleTextColor = Color.WHITE;
			normalStart = greenTheme;
			normalEnd = greenLight2;
			// Theme 4's normal gradient is green, so selected buttons use the red pair instead of
			// the green pair the other themes use.
			selectedStart = redWarn;
			selectedEnd = redDeep;
			break;
		case 5:
			// Only theme 5 enables borders.
			borderEnabled = true;
			buttonTint = Color.RED;
			primaryColor = WHITE_PURE;
			iconTint = Color.WHITE;
			subtitleColor = DIVIDER_COLOR;
			themeColor = Color.RED;
			textColor = TEXT_DARK;
			secondaryColor = RED_ALT;
			tintColor = Color.WHITE;
			borderColor = Color.RED;
			titleColor = Color.RED;
			errorColor = Color.RED;
			frameColor = GRAY_LIGHT;
			pressedFill = GRAY_MID;
			selectedFill = Color.WHITE;
			color = Color.WHITE;
			dividerShade = Color.BLACK;
			hintColor = Color.BLACK;
			highlightColor = Color.RED;
			// Theme 5's title bar uses the near-white backgroundFill, so the title text turns
			// black to stay readable.
			titleTextColor = Color.BLACK;
			backgroundFill = WHITE_SOFT;
			normalStart = Color.WHITE;
			normalEnd = redWarn;
			selectedStart = Color.WHITE;
			selectedEnd = redWarn;
			break;
		}
	}

	/**
	 * The back listener goes on both the wrapper layout and the icon button, so a tap on either
	 * one navigates back.
	 */
	private void bindClickListener(Context context, View view) {
		view.setOnClickListener(new BackButtonListener(this, context));
	}

	public static int getMinSize() {
		return minSize;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getAccentColor() {
		return color;
	}

	/**
	 * Both sizes stay at 480 until loadSettings reads the screen.
	 */
	private static int screenWidth = 480;

	private static int minSize = 480;
	private static final int GREEN_BRIGHT = Color.parseColor("#6de113");

	/**
	 * Clears all eight AppUtil fields; saveResponse calls it when a reply lacks required values.
	 */
	public static void reset() {
		AppUtil.remainNum = null;
		AppUtil.cpNum = null;
		AppUtil.currentBatchCode = null;
		AppUtil.lastBatchCode = null;
		AppUtil.betCode = null;
		AppUtil.startBetTime = null;
		AppUtil.endBetTime = null;
		AppUtil.openTime = null;
	}

	/**
	 * 3 is also the fallback loadSettings uses when no theme has been stored.
	 */
	public static int theme = 3;

	// Builds the title bar with a back button and, if requested, a help button.
	public final RelativeLayout createRow(Context context,
			String title, boolean showHelp) {
		// Every size is a fraction of minSize. At 480 the bar is 68 px high, the back area is
		// 80x68 with a 36x36 icon and a 12-px left margin, and the help area is 80x48 with a 12x24
		// icon.
		LinearLayout helpLayout = new LinearLayout(context);
		RelativeLayout titleBar = new RelativeLayout(context);
		LinearLayout backLayout = new LinearLayout(context);
		Button backButton = new Button(context);
		Button helpButton = new Button(context);
		TextView titleView = new TextView(context);
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, minSize / 7);
		RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(
				minSize / 6, minSize / 7);
		RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
				minSize / 13, minSize / 13);
		backButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout.LayoutParams helpButtonParams = new RelativeLayout.LayoutParams(
				minSize / 40, minSize / 20);
		helpButtonParams.setMargins(0, 0, minSize / 40, 0);
		helpButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		helpButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.setBackgroundColor(backgroundFill);
		titleView.setText(title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0F);
		titleView.setTypeface(null, Typeface.BOLD);
		titleView.setTextColor(titleTextColor);
		titleBar.setLayoutParams(barParams);
		backButton.setPadding(5, 5, 5, 5);
		titleView.setPadding(0, 10, 0, 10);
		backLayout.setGravity(Gravity.CENTER);
		backButtonParams.setMargins(minSize / 40, 0, 0, 0);
		backLayout.addView(backButton, backButtonParams);
		titleBar.addView(backLayout, backLayoutParams);
		titleBar.addView(titleView, titleParams);
		BitmapDrawable backDrawable;
		BitmapDrawable helpDrawable;
		// Theme 5 has a light title bar, so it loads red icons; every other theme puts white icons
		// on its coloured bar.
		if (theme != 5) {
			backDrawable = new BitmapDrawable(getClass()
					.getResourceAsStream("/com/lanvivia/lottery/asset/back_white.png"));
			helpDrawable = new BitmapDrawable(
					getClass()
							.getResourceAsStream(
									"/com/lanvivia/lottery/asset/help_white.png"));
		} else {
			backDrawable = new BitmapDrawable(getClass()
					.getResourceAsStream("/com/lanvivia/lottery/asset/back_red.png"));
			helpDrawable = new BitmapDrawable(
					getClass()
							.getResourceAsStream(
									"/com/lanvivia/lottery/asset/help_red.png"));
		}
		backButton.setBackgroundDrawable(backDrawable);
		bindClickListener(context, backLayout);
		bindClickListener(context, backButton);
		// The help area gets a rounded selector: primaryColor normally, secondaryColor when
		// pressed or focused, with a corner radius of minSize/60, which is 8 px at 480.
		if (showHelp) {
			Bitmap normalBitmap = createSolidColorDrawable(minSize / 6,
					minSize / 10, primaryColor);
			Bitmap pressedBitmap = createSolidColorDrawable(minSize / 6,
					minSize / 10, secondaryColor);
			BitmapDrawable normalDrawable = new BitmapDrawable(
					getRoundedCornerBackground(normalBitmap, minSize / 60, true));
			BitmapDrawable pressedDrawable = new BitmapDrawable(
					getRoundedCornerBackground(pressedBitmap, minSize / 60, true));
			Drawable[] drawables = new Drawable[] { normalDrawable,
					pressedDrawable, pressedDrawable };
			helpButton.setBackgroundDrawable(helpDrawable);
			RelativeLayout.LayoutParams helpLayoutParams = new RelativeLayout.LayoutParams(
					minSize / 6, minSize / 10);
			helpLayoutParams.setMargins(0, 0, minSize / 40, 0);
			helpLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			helpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			helpLayout
					.setBackgroundDrawable(createStateDrawables(drawables));
			helpLayout.addView(helpButton, helpButtonParams);
			helpLayout.setGravity(Gravity.CENTER);
			helpLayout.setClickable(true);
			// A tap on the small icon is forwarded to the wrapper, so both reach HelpClickListener
			// and then onHelpClick, which is empty in this class.
			helpButton.setOnClickListener(new ClickForwarder(this,
					helpLayout));
			titleBar.addView(helpLayout,
					helpLayoutParams);
			helpLayout.setOnClickListener(new HelpClickListener(this,
					context));
		}
		return titleBar;
	}

	/**
	 * Returns a soft reference to [normal, pressed, pressed] rounded backgrounds in normalStart
	 * and normalEnd, ready for createStateDrawables; at 480x480 each one is 120x40. The array is
	 * built once per instance and rebuilt only after the collector clears it. A caller should call
	 * get() once and keep the array while using it.
	 */
	public final SoftReference getNormalPair() {
		SoftReference<BitmapDrawable[]> reference;
		if ((cachedNormalPair == null) || (cachedNormalPair.get() == null)) {
			BitmapDrawable[] drawables = new BitmapDrawable[3];
			BitmapDrawable normalDrawable = new BitmapDrawable(
					getRoundedCornerBackground(createSolidColorDrawable(
							screenWidth / 4, minSize / 12, normalStart),
							minSize / 60, true));
			BitmapDrawable pressedDrawable = new BitmapDrawable(
					getRoundedCornerBackground(createSolidColorDrawable(
							screenWidth / 4, minSize / 12, normalEnd),
							minSize / 60, true));
			drawables[0] = normalDrawable;
			drawables[1] = pressedDrawable;
			drawables[2] = pressedDrawable;
			cachedNormalPair = new SoftReference<BitmapDrawable[]>(drawables);
			reference = cachedNormalPair;
		} else {
			reference = cachedNormalPair;
		}
		if ((cachedNormalPair != null) && (cachedNormalPair.get() != null)) {
			reference = cachedNormalPair;
		}
		return reference;
	}

	/**
	 * A text in the theme's text colour, with the id unless it is 0; the screens built on this view
	 * make their labels with it.
	 */
	final TextView createText(Context context, int id, String text) {
		TextView view = new TextView(context);
		if (id != 0) {
			view.setId(id);
		}
		view.setText(text);
		view.setTextColor(textColor);
		return view;
	}

	/**
	 * The phone and SMS code rows of the bind forms: phone field with its clear icon (shown once
	 * something is typed), code field with the get-code button.
	 */
	final void addPhoneRows(Context context, LinearLayout form, int phoneId, int clearId, int codeId, int getCodeId) {
		// Width 0 with weight 1 lets each field take whatever its row leaves after the fixed
		// neighbour: the clear icon (30x30 at minSize 480) or the get-code button.
		LinearLayout phoneRow = new LinearLayout(context);
		EditText phone = new EditText(context);
		phone.setId(phoneId);
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneRow.addView(phone, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		ImageView clear = new ImageView(context);
		clear.setId(clearId);
		// The clear icon is a 2x2 gray bitmap stretched to icon size; GONE keeps it from taking
		// space until something makes it visible.
		clear.setImageDrawable((Drawable) getOrCreateLabel(Color.GRAY).get());
		clear.setVisibility(GONE);
		phoneRow.addView(clear, new LinearLayout.LayoutParams(minSize / 16, minSize / 16));
		form.addView(phoneRow);
		LinearLayout codeRow = new LinearLayout(context);
		EditText code = new EditText(context);
		code.setId(codeId);
		code.setHint("请输入验证码");
		codeRow.addView(code, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		codeRow.addView(createButton(context, getCodeId, "获取验证码"));
		form.addView(codeRow);
	}

	final Button createButton(Context context, int id, String text) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(text);
		return button;
	}

	// Returns a new 2x2 drawable filled with the given colour.
	public final SoftReference getOrCreateLabel(int fillColor) {
		return new SoftReference<BitmapDrawable>(new BitmapDrawable(
				createSolidColorDrawable(2, 2, fillColor)));
	}

	// Returns a new drawable loaded from the given class path resource.
	public final SoftReference getOrSetResource(String path) {
		return new SoftReference<BitmapDrawable>(new BitmapDrawable(getClass()
				.getResourceAsStream(path)));
	}

	public void onHelpClick(Context context) {
	}

	/**
	 * Same as getNormalPair, but filled with selectedStart and selectedEnd and cached in its own
	 * field.
	 */
	public final SoftReference getSelectedPair() {
		SoftReference<BitmapDrawable[]> reference;
		if ((cachedBgSix == null) || (cachedBgSix.get() == null)) {
			BitmapDrawable[] drawables = new BitmapDrawable[3];
			BitmapDrawable normalDrawable = new BitmapDrawable(
					getRoundedCornerBackground(createSolidColorDrawable(
							screenWidth / 4, minSize / 12, selectedStart),
							minSize / 60, true));
			BitmapDrawable pressedDrawable = new BitmapDrawable(
					getRoundedCornerBackground(createSolidColorDrawable(
							screenWidth / 4, minSize / 12, selectedEnd),
							minSize / 60, true));
			drawables[0] = normalDrawable;
			drawables[1] = pressedDrawable;
			drawables[2] = pressedDrawable;
			cachedBgSix = new SoftReference<BitmapDrawable[]>(drawables);
			reference = cachedBgSix;
		} else {
			reference = cachedBgSix;
		}
		if ((cachedBgSix != null) && (cachedBgSix.get() != null)) {
			reference = cachedBgSix;
		}
		return reference;
	}

	/**
	 * Wide variant of getNormalPair, 4*(screenWidth/5) by minSize/8. The division happens first,
	 * so a width of 1080 gives 864, and 480 gives 384x60.
	 */
	public final SoftReference getLargePair() {
		SoftReference<BitmapDrawable[]> reference;
		if ((cachedLargePair == null) || (cachedLargePair.get() == null)) {
			BitmapDrawable[] drawables = new BitmapDrawable[3];
			BitmapDrawable normalDrawable = new BitmapDrawable(
					getRoundedCornerBackground(createSolidColorDrawable(
							4 * (screenWidth / 5), minSize / 8, normalStart),
							minSize / 60, true));
			BitmapDrawable pressedDrawable = new BitmapDrawable(
					getRoundedCornerBackground(createSolidColorDrawable(
							4 * (screenWidth / 5), minSize / 8, normalEnd),
							minSize / 60, true));
			drawables[0] = normalDrawable;
			drawables[1] = pressedDrawable;
			drawables[2] = pressedDrawable;
			cachedLargePair = new SoftReference<BitmapDrawable[]>(drawables);
			reference = cachedLargePair;
		} else {
			reference = cachedLargePair;
		}
		if ((cachedLargePair != null) && (cachedLargePair.get() != null)) {
			reference = cachedLargePair;
		}
		return reference;
	}

	public final void init(Context context) {
		// Settings load before the background is set, so frameColor already belongs to the stored
		// theme.
		loadSettings(context);
		setBackgroundColor(frameColor);
	}

	public final int getSpacing() {
		// Densities of 2 and above give 10, and lower ones give 9; the 1.5 default gives 9.
		if ((density >= 3.0D) || (density >= 2.0D))
			return 10;
		return 9;
	}

	/**
	 * A single large rounded background in pressedFill, the same size as getLargePair's entries,
	 * cached per instance until collected.
	 */
	public final SoftReference getPressedBackground() {
		SoftReference reference;
		if ((cachedBgOne != null) && (cachedBgOne.get() != null)) {
			reference = cachedBgOne;
		} else {
			cachedBgOne = new SoftReference<BitmapDrawable>(new BitmapDrawable(
					getRoundedCornerBackground(createSolidColorDrawable(
							4 * (screenWidth / 5), minSize / 8, pressedFill),
							minSize / 60, true)));
			reference = cachedBgOne;
		}
		return reference;
	}

	public final void loadSettings(Context context) {
		// Stores the first screen-size entry as screenWidth and the smaller of the two entries as
		// minSize. 720x1280 and 1280x720 both give minSize 720, while screenWidth follows the
		// first entry.
		int[] screenSize = AppUtil.getScreenSize(context);
		density = AppUtil.getDensity(context);
		applyTheme(context.getSharedPreferences("dev", Context.MODE_PRIVATE).getInt(
				"theme", 3));
		screenWidth = screenSize[0];
		if (screenSize[0] > screenSize[1]) {
			minSize = screenSize[1];
			return;
		}
		minSize = screenSize[0];
	}

	/**
	 * Copies a JSON reply into the AppUtil fields and clears them all through reset when the reply
	 * is incomplete. It then writes the bet code, both batch codes and three times to the "dev"
	 * preferences with commit; remainNum and cpNum stay in memory only. Text that is not valid
	 * JSON only prints a stack trace, and neither AppUtil nor the preferences change.
	 */
	public void saveResponse(Context context, String response) {

		SharedPreferences.Editor editor = context.getSharedPreferences("dev", Context.MODE_PRIVATE).edit();
		try {
			JSONObject json = new JSONObject(response);
			// optString returns the fallback only for a missing key. An explicit JSON null comes
			// back as the text "null", which the checks below turn into "0" for the three times.
			AppUtil.remainNum = json.optString("remainNum", null);
			AppUtil.cpNum = json.optString("cpNum", "0");
			AppUtil.betCode = json.optString("betCode");
			AppUtil.currentBatchCode = json.optString("currentBatchCode");
			AppUtil.lastBatchCode = json.optString("lastBatchCode");
			AppUtil.endBetTime = json.optString("endBetTime", "0");
			AppUtil.startBetTime = json.optString("startBetTime", "0");
			AppUtil.openTime = json.optString("openTime","0");
			
			if(AppUtil.startBetTime.equals("null")){
				AppUtil.startBetTime = "0";
			}
			
			if(AppUtil.endBetTime.equals("null")){
				AppUtil.endBetTime = "0";
			}
			
			if(AppUtil.openTime.equals("null")){
				AppUtil.openTime = "0";
			}
			
			// A missing or null end or open time, a missing remainNum, or a cpNum that is "0" or
			// absent triggers the reset; a reply of {"cpNum":"0"} clears every field.
			if(AppUtil.betCode == null || AppUtil.currentBatchCode == null 
					|| AppUtil.lastBatchCode == null || AppUtil.endBetTime.equals("0")
					|| AppUtil.openTime.equals("0") || AppUtil.remainNum == null
					|| "0".equals(AppUtil.cpNum)){
				LotteryView.reset();
			}
			
			// After a reset these values are null, and putString with null removes the key, so the
			// stored codes and times are dropped.
			editor.putString("lastBetCode", AppUtil.betCode);
			editor.putString("currentBatchCode", AppUtil.currentBatchCode);
			editor.putString("lastBatchCode", AppUtil.lastBatchCode);
			editor.putString("startBetTime", AppUtil.startBetTime);
			editor.putString("endBetTime", AppUtil.endBetTime);
			editor.putString("openTime", AppUtil.openTime);
			editor.commit();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Small pressedFill background, the same size as getNormalPair's entries.
	 */
	public final SoftReference getSecondBackground() {
		SoftReference reference;
		if ((cachedBgTwo != null) && (cachedBgTwo.get() != null)) {
			reference = cachedBgTwo;
		} else {
			cachedBgTwo = new SoftReference<BitmapDrawable>(new BitmapDrawable(
					getRoundedCornerBackground(createSolidColorDrawable(
							screenWidth / 4, minSize / 12, pressedFill),
							minSize / 60, true)));
			reference = cachedBgTwo;
		}
		return reference;
	}

	/**
	 * Text size steps by density: 3 and above gives 18, 2 and above gives 17, and the rest give
	 * 13, including the 1.5 default.
	 */
	public final int getTextSize() {
		if (density >= 3.0D)
			return 18;
		if (density >= 2.0D)
			return 17;
		return 13;
	}

	/**
	 * 1.5 until loadSettings stores the device density.
	 */
	private double density = 1.5D;
	/**
	 * Per-instance caches, each holding a drawable or array until the collector clears it, after
	 * which the matching getter rebuilds it.
	 */
	private SoftReference cachedBgOne = null;
	private SoftReference cachedBgTwo = null;
	public SoftReference cachedBgThree = null;
	public SoftReference cachedBgFour = null;
	public SoftReference cachedBgFive = null;
	private SoftReference cachedBgSix = null;
	public SoftReference cachedBgSeven = null;
	private SoftReference cachedNormalPair = null;
	private SoftReference cachedLargePair = null;
	public SoftReference cachedBgEight = null;
	public static final int SHADOW_COLOR = Color.parseColor("#cc000000");
	private static final int GRAY_MID = Color.parseColor("#cdcbcc");
	private static final int GRAY_LIGHT = Color.parseColor("#f0eff4");
	private static final int TEXT_DARK = Color.parseColor("#484747");
	private static final int WHITE_SOFT = Color.parseColor("#fafafa");
	public static final int DIVIDER_COLOR = Color.parseColor("#cfced3");
	private static final int BLUE_DEEP = Color.parseColor("#0180a4");
	private static final int BLUE_BRIGHT = Color.parseColor("#01bbf0");
	private static final int GREEN_DEEP = Color.parseColor("#4a9e08");
	private static final int RED_DARK = Color.parseColor("#d13e02");
	private static final int ORANGE_BRIGHT = Color.parseColor("#ff6d01");
	private static final int RED_WINE = Color.parseColor("#b9010d");
	private static final int RED_PURE = Color.parseColor("#ff0000");
	private static final int WHITE_PURE = Color.parseColor("#f9f9f9");
	private static final int RED_ALT = Color.parseColor("#ff0000");
	private static boolean borderEnabled = false;
	/**
	 * Accent colour returned by getAccentColor; applyTheme overwrites it for every theme from 1 to
	 * 5.
	 */
	private static int color;
	public static int themeColor;
	private static int primaryColor;
	private static int secondaryColor;
	public static int tintColor;
	public static int borderColor;
	public static int buttonTint;
	public static int titleColor;
	public static int textColor;
	public static int iconTint;
	public static int highlightColor;
	public static int dividerShade;
	public static int titleTextColor;
	public static int subtitleColor;
	private static int backgroundFill;
	public static int frameColor;
	public static int selectedFill;
	static int pressedFill;
	public static int errorColor;
	public static int hintColor;
	private static int greenSuccess;
	private static int greenSuccessDark;
	public static final int orangeAccent = Color.parseColor("#ff4a01");
	private static int orangeDark = Color.parseColor("#ff6d01");
	private static int redWarn;
	private static int redDeep;
	private static int blueTheme;
	private static int blueLight2;
	private static int greenTheme;
	private static int greenLight2;
	public static int normalStart;
	public static int normalEnd;
	public static int selectedStart;
	public static int selectedEnd;
	
	static {
		// Palette used before any applyTheme call; the normal and selected pairs match theme 3's.
		color = Color.parseColor("#ff4a01");
		themeColor = Color.WHITE;
		primaryColor = RED_DARK;
		secondaryColor = ORANGE_BRIGHT;
		tintColor = Color.WHITE;
		borderColor = Color.WHITE;
		buttonTint = Color.WHITE;
		titleColor = Color.WHITE;
		textColor = GRAY_MID;
		iconTint = Color.WHITE;
		highlightColor = color;
		dividerShade = Color.BLACK;
		titleTextColor = Color.WHITE;
		subtitleColor = Color.WHITE;
		backgroundFill = Color.WHITE;
		frameColor = Color.WHITE;
		selectedFill = GRAY_MID;
		pressedFill = GRAY_MID;
		errorColor = Color.RED;
		hintColor = Color.WHITE;
		greenSuccess = Color.parseColor("#02b936");
		greenSuccessDark = Color.parseColor("#03d94e");
		redWarn = Color.parseColor("#e70917");
		redDeep = Color.parseColor("#ff0000");
		blueTheme = Color.parseColor("#0ba4d0");
		blueLight2 = Color.parseColor("#01bbf0");
		greenTheme = Color.parseColor("#74c831");
		greenLight2 = Color.parseColor("#6de113");
		Color.parseColor("#f9f9f9");
		Color.parseColor("#e33f40");
		normalStart = orangeAccent;
		normalEnd = orangeDark;
		selectedStart = greenSuccess;
		selectedEnd = greenSuccessDark;
	}
}
