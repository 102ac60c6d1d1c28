package veltanor.alexey.princess5arrow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import veltanor.velravan.gameasd.MenuASD;
import veltanor.velravan.gameasd.SoundsASD;

/**
 * Tests that start the game as the Launcher does; the game loop is stopped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OnScreen {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected MenuASD menu;

    protected void openGame() throws InterruptedException {
        controller = Launcher.launch();
        activity = controller.get();
        Launcher.createSurface(activity);
        menu = Launcher.drawUntilMenu(activity);
    }

    /**
     * Starts a game from the menu, lets the game loop move the ball, then pauses the activity,
     * which stops the loop: the test steps the game by hand from there.
     */
    protected Game startGame() throws InterruptedException {
        openGame();
        Game game = (Game) activity.gameASD;
        menu.start.performClick();
        waitFor(() -> game.ballASD.getY() > .05f);
        controller.pause();
        return game;
    }

    @After
    public void stopGameLoop() {
        if (controller != null)
            controller.pause();
    }

    /**
     * Runs the main looper until the condition holds; the game's own threads sleep in real time.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    protected ShadowSoundPool sounds() {
        try {
            Field soundPool = SoundsASD.class.getDeclaredField("soundPool");
            soundPool.setAccessible(true);
            return shadowOf((SoundPool) soundPool.get(activity.soundsASD));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    /**
     * The views of the given kind under view, in drawing order.
     */
    protected static <T extends View> List<T> find(View view, Class<T> kind) {
        List<T> found = new ArrayList<>();
        if (kind.isInstance(view))
            found.add(kind.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(find(((ViewGroup) view).getChildAt(i), kind));
        return found;
    }
}
