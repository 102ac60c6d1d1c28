/*
 * Holds shared game state that the activity's loop thread advances through step. step moves the
 * ball unless the game is over, then steps each micro sprite and drops those whose time has run
 * out. winASD and gameOverASD set isGameOver at once, then on a separate thread wait, clear
 * isStarted and show the menu. A win also saves the best score and unlocks the next level. ballASD
 * must be set before step runs.
 */
package veltanor.velravan.gameasd;

import android.util.Log;

import velravan.alexey.my_util.Storage;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public abstract class GameASD {
    public RoadASD roadASD;
    public BallASD ballASD;
    public int mapWidth = 12;
    public int gameOverDelay = 3;
    /**
     * Read by the activity loop each frame and cleared by the win and game-over threads.
     */
    public boolean isStarted;
    public boolean isGameOver;
    public int levelScore = 0;
    public int level;
    public CopyOnWriteArrayList<MicroSpriteASD> allMicroSprites = new CopyOnWriteArrayList<>();
    ActivityASD0 activityASD0;

    public GameASD(ActivityASD0 mainActivity, int level) {
        activityASD0 = mainActivity;
        this.level = level;
        Log.i("", "new game" + level + Arrays.toString(Thread.currentThread().getStackTrace()));
    }

    public void step() {
        if (!isGameOver)
            ballASD.step();
        for (int i = 0; i < allMicroSprites.size(); i++) {
            MicroSpriteASD ms = allMicroSprites.get(i);
            ms.step();
            // Decrementing i after removal makes the element that shifts into slot i be stepped in
            // the same pass, e.g. removing index 2 of 5 moves the old index 3 into 2.
            if (ms.time <= 0) {
                allMicroSprites.remove(i);
                i--;
            }
        }
    }

    public void winASD() {
        isGameOver = true;

        Thread winThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Keeps the better of this run's score and the one already stored for this level.
                Storage.setInt("level_" + level, activityASD0, Math.max(levelScore, Storage.getInt("level_" + level, activityASD0)));
                activityASD0.soundsASD.playSound(SoundsASD.WIN);
                try {
                    // During this wait isStarted is still true, so the loop keeps stepping sprites
                    // while the ball stays still.
                    TimeUnit.SECONDS.sleep(3);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }
                isStarted = false;
                activityASD0.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("", "win");
                        // Unlocks level + 1 but never lowers the stored value, e.g. replaying
                        // level 1 with 4 stored keeps 4.
                        Storage.setInt("level", activityASD0, Math.max(level + 1, Storage.getInt("level", activityASD0)));
                        activityASD0.myServices.askFeedback();
                    }
                });
                activityASD0.showMenu();
            }
        });
        winThread.start();
    }

    public abstract void disableControl();

    public abstract void enableControl();

    public void gameOverASD() {
        isGameOver = true;

        Thread goThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupted wait is only logged, and the game-over steps still follow.
                    TimeUnit.SECONDS.sleep(gameOverDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                isStarted = false;
                // The ad is shown before the menu is rebuilt.
                activityASD0.myServices.adsControl.showAD();
                activityASD0.showMenu();
            }
        });
        goThread.start();
    }

}
