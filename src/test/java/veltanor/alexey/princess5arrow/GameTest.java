/*
 * Plays the game through the launched activity: picking levels in the scrolling picker, turning
 * the ball by touch, taking a bonus, falling off the road and reaching its end. Each test sets the
 * ball's fields and calls game.step() itself, and waits for effects that come later, such as
 * sounds and the menu's return.
 */
package veltanor.alexey.princess5arrow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import velravan.alexey.my_util.Storage;
import veltanor.velravan.gameasd.ActivityASD0;
import veltanor.velravan.gameasd.BonusASD;
import veltanor.velravan.gameasd.GLES.GLES_Programs;

public class GameTest extends OnScreen {

    @Test
    public void pickingALevelBuildsItsGame() throws Exception {
        // The saved level is the one openGame builds.
        Storage.setInt("level", RuntimeEnvironment.getApplication(), 2);
        openGame();
        assertEquals(2, activity.gameASD.level);
        LinearLayout cells = (LinearLayout) menu.scrollableMenu.getChildAt(0);
        // Child 0 is a spacer, so child 2 is the cell of level 1.
        cells.getChildAt(2).performClick();
        assertEquals(1, activity.gameASD.level);
        assertEquals(35, activity.gameASD.roadASD.size);
        // The road colour equals that of a freshly made level-1 Game, so nothing of level 2's
        // colour is kept.
        assertArrayEquals(new Game(activity, 1).roadColor, ((Game) activity.gameASD).roadColor, 0);

        // dragged to 1.6 cells and let go, the picker snaps to level 2 and builds it
        int cell = cells.getChildAt(1).getWidth();
        // Lets the scroll started by the click run out before the drag is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        menu.scrollableMenu.scrollTo((int) (cell * 1.6f), 0);
        touch(menu.scrollableMenu, MotionEvent.ACTION_UP, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 1.6 cells is nearer 2 than 1, so the picker settles at 2 × cell, the cell of level 2;
        // child 1's width is taken as every cell's.
        assertEquals(2 * cell, menu.scrollableMenu.getScrollX());
        assertEquals(2, activity.gameASD.level);
        assertEquals(40, activity.gameASD.roadASD.size);
    }

    @Test
    public void playingTurnsAndTakesBonuses() throws Exception {
        Game game = startGame();
        Ball ball = (Ball) game.ballASD;
        // The score reads taken over laid, here 0 over the road's bonusesCount.
        assertEquals("Score: 0/" + game.roadASD.bonusesCount, activity.score.getText().toString());

        boolean heading = ball.turnRight;
        // Each touch down flips turnRight, so two touches bring back the first heading.
        touch(activity.mainFrame, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(!heading, ball.turnRight);
        touch(activity.mainFrame, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(heading, ball.turnRight);

        BonusASD bonus = game.roadASD.bonuses.get(0);
        // With the ball on the bonus's x and y, a single step takes it.
        ball.x = bonus.x;
        ball.y = bonus.y;
        game.step();
        assertEquals(1, game.levelScore);
        assertFalse(game.roadASD.bonuses.contains(bonus));
        assertEquals(bonus, ball.bonusesHave.get(0));
        assertEquals("Score: 1/" + game.roadASD.bonusesCount, activity.score.getText().toString());
        // Taking it raises levelScore, moves the bonus from the road to the ball, updates the
        // score text and adds at least ten sprites.
        assertTrue(game.allMicroSprites.size() >= 10);
        waitFor(() -> sounds().wasResourcePlayed(R.raw.bonus));
    }

    @Test
    public void leavingTheRoadLosesTheGame() throws Exception {
        Game game = startGame();
        Ball ball = (Ball) game.ballASD;
        // At x = -5 the ball is off the road, so within 100 steps the game ends with the ball
        // fallen below z = -1.
        ball.x = -5;
        for (int i = 0; i < 100 && !game.isGameOver; i++)
            game.step();
        assertTrue(game.isGameOver);
        assertTrue(ball.z < -1);
        float[] drop = activity.gameViewASD.gameRendererASD.bg_short.dropCurrent;
        assertTrue(drop[0] < -4);
        assertTrue(GLES_Programs.ProgramWaterTexturedNoLight.power > .9f);
        waitFor(() -> sounds().wasResourcePlayed(R.raw.bul));

        // after the game-over pause: the loaded ad is shown and the menu comes back
        waitFor(() -> ActivityASD0.menuASD != null && ActivityASD0.menuASD != menu);
        // A new menu object means the pause is over; the game is stopped and one interstitial has
        // been shown.
        assertFalse(game.isStarted);
        assertEquals(1, logs("InterstitialAd").size());
    }

    @Test
    public void reachingTheLastTileWinsTheLevel() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Game game = startGame();
        game.levelScore = 2;
        RoadStep last = (RoadStep) game.roadASD.roadStepsASD[game.roadASD.size - 1];
        Ball ball = (Ball) game.ballASD;
        // Just inside the last step with heading 0, one step ends the game as a win: levelScore 2
        // is saved as level_0 and level 1 is unlocked.
        ball.x = last.x + .01f;
        ball.y = last.y + .01f;
        ball.turnZ = 0;
        game.step();
        assertTrue(game.isGameOver);
        waitFor(() -> ActivityASD0.menuASD != null && ActivityASD0.menuASD != menu);
        assertEquals(2, Storage.getInt("level_0", app));
        assertEquals(1, Storage.getInt("level", app));
        assertTrue(sounds().wasResourcePlayed(R.raw.win));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        LinearLayout cells = (LinearLayout) ActivityASD0.menuASD.scrollableMenu.getChildAt(0);
        // A spacer, the two unlocked levels and two locked cells.
        assertEquals(1 + 2 + 2, cells.getChildCount());
        assertNotSame(game, activity.gameASD);
    }
}
