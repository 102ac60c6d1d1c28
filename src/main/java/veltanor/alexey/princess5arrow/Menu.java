/*
 * Extends the base menu with a settings button and a paint button in the top-right corner. The
 * paint button toggles a Paint panel that takes the place of the level list. The hidden menu
 * widgets come back when the panel is removed. While the panel is open, a touch on the menu frame
 * closes it.
 */
package veltanor.alexey.princess5arrow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import velravan.alexey.my_util.UtilMetods;

import veltanor.velravan.gameasd.ActivityASD0;
import veltanor.velravan.gameasd.MenuASD;
import veltanor.velravan.gameasd.SettingsASD;

public class Menu extends MenuASD {
    public Menu(ActivityASD0 activity) {
        super(activity);
        addSettingsButton();
        addPaintButton();
        // Building a Paint writes the stored dress colour into the renderer. The field is then
        // cleared so the menu treats the panel as closed.
        paint = new Paint(mainActivity, scrollView.getLayoutParams().width, scrollView.getLayoutParams().height);
        paint = null;
        // Consumes every touch that reaches the frame, whether or not a panel is open.
        menuFrame.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(paint!=null)
                    removePaint();
                return true;
            }
        });
    }
    private void addPaintButton() {
        ImageView paintImage = new ImageView(mainActivity);
        // Button side is a sixth of the shorter screen side and the top margin is a ninth, for
        // example 180 px and 120 px on a 1080 px side.
        int size = Math.min(mainActivity.screenW, mainActivity.screenH)/6;
        int top = Math.min(mainActivity.screenW, mainActivity.screenH)/9;
        paintImage.setImageBitmap(UtilMetods.getBitmap(mainActivity, R.drawable.paint_button, size, size, 0));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.topMargin = top;
        // A right margin of one button width places this button just left of the settings button,
        // which has no right margin.
        params.rightMargin = size;
        menuFrame.addView(paintImage, params);
        paintImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(paint==null) {
                    createPaint();
                    mainActivity.myServices.sendAnalyticsData("Paint");
                } else {
                    removePaint();
                }
            }
        });
    }
    /**
     * Hides the level list, the start control, the name views and the soft keyboard. It then sizes
     * the panel to scrollView's current pixel size and reuses its layout params, so the panel
     * takes the same spot.
     */
    private void createPaint() {
        scrollView.setVisibility(View.INVISIBLE);
        start.setVisibility(View.INVISIBLE);
        levelText.setVisibility(View.INVISIBLE);
        scrollableMenu.setVisibility(View.INVISIBLE);
        if(nameEditText!=null)
            nameEditText.setVisibility(View.INVISIBLE);
        if(nameText!=null)
            nameText.setVisibility(View.INVISIBLE);
        if(nameEditText!=null){
            InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
        }
        paint = new Paint(mainActivity, scrollView.getWidth(), scrollView.getHeight());
        paint.params = scrollView.getLayoutParams();
        menuFrame.addView(paint.paintFrame, paint.params);
    }
     /**
      * Reverses createPaint. It needs paint to be non-null, which both callers check.
      */
     void removePaint() {
        scrollView.setVisibility(View.VISIBLE);
        start.setVisibility(View.VISIBLE);
        levelText.setVisibility(View.VISIBLE);
         scrollableMenu.setVisibility(View.VISIBLE);
        if(nameEditText!=null)
            nameEditText.setVisibility(View.VISIBLE);
        if(nameText!=null)
            nameText.setVisibility(View.VISIBLE);
        menuFrame.removeView(paint.paintFrame);
         paint = null;
    }
    private void addSettingsButton() {
        ImageView settingsImage = new ImageView(mainActivity);
        int size = Math.min(mainActivity.screenW, mainActivity.screenH)/6;
        int top = Math.min(mainActivity.screenW, mainActivity.screenH)/9;
        settingsImage.setImageBitmap(UtilMetods.getBitmap(mainActivity, R.drawable.settings, size, size, 0));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.topMargin = top;
        menuFrame.addView(settingsImage, params);
        settingsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new settings frame, and create must run before the controls
                // are added.
                settingsASD = new SettingsASD(mainActivity);
                settingsASD.create(mainActivity);
                settingsASD.addVolumeControl(mainActivity);
                settingsASD.addAbout(mainActivity);
                menuFrame.addView(settingsASD.frame);
            }
        });
    }
    @Override
    public void remove() {
        // Clears the shared menu reference before the base class removes the views.
        MainActivity.menuASD = null;
        super.remove();
    }
}
