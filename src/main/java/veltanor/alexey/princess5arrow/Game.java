/*
 * Builds one level: a Ball, and a Road of level*5+30 steps with colours seeded by the level
 * number, so a given level always gets the same colours. The bonus count is stored per level. Each
 * tick steps the ball first, then every micro sprite, dropping sprites whose time has run out.
 * Touch control flips the ball's turn direction, and disableControl detaches it when the ball
 * fails.
 */
package veltanor.alexey.princess5arrow;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import velravan.alexey.my_util.Storage;

import java.util.Random;

import veltanor.velravan.gameasd.GameASD;
import veltanor.velravan.gameasd.MicroSpriteASD;

public class Game extends GameASD {

    public float[] roadColor = {1,1,1,1};
    public float[] ballColor = {1,1,1,1};
    MainActivity mainActivity;

    public Game(MainActivity mainActivity, int level) {
        super(mainActivity, level);
        this.mainActivity = mainActivity;
        ballASD = new Ball(this);
        roadASD = new Road(level*5+30);
        // Seeding with the level repeats the colours for that level. Road channels fall in [0.5,
        // 1) and ball channels in [0, 1), and alpha stays 1.
        Random random = new Random(level);
        for (int i = 0; i < 3; i++) {
            roadColor[i] = random.nextFloat()*.5f+.5f;
            ballColor[i] = random.nextFloat();
        }
        // Nothing is stored when the road has no bonuses.
        if(roadASD.bonusesCount!=0)
            Storage.setInt("bonusesCount_"+level, mainActivity, roadASD.bonusesCount);
    }


    @Override
    public void enableControl() {
        mainActivity.mainFrame.setOnTouchListener(new ClickControl());
    }
    @Override
    public void disableControl() {
        mainActivity.mainFrame.setOnTouchListener(null);
    }
    @Override
    public void step() {
        ballASD.step();
        for (int i = 0; i < allMicroSprites.size(); i++) {
            MicroSpriteASD ms = allMicroSprites.get(i);
            ms.step();
            // Removal by index is followed by i-- so the sprite that shifts into slot i is not
            // skipped.
            if(ms.time<=0){
                allMicroSprites.remove(i);
                i--;
            }
        }
    }
    class ClickControl implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                // Only a press flips the direction, so holding a finger down does nothing more.
                // Every event is consumed.
                case MotionEvent.ACTION_DOWN:
                    ((Ball)mainActivity.gameASD.ballASD).turnRight = !((Ball)mainActivity.gameASD.ballASD).turnRight;
            }
            return true;
        }
    }
}
