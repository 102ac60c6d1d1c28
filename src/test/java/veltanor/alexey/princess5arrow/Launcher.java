package veltanor.alexey.princess5arrow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.BindException;
import java.net.URL;
import java.time.Duration;

import gameserver.GameServer;
import veltanor.velravan.gameasd.ActivityASD0;
import veltanor.velravan.gameasd.GLES.GameRendererASD;
import veltanor.velravan.gameasd.MenuASD;

/**
 * The game's start. Robolectric is its host here: it launches MainActivity, and this class does
 * what Android's GL thread does on a device, drawing frame after frame while the main looper
 * runs, until the menu is on screen; then it prints the texts the screen shows. Left out of the
 * default test run; start it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Starts the game-server stand-in on the port of the setting game_server.
     */
    public static GameServer startServer() throws IOException {
        return new GameServer(new URL(RuntimeEnvironment.getApplication().getString(R.string.game_server)).getPort());
    }

    public static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * What the GL thread does first: the surface is created, then sized to the screen.
     */
    public static void createSurface(MainActivity activity) {
        GameRendererASD renderer = activity.gameViewASD.gameRendererASD;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, activity.screenW, activity.screenH);
    }

    /**
     * Then a frame every 30 ms (the game loop's pace) while the main looper runs, until this
     * activity's menu is up.
     */
    public static MenuASD drawUntilMenu(MainActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!(ActivityASD0.menuASD != null && ActivityASD0.menuASD.mainActivity == activity)
                && System.currentTimeMillis() < end) {
            drawFrame(activity);
        }
        return ActivityASD0.menuASD;
    }

    public static void drawFrame(MainActivity activity) throws InterruptedException {
        activity.gameViewASD.gameRendererASD.onDrawFrame(null);
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0)
                System.out.println("  " + text);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }

    @Test
    public void start() throws Exception {
        GameServer server = null;
        try {
            server = startServer();
        } catch (BindException e) {
            System.out.println("The game server stand-in already runs on the setting's port: using it.");
        }
        try {
            MainActivity activity = launch().get();
            createSurface(activity);
            MenuASD menu = drawUntilMenu(activity);
            // the rates come from the server on a thread of their own
            for (int i = 0; i < 30 && menu.scrollView.getChildCount() == 0; i++)
                drawFrame(activity);
            System.out.println("On screen:");
            printTexts(activity.mainFrame);
        } finally {
            if (server != null)
                server.stop();
        }
    }
}
