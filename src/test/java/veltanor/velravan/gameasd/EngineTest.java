/*
 * Tests engine parts that sit under the game. The first test installs a recording default handler,
 * then crashes another thread, the game loop thread and, by a direct call, the main thread,
 * checking what is logged, what restarts and what is handed on. The second test calls engine APIs
 * that no screen uses: ChoiceASD selection, loading a sound, scaling a bitmap from a file, and the
 * screen-space Cube drawn by two GLES programs.
 */
package veltanor.velravan.gameasd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import velravan.alexey.my_util.Storage;
import velravan.alexey.my_util.UtilMetods;
import veltanor.alexey.princess5arrow.Launcher;
import veltanor.alexey.princess5arrow.OnScreen;
import veltanor.velravan.gameasd.GLES.GLES_Programs;
import veltanor.velravan.gameasd.GLES.GameRendererASD;
import veltanor.velravan.gameasd.GLES.GameViewASD;

public class EngineTest extends OnScreen {

    @Test
    public void anUncaughtExceptionIsReportedAndADeadLoopStartedAgain() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // This handler is set before the game starts, so it becomes the earlier handler that the
        // app's own handler can pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        startGame();
        ActivityASD0 game = activity;
        // Pausing ends the timer thread; the checks below rely on it being dead.
        waitFor(() -> !game.timer.isAlive());

        // another thread's crash while paused is reported, and the paused loop stays stopped
        Thread crasher = new Thread(() -> {
            throw new IllegalStateException("test crash");
        }, "crasher");
        crasher.start();
        // join returns only after the thread's uncaught-exception handler has run, so the logs are
        // already written.
        crasher.join();
        assertTrue(logs("ERROR").get(0).startsWith("uncaughtException in thread: crasher"));
        assertTrue(logs("Analytics").stream().anyMatch(m -> m.contains("ERROR: uncaughtException in thread: crasher")));
        // A crash reported while paused must not bring the stopped loop back.
        assertFalse(game.timer.isAlive());

        // the loop's own crash: a new loop goes on with the game
        controller.resume();
        GameViewASD view = game.gameViewASD;
        // The replacement view puts the real one back and then throws, so the gameControl loop
        // crashes exactly once and the next loop renders normally.
        game.gameViewASD = new GameViewASD(game) {
            @Override
            public void requestRender() {
                game.gameViewASD = view;
                throw new IllegalStateException("render crash");
            }
        };
        find(game.mainFrame, TextView.class).stream()
                .filter(t -> t.getText().toString().equals("Resume")).findFirst().get().performClick();
        waitFor(() -> logs("ERROR").size() == 2);
        assertTrue(logs("ERROR").get(1).startsWith("uncaughtException in thread: gameControl"));
        float crashed = game.gameASD.ballASD.getY();
        // Ball movement after the crash shows that a new loop carried on with the game.
        waitFor(() -> game.gameASD.ballASD.getY() > crashed);

        // the main thread's crash goes on to the handler there before, which ends the app
        IllegalStateException uiCrash = new IllegalStateException("ui crash");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), uiCrash);
        // handedOn holds only the main-thread crash, so the crashes of crasher and gameControl
        // were handled without being passed on.
        assertEquals(List.of(uiCrash), handedOn);
    }

    @Test
    public void engineCallsThatNoScreenUses() throws Exception {
        // No surface is created: these calls need only the activity.
        controller = Launcher.launch();
        activity = controller.get();

        ChoiceASD choice = new ChoiceASD(activity, 700, 500);
        int[] target = {-1};
        // Select is an inner class of ChoiceASD; the picked index is written into target[0] and
        // saved under "water".
        ChoiceASD.Select select = choice.new Select(new int[]{R.drawable.bg0, R.drawable.bg1, R.drawable.bg2}, target, "water");
        select.choiceImages[1].performClick();
        assertEquals(1, target[0]);
        assertEquals(1, Storage.getInt("water", activity));
        assertEquals(0x9900ff00, ((ColorDrawable) select.choiceImages[1].getBackground()).getColor());
        // Only the clicked image gets the highlight background; the others stay transparent.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) select.choiceImages[0].getBackground()).getColor());

        int sound = activity.soundsASD.loadSound(veltanor.alexey.princess5arrow.R.raw.bul);
        // The returned id is the one then passed to playSound.
        assertEquals(3, sound);
        activity.soundsASD.playSound(sound);
        waitFor(() -> sounds().wasResourcePlayed(veltanor.alexey.princess5arrow.R.raw.bul));

        File file = new File(activity.getFilesDir(), "picture.png");
        Bitmap blue = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The 4×4 PNG is scaled to the requested 10×20, and a solid colour stays the same at any
        // pixel.
        Bitmap scaled = UtilMetods.getBitmapFromFile(activity, file.getPath(), 10, 20);
        assertEquals(10, scaled.getWidth());
        assertEquals(20, scaled.getHeight());
        assertEquals(Color.BLUE, scaled.getPixel(5, 5));
        // A path with no file gives null rather than an exception.
        assertNull(UtilMetods.getBitmapFromFile(activity, file.getPath() + ".missing", 10, 20));

        // the screen-space cube: Mesh_Short's cube in float units
        GameRendererASD.Cube cube = activity.gameViewASD.gameRendererASD.new Cube(new float[]{1, 1, 1, 1});
        // 6 faces × 6 vertices (two triangles each) × 3 coordinates gives 108.
        assertEquals(6 * 6 * 3, cube.mVertexCoords.capacity());
        assertEquals(-.5f, cube.mVertexCoords.get(0), 0);
        assertEquals(1, cube.mNormalCoords.get(2), 0);
        GLES_Programs.ProgramTextured5Lights lights = new GLES_Programs.ProgramTextured5Lights(activity);
        // The lit program is made current before it draws; the test only checks that these draw
        // calls return without throwing.
        lights.useProgram();
        lights.drawMeshInScreenPosition(cube, 0, 0, 0, 1, 1, 1);
        new GLES_Programs.ProgramTexturedNoLight(activity).drawMeshInScreenPosition(cube, 0, 0, 0, 1, 1, 1);
    }
}
