/*
 * Launches the activity with two passed levels saved and checks what is on screen before the GL
 * surface exists, while the loading screen draws, and once the menu is up.
 */
package veltanor.alexey.princess5arrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import velravan.alexey.my_util.Storage;
import veltanor.velravan.gameasd.GLES.GameRendererASD;

public class LaunchTest extends OnScreen {

    @Test
    public void launchShowsTheLoadingScreenThenTheMenu() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // levels 0 and 1 passed: level 0 with all its bonuses, level 1 with none of its three
        int allOfLevel0 = new Road(30).bonusesCount;
        Storage.setInt("level", app, 2);
        Storage.setInt("level_0", app, allOfLevel0);
        // With no level_1 score saved, level 1 scores 0 of its 3 bonuses.
        Storage.setInt("bonusesCount_1", app, 3);

        controller = Launcher.launch();
        activity = controller.get();
        assertSame(activity.mainFrame, activity.gameViewASD.getParent());
        // Before the menu, level 0's game is built and the score text shows no total.
        assertEquals(0, activity.gameASD.level);
        assertEquals("Score: 0", activity.score.getText().toString());

        Launcher.createSurface(activity);
        GameRendererASD renderer = activity.gameViewASD.gameRendererASD;
        assertNotNull(renderer.loading);
        menu = Launcher.drawUntilMenu(activity);
        // The loading screen lives only until drawUntilMenu sees the menu.
        assertNull(renderer.loading);

        assertEquals("Start", menu.start.getText().toString());
        assertEquals("Level", menu.levelText.getText().toString());
        // The menu's score sums the passed levels: allOfLevel0 plus 0.
        assertEquals("Score: " + allOfLevel0, activity.score.getText().toString());
        assertEquals("Enter your name", menu.nameEditText.getHint().toString());
        assertSame(menu.menuFrame, menu.scrollView.getParent());
        // the two locked cells' locks, then the settings and paint buttons
        assertEquals(4, find(menu.menuFrame, ImageView.class).size());

        // the picker: a spacer, one cell per unlocked level, two locked cells
        LinearLayout cells = (LinearLayout) menu.scrollableMenu.getChildAt(0);
        // Three unlocked cells: levels 0 and 1, and level 2, the saved current one.
        assertEquals(1 + 3 + 2, cells.getChildCount());
        TextView level0 = (TextView) cells.getChildAt(1), level1 = (TextView) cells.getChildAt(2);
        assertEquals("1", level0.getText().toString());
        assertEquals(Color.GREEN, level0.getCurrentTextColor());
        // Green marks level 0 with every bonus taken and red level 1 with none of three; the
        // unplayed level 2 is green too, and child 4 is a lock's image.
        assertEquals(Color.RED, level1.getCurrentTextColor());
        assertEquals(Color.GREEN, ((TextView) cells.getChildAt(3)).getCurrentTextColor());
        assertEquals(ImageView.class, cells.getChildAt(4).getClass());
    }
}
