/*
 * Builds a dark full-screen settings overlay with a scrolling list in the upper part and a Close
 * button centred in the bottom quarter, all sized from the activity's screen dimensions taken in
 * the constructor. create must run before addVolumeControl or addAbout, because they append rows
 * to the list it makes. create builds the frame but does not attach it to any parent. Close calls
 * remove, which detaches and empties the frame and clears the menu's settingsASD reference.
 */
package veltanor.velravan.gameasd;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import velravan.alexey.my_util.AutoResizeTextView;

@SuppressLint("ClickableViewAccessibility")
public class SettingsASD {
	
	/**
	 * Sizes are fixed here from the screen, e.g. screenH 1000 gives a 250 px close area, a 100 px
	 * close button height and 100 px list rows.
	 */
	public SettingsASD(ActivityASD0 activityASD) {
		closeButtonAreaH = activityASD.screenH / 4;
		closeButtonH = activityASD.screenH / 10;
		closeButtonW = activityASD.screenW / 3;
		paramsH = activityASD.screenH / 10;
	}

	int closeButtonAreaH;
	int closeButtonH;
	int closeButtonW;
	int paramsH;

	public int frameColor = Color.parseColor("#dd000000");
	public FrameLayout frame;
	private ScrollView scrollView;
	private LinearLayout linearLayout;

	public void create(ActivityASD0 activityASD) {
		createFrame(activityASD);
		createCloseButton(activityASD);
		createScrollView(activityASD);

	}

	public void addVolumeControl(final ActivityASD0 activityASD) {
		RelativeLayout relativeLayout = new RelativeLayout(activityASD);
		relativeLayout.setGravity(Gravity.CENTER);
		relativeLayout.setBackgroundResource(R.drawable.button_fon_wight);
		linearLayout.addView(relativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, paramsH);
		SeekBar seekBar = new SeekBar(activityASD);
		seekBar.setMax(100);
		// Progress 0..100 maps to volume 0..1, e.g. 0.75 shows as 75; it is set before the
		// listener is attached, so this initial value is not written back.
		seekBar.setProgress((int) (100 * activityASD.soundsASD.getVolume()));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Runs on every change while dragging, so the volume is stored continuously rather
				// than only on release.
				activityASD.soundsASD.setVolume(progress / 100.f);

			}
		});
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		relativeLayout.addView(seekBar, layoutParams);
		AutoResizeTextView textView = new AutoResizeTextView(activityASD);
		textView.setText(R.string.volume);
		textView.setTextColor(Color.parseColor("#99000000"));
		textView.setGravity(Gravity.CENTER);
		// Added after the seek bar, so the label is drawn on top of it in the same row.
		relativeLayout.addView(textView, activityASD.screenW, paramsH);
	}

	public void addAbout(ActivityASD0 activityASD0) {
		AutoResizeTextView textView = new AutoResizeTextView(activityASD0);
		textView.setTextColor(Color.WHITE);
		String version = "";
		try {
			// If the package lookup throws, version keeps its empty initial value and the row
			// shows no text.
			version = activityASD0.getString(R.string.version) + ":  "
					+ activityASD0.getApplicationContext().getPackageManager()
							.getPackageInfo(activityASD0.getApplicationContext()
									.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		textView.setText(version);
		textView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, paramsH);
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.setMargins(0, 0, 0, 0);
		int p = 3;
		textView.setPadding(p, p, p, p);
		textView.setLayoutParams(layoutParams);
		linearLayout.addView(textView, layoutParams);
	}

	private void createScrollView(ActivityASD0 activityASD) {
		scrollView = new ScrollView(activityASD);
		// Width is four fifths of the screen with a tenth as left margin, so the list is centred;
		// its height leaves out the close area and a fifth of the screen, e.g. screenH 1000 gives
		// 550 px from y=100 to 650, above the close area starting at 750.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				activityASD.screenW * 4 / 5, activityASD.screenH
						- closeButtonAreaH - activityASD.screenH / 5);
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.topMargin = activityASD.screenH / 10;
		layoutParams.leftMargin = activityASD.screenW / 10;
		frame.addView(scrollView, layoutParams);
		linearLayout = new LinearLayout(activityASD);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(linearLayout);
	}

	private void createCloseButton(ActivityASD0 activityASD) {
		Button button = new Button(activityASD);
		button.setText(R.string.Close);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				remove();

			}
		});
		FrameLayout.LayoutParams btParams = new FrameLayout.LayoutParams(
				closeButtonW, closeButtonH);
		btParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Centres the button vertically in the bottom close area and horizontally on screen: with
		// screenH 1000 and a 100 px button, the top is 1000 - 125 - 50 = 825.
		btParams.topMargin = activityASD.screenH - closeButtonAreaH / 2
				- closeButtonH / 2;
		btParams.leftMargin = activityASD.screenW / 2 - closeButtonW / 2;
		frame.addView(button, btParams);

	}

	public void remove() {
		// Only an attached frame is detached and emptied; the menu reference is cleared either
		// way.
		ViewGroup viewGroup = (ViewGroup) frame.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(frame);
			frame.removeAllViews();
		}
		ActivityASD0.menuASD.settingsASD = null;

	}

	private void createFrame(ActivityASD0 activityASD0) {
		frame = new FrameLayout(activityASD0);
		frame.setBackgroundColor(frameColor);
		// swallow touches so views below the settings frame stay inactive
		frame.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

	}

}
