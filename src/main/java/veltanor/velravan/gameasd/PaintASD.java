/*
 * Builds a colour-picking panel: a scrolling column of text buttons on the left and, on the right
 * half, a gradient palette bitmap with the krestik marker image over it. Clicking a button selects
 * it and moves the marker to that button's saved point, or to its default point. Touching the
 * palette reads the pixel under the finger and moves the marker. It then writes the colour as 0..1
 * RGB into the selected button's target array and saves the point and colour through Storage.
 * addButton works only after the constructor has built the column.
 */
package veltanor.velravan.gameasd;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import velravan.alexey.my_util.AutoResizeTextView;
import velravan.alexey.my_util.Storage;
import velravan.alexey.my_util.UtilMetods;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PaintASD {
	/**
	 * Every Button adds itself here when created; its position in this list is part of its Storage
	 * keys, so a saved point belongs to a position as well as a label.
	 */
	public ArrayList<Button> buttons = new ArrayList<Button>();
	ImageView palitra;
	Canvas gradientCanvas;
	ImageView krestik;
	public LinearLayout linearLayout;
	/**
	 * ARGB pixel last read from the palette; keeps its old value when the palette bitmap cannot be
	 * obtained.
	 */
	public int selectedColor;
	/**
	 * Set only by Button.select; the touch handler and setKrestikPosition dereference it, so a
	 * button must be selected before the palette is touched.
	 */
	Button buttonSelected;
	public int w;
	public int h;
	/**
	 * Palette width, half the panel; the button column gets the remaining w - palitraW.
	 */
	public int palitraW;

	public FrameLayout paintFrame;
	public ViewGroup.LayoutParams params;
	ActivityASD0 activityASD0;
	/**
	 * Backing bitmap of gradientCanvas, fetched on first use and then cached.
	 */
	Bitmap palitraBitmap;

	public PaintASD(ActivityASD0 activity, int width, int height) {
		this.activityASD0 = activity;
		this.w = width;
		this.h = height;
		this.palitraW = width / 2;
		paintFrame = new FrameLayout(activity);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
		paintFrame.setLayoutParams(params);
		// The palette must exist before enableTouchControl attaches its listener, and createLL
		// builds the layout that addButton later fills.
		createPalitra();
		createLL(w - palitraW, h);
		enableTouchControl();

	}

	private void createLL(int width, int height) {
		ScrollView scrollView = new ScrollView(activityASD0);
		// Added without gravity, so the column sits at the top-left, beside the right-aligned
		// palette.
		paintFrame.addView(scrollView, width, height);
		linearLayout = new LinearLayout(activityASD0);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(linearLayout);
	}

	private void createPalitra() {
		FrameLayout frame = new FrameLayout(activityASD0);
		FrameLayout.LayoutParams pams = new FrameLayout.LayoutParams(palitraW,
				h);
		// Right-aligned so the palette fills the half not taken by the button column.
		pams.gravity = Gravity.RIGHT;
		paintFrame.addView(frame, pams);
		palitra = new ImageView(activityASD0);
		Bitmap bitmap = UtilMetods.createBitmap(palitraW, h,
				Bitmap.Config.ARGB_8888);
		// Each band's shader starts at x=0 and spans one band width with MIRROR tiling, so
		// successive bands reverse direction and join without seams: with palitraW 600, band 0
		// runs red to magenta over 0..100, band 1 runs magenta to blue over 100..200, and so on
		// round to yellow to red; the two vertical passes work the same way, fading white out
		// towards the middle and black in towards the bottom.
		gradientCanvas = new Canvas(bitmap);
		// red to magenta
		drawGradient(0, palitraW / 6, true, 0xffff0000, 0xffff00ff);
		// Blue to Magenta
		drawGradient(palitraW / 6, 2 * palitraW / 6, true, 0xff0000ff,
				0xffff00ff);
		// blue and cyan.
		drawGradient(2 * palitraW / 6, 3 * palitraW / 6, true, 0xff0000ff,
				0xff00ffff);
		// green to cyan
		drawGradient(3 * palitraW / 6, 4 * palitraW / 6, true, 0xff00ff00,
				0xff00ffff);
		// green to yellow
		drawGradient(4 * palitraW / 6, 5 * palitraW / 6, true, 0xff00ff00,
				0xffffff00);
		// red to yellow
		drawGradient(5 * palitraW / 6, 6 * palitraW / 6, true, 0xffff0000,
				0xffffff00);
		// white to transparent
		drawGradient(0, h / 2, false, 0xffFFFFFF, 0x00000000);
		// black to transparent
		drawGradient(h / 2, h, false, 0xff000000, 0x00000000);
		palitra.setImageBitmap(bitmap);
		frame.addView(palitra, palitraW, h);
		palitra.invalidate();
		krestik = new ImageView(activityASD0);
		// The marker is a square one fifth of the palette's shorter side, e.g. 60 px for a 300x800
		// palette.
		krestikSize = Math.min(palitraW, h) / 5;
		krestik.setImageBitmap(UtilMetods.getBitmap(activityASD0,
				R.drawable.krestik, krestikSize, krestikSize, 0));
		frame.addView(krestik, krestikSize, krestikSize);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void enableTouchControl() {

		palitra.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getX();
				int y = (int) (event.getY());
				// Clamp into the view's pixel range, because a drag can report points outside the
				// view and getPixel rejects them; e.g. y=-15 becomes 0 and x equal to the width
				// becomes width-1.
				if (x < 0) {
					x = 0;
				}
				if (x >= palitra.getWidth()) {
					x = palitra.getWidth() - 1;
				}
				if (y < 0) {
					y = 0;
				}
				if (y >= palitra.getHeight()) {
					y = palitra.getHeight() - 1;
				}
				// Order matters: setKrestikPosition and saveColor both use the selectedColor that
				// getColor has just read.
				getColor(x, y);
				setKrestikPosition(x, y);
				saveColor(x, y);
				Log.d("color", "selected color x="
						+ (float) x / palitraW + "   y="
						+ (float) y / h + "  color="
						+ selectedColor);
				return true;
			}

			// Stores the point as fractions of the palette size under keys made from the button
			// text and list index, e.g. "Sky0_x" for a first button labelled Sky, plus the raw
			// colour under the text alone; select reads the fractions back.
			private void saveColor(int x, int y) {
				Storage.setFloat(
						buttonSelected.buttonText
								+ buttons.indexOf(buttonSelected) + "_x",
						palitra.getContext(), (float) x / palitraW);
				Storage.setFloat(
						buttonSelected.buttonText
								+ buttons.indexOf(buttonSelected) + "_y",
						palitra.getContext(), (float) y / h);
				Storage.setInt(buttonSelected.buttonText,
						palitra.getContext(), selectedColor);

			}
		});
	}

	private int krestikSize;

	/**
	 * If fetching the bitmap fails, the field stays null, the fetch is tried again on the next
	 * call, and selectedColor keeps its old value.
	 */
	private void getColor(int x, int y) {
		if (palitraBitmap == null) {
			palitraBitmap = getBitmap(gradientCanvas);
		}
		if (palitraBitmap != null) {
			selectedColor = palitraBitmap.getPixel(x, y);
		}
	}

	/**
	 * Centres the marker on the point through top-left margins, e.g. x=200 with size 60 gives
	 * leftMargin 170, then copies selectedColor into the selected button's targetColor, which is
	 * the same array passed to addButton, so the caller sees the change.
	 */
	public void setKrestikPosition(int x, int y) {
		FrameLayout.LayoutParams krestikParams = (FrameLayout.LayoutParams) krestik
				.getLayoutParams();
		krestikParams.gravity = Gravity.LEFT | Gravity.TOP;
		krestikParams.leftMargin = x - krestikSize / 2;
		krestikParams.topMargin = y - krestikSize / 2;
		krestik.setLayoutParams(krestikParams);
		// Each channel is divided by 256, so full intensity 255 becomes about 0.996.
		buttonSelected.targetColor[0] = Color.red(selectedColor) / 256.0f;
		buttonSelected.targetColor[1] = Color.green(selectedColor) / 256.0f;
		buttonSelected.targetColor[2] = Color.blue(selectedColor) / 256.0f;
	}

	// reads the canvas' backing bitmap through reflection
	private Bitmap getBitmap(Canvas canvas) {
		Bitmap result = null;
		try {
			// This field holds the bitmap given to new Canvas in createPalitra, so pixels read
			// from it are the drawn gradients.
			Field field = Canvas.class.getDeclaredField("mBitmap");
			field.setAccessible(true);
			result = (Bitmap) field.get(canvas);
			UtilMetods.hackBitmap(result);
		} catch (Throwable e) {
			// Any Throwable from the field lookup or from hackBitmap is logged here and turns the
			// result into null.
			Log.e("getBitmap", e.toString());
			result = null;
		}
		return result;
	}

	/**
	 * Fills w0..w1 along x at full height when isX, or w0..w1 along y at full palette width
	 * otherwise, with a two-colour linear gradient.
	 */
	private void drawGradient(int w0, int w1, boolean isX, int color0,
			int color1) {
		ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
		int x0 = isX ? w0 : 0;
		int y0 = isX ? 0 : w0;
		int x1 = isX ? w1 : palitraW;
		int y1 = isX ? h : w1;

		// The gradient starts at the canvas origin, not at w0, and spans one band length; MIRROR
		// tiling then sets which colour each band starts with, as traced in createPalitra.
		Shader shader = new LinearGradient(0, 0, isX ? x1 - x0 : 0, isX ? 0
				: y1 - y0, new int[] { color0, color1 }, null,
				Shader.TileMode.MIRROR);
		shapeDrawable.getPaint().setShader(shader);
		shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
		Paint myPaint = new Paint();
		myPaint.setStyle(Paint.Style.FILL);
		myPaint.setAntiAlias(true);
		myPaint.setShader(shader);
		gradientCanvas.drawRect(x0, y0, x1, y1, myPaint);
		Log.d("drawGradient", "x0, y0, x1, y1," + x0 + "," + y0 + "," + x1
				+ "," + y1);

	}

	/**
	 * The Button constructor registers itself in buttons and adds its view, so nothing is
	 * returned; color is the array that palette picks write into, and defColor gives the fallback
	 * point as two 0..1 fractions.
	 */
	public void addButton(float[] color, String buttonText, float[] defColor) {
		new Button(color, buttonText, defColor);
	}

	public class Button {
		float[] targetColor;
		String buttonText;
		float[] defColor;

		AutoResizeTextView button;

		public Button(float[] targetColor, String buttonText, float[] defColor) {
			this.targetColor = targetColor;
			this.buttonText = buttonText;
			this.defColor = defColor;
			createButton();
		}

		public void select() {
			button.setBackgroundColor(Color.parseColor("#9900ff00"));
			buttonSelected = this;
			float[] color = new float[2];
			color[0] = Storage.getFloat(buttonSelected.buttonText
					+ buttons.indexOf(buttonSelected) + "_x", activityASD0);
			color[1] = Storage.getFloat(buttonSelected.buttonText
					+ buttons.indexOf(buttonSelected) + "_y", activityASD0);
			// Both fractions at zero count as no saved point, which also covers a point saved at
			// the very top-left corner; defColor then supplies them, e.g. {0.5, 0.25} on a 300x800
			// palette gives pixel (150, 200).
			if (color[0] == 0 && color[1] == 0) {
				color = defColor;
			}
			// Reading the pixel first lets setKrestikPosition copy the restored colour into
			// targetColor.
			getColor((int) (palitraW * color[0]), (int) (h * color[1]));
			setKrestikPosition((int) (palitraW * color[0]),
					(int) (h * color[1]));
		}

		public void unSelect() {
			button.setBackgroundResource(R.drawable.button_fon_wight);
		}

		private void createButton() {
			button = new AutoResizeTextView(activityASD0);
			button.setText(buttonText);
			button.setGravity(Gravity.CENTER);
			// Buttons span the column width and are a third of it tall, e.g. 300 by 100.
			linearLayout.addView(button, w - palitraW, (w - palitraW) / 3);
			buttons.add(this);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// After the loop, only the clicked button is highlighted and selected; every
					// other one gets the plain background.
					for (Button bt : buttons) {
						if (bt != Button.this) {
							bt.unSelect();
						} else {
							bt.select();
						}
					}
				}
			});
		}
	}
}
