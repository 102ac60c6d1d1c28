/*
 * Drives the running game through its menu screens using OnScreen's helpers: openGame brings the
 * game up to its menu, find walks the view tree, touch sends raw motion events, and waitFor pumps
 * the main looper. Each test acts the way a player would and then checks the shared state the
 * screens write to. That state is the values saved in Storage, the renderer's dressColor array,
 * the ball's position and the static ActivityASD0.menuASD. The four tests cover settings, dress
 * colour, pause and resume, and rotation.
 */
package veltanor.alexey.princess5arrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import velravan.alexey.my_util.Storage;
import veltanor.alexey.princess5arrow.GLES.MyRenderer;
import veltanor.velravan.gameasd.ActivityASD0;
import veltanor.velravan.gameasd.SoundsASD;

public class MenuScreensTest extends OnScreen {

    /**
     * The settings (gear) and paint buttons, the last two images the menu adds.
     */
    private ImageView menuButton(int fromEnd) {
        // Counts back from the last child, so fromEnd 0 gives the last child (used below as the
        // paint button) and fromEnd 1 the one before it (used as the gear); with 7 children,
        // fromEnd 1 gives index 5.
        return (ImageView) menu.menuFrame.getChildAt(menu.menuFrame.getChildCount() - 1 - fromEnd);
    }

    @Test
    public void settingsSetTheVolumeAndShowTheVersion() throws Exception {
        openGame();
        menuButton(1).performClick();
        FrameLayout overlay = menu.settingsASD.frame;
        assertSame(menu.menuFrame, overlay.getParent());

        // The first SeekBar in drawing order is the volume slider; the assertion below shows that
        // progress 40 is saved as 0.4.
        find(overlay, SeekBar.class).get(0).setProgress(40);
        assertEquals(.4f, Storage.getFloat("volume", activity), 1e-6);
        activity.soundsASD.playSound(SoundsASD.WIN);
        // waitFor idles the main looper in 20 ms steps for up to 10 s, so this returns as soon as
        // the shadow SoundPool records the win sound.
        waitFor(() -> sounds().wasResourcePlayed(R.raw.win));
        // The saved volume reaches later playback: the first recorded playback of the win sound
        // uses 0.4 as its left volume.
        assertEquals(.4f, sounds().getResourcePlaybacks(R.raw.win).get(0).leftVolume, 1e-6);
        assertTrue(find(overlay, TextView.class).stream()
                .anyMatch(t -> t.getText().toString().equals("Version:  1.0")));

        // The first Button in the overlay closes it, which both detaches the frame and clears
        // menu.settingsASD.
        find(overlay, Button.class).get(0).performClick();
        assertNull(overlay.getParent());
        assertNull(menu.settingsASD);
    }

    @Test
    public void thePickedDressColourIsSetStoredAndRestored() throws Exception {
        openGame();
        // This is the renderer's own array, not a copy, so the zeroing below shows whether the
        // colour is written back.
        float[] dress = ((MyRenderer) activity.gameViewASD.gameRendererASD).dressColor;
        ImageView paintButton = menuButton(0);
        paintButton.performClick();
        assertNotNull(menu.paint);
        ImageView palette = (ImageView) ((FrameLayout) menu.paint.paintFrame.getChildAt(0)).getChildAt(0);
        // Until layout the palette's width is 0, so there would be no point a quarter of the way
        // across it to pick from.
        waitFor(() -> palette.getWidth() > 0);
        int x = menu.paint.palitraW / 4, y = menu.paint.h / 4;
        int picked = ((BitmapDrawable) palette.getDrawable()).getBitmap().getPixel(x, y);
        // An opaque, non-white pixel makes the checks below depend on the touch actually changing
        // the colour.
        assertTrue(picked != Color.WHITE && Color.alpha(picked) == 255);
        touch(palette, MotionEvent.ACTION_DOWN, x, y);
        // Channels are divided by 256, not 255, so for example a red of 255 must give exactly
        // 0.99609375.
        assertEquals(Color.red(picked) / 256f, dress[0], 0);
        assertEquals(Color.green(picked) / 256f, dress[1], 0);
        assertEquals(Color.blue(picked) / 256f, dress[2], 0);
        assertEquals(picked, Storage.getInt("Dress", activity));

        // closed with the button, opened again: the stored pick comes back
        paintButton.performClick();
        assertNull(menu.paint);
        dress[0] = dress[1] = dress[2] = 0;
        paintButton.performClick();
        // Restoring from the saved int is allowed 0.02 of slack, unlike the exact match the touch
        // gives.
        assertEquals(Color.red(picked) / 256f, dress[0], .02f);
        assertEquals(Color.blue(picked) / 256f, dress[2], .02f);

        // a tap on the menu closes it
        touch(menu.menuFrame, MotionEvent.ACTION_DOWN, 1, 1);
        // The tap at (1, 1) on the menu frame, outside the palette, is enough to remove the paint
        // screen.
        assertNull(menu.paint);

        // a new menu restores the stored colour as well
        dress[0] = dress[1] = dress[2] = 0;
        // showMenu builds a fresh menu that reads "Dress" from Storage; the colour was zeroed just
        // before, so the exact match proves it was reloaded.
        activity.showMenu();
        assertEquals(Color.green(picked) / 256f, dress[1], 0);
    }

    @Test
    public void pausingStopsTheGameAndResumeStartsItAgain() throws Exception {
        startGame();
        // startGame has already paused the controller; 100 ms real time, then 200 ms more, must
        // leave the ball where it was.
        Thread.sleep(100);
        float stopped = activity.gameASD.ballASD.getY();
        Thread.sleep(200);
        assertEquals(stopped, activity.gameASD.ballASD.getY(), 0);

        // Resuming the activity alone does not restart the loop: it adds a "Resume" view, and the
        // ball stays still until that view is clicked.
        controller.resume();
        TextView resume = find(activity.mainFrame, TextView.class).stream()
                .filter(t -> t.getText().toString().equals("Resume")).findFirst().get();
        Thread.sleep(200);
        assertEquals(stopped, activity.gameASD.ballASD.getY(), 0);
        resume.performClick();
        // The click both removes the Resume view and restarts the loop, which waitFor sees as the
        // ball moving on.
        assertNull(resume.getParent());
        waitFor(() -> activity.gameASD.ballASD.getY() > stopped);
    }

    @Test
    public void rotationMeasuresTheScreenAgainAndRebuildsTheMenu() throws Exception {
        openGame();
        // Robolectric starts in portrait, so height exceeds width until the "+land" qualifier is
        // applied.
        assertTrue(activity.screenH > activity.screenW);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertTrue(activity.screenW > activity.screenH);
        // The configuration change replaces the static menu instance rather than reusing the old
        // one.
        assertNotSame(menu, ActivityASD0.menuASD);
        View start = ActivityASD0.menuASD.start;
        // The start button is centred using integer maths; for example, width 800 and button width
        // 200 give a leftMargin of 300.
        assertEquals(activity.screenW / 2 - start.getLayoutParams().width / 2,
                ((FrameLayout.LayoutParams) start.getLayoutParams()).leftMargin);
    }
}
