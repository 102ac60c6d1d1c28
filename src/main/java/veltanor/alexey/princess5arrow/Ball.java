/*
 * Moves the player ball one tick at a time along its heading turnZ and keeps a trail of past
 * positions in stepsQueue. Each tick it checks whether the ball still stands on a road step,
 * collects bonuses and detects the win square on the final step. Once it leaves the road, it falls
 * with growing speed until the game ends. It shares state with Game: the road, the bonus list,
 * levelScore and allMicroSprites. turnRight is flipped from the touch listener, which is why it is
 * volatile.
 */
package veltanor.alexey.princess5arrow;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import veltanor.velravan.gameasd.BallASD;
import veltanor.velravan.gameasd.BonusASD;
import veltanor.velravan.gameasd.MicroSpriteASD;
import veltanor.velravan.gameasd.SoundsASD;

public class Ball extends BallASD{
    Game game;
    public float stepDistanse;
    int currentStepId;
    public int lastValidStep;
    float zSpeed = 0.1f;
    volatile boolean turnRight;
    public LinkedList<Tail> stepsQueue = new LinkedList<>();
    public float tailDist = .3f;
    public CopyOnWriteArrayList<BonusASD> bonusesHave = new CopyOnWriteArrayList<>();
    boolean failed, dropped;
    private float overStep =.05f;

    public Ball(Game game) {
        this.game = game;
        size = .2f;
        z = .5f;
        turnZ = 0;

        // Forward speed grows with the level: level 0 gives .03 per tick and level 10 gives .035.
        // zSpeed starts equal to it, so the first fall step matches the forward step.
        stepDistanse = .03f +.0005f * game.level;
        zSpeed = stepDistanse;
    }
    @Override
    public void step(){
        if(!game.isGameOver) {
            // turnZ is in degrees: 0 moves along +y and 90 along +x. Movement stops after game
            // over, but the trail and the fall keep updating.
            x += Math.sin(Math.toRadians(turnZ)) * stepDistanse;
            y += Math.cos(Math.toRadians(turnZ)) * stepDistanse;
        }
        // Heading is clamped to [-10, 100] and changes by stepDistanse*100 per tick, for example 3
        // degrees per tick at level 0.
        if(turnRight)
            turnZ = Math.min(100, turnZ + stepDistanse * 100);
        else
            turnZ = Math.max(-10, turnZ - stepDistanse * 100);
        stepsQueue.addFirst(new Tail(x, y, z, turnX, turnZ));
        // This bounds the trail length: with stepDistanse .03 and levelScore 0 the limit is .3, so
        // the queue settles at 10 entries, because 11*.03 = .33 exceeds it.
        if (stepsQueue.size() * stepDistanse > (game.levelScore+1) * tailDist)
            stepsQueue.removeLast();
        // Once failed is set, isValidStep is no longer called, so the ball cannot land back on the
        // road.
        if (!failed && isValidStep()) {
            RoadStep lastStep = (RoadStep) game.roadASD.roadStepsASD[game.roadASD.size - 1];
            // The level is won only inside the final step's square and past its centre in x or y.
            if (Math.abs(x - lastStep.x) < lastStep.size / 2 && Math.abs(y - lastStep.y) < lastStep.size / 2)
                if(!game.isGameOver)
                    if (x > lastStep.x || y > lastStep.y)
                        game.winASD();
            // The last index the ball stood on lets goOutWall look at the step that follows it.
            lastValidStep = currentStepId;
            checkBonuses();
            if (!bonusesHave.isEmpty())
                game.allMicroSprites.add(new BonusBlesk(lastStep.x, lastStep.y, .5f + lastStep.z, bonusesHave.get((int) (bonusesHave.size() * Math.random())).color));
        } else {
            game.disableControl();
            failed = true;
            // The fall accelerates because zSpeed grows by 10% per tick, and the tilt turnX grows
            // with it.
            z-=zSpeed;
            zSpeed*=1.1f;
            turnX+=zSpeed*60;
            goOutWall();
        }
        // dropped makes the drop mark and the fail sound happen only once, when z first goes below
        // 0.
        if(z<0&&!dropped) {
            game.mainActivity.gameViewASD.gameRendererASD.bg_short.addDrop(x, y);
            game.mainActivity.soundsASD.playSound(SoundsASD.FAIL);
            dropped=true;
        }
        // Game over waits until z is below -1, so the fall stays visible for several ticks.
        if(z < -1&&!game.isGameOver)
            game.gameOverASD();
    }

    /**
     * Looks only at the step directly after lastValidStep, because the loop runs at most once. If
     * the ball is close to that step, the heading snaps to 100 when the step lies further ahead in
     * y than in x, and to -10 otherwise.
     */
    private void goOutWall(){
        for (int i = lastValidStep+1; i < lastValidStep+2 && i< game.roadASD.size; i++) {
            RoadStep step = (RoadStep) game.roadASD.roadStepsASD[i];
            if(step.y-y<step.size/2+size/2&&step.x-x<step.size/2+size/2)
                if(step.y-y>step.x-x)
                    turnZ = 100;
                else
                    turnZ = -10;
        }
    }

    /**
     * Tests each road bonus with a circle overlap. On a hit it removes the bonus, steps i back so
     * the next bonus is not skipped, raises the score, adds ten sparkles and puts the bonus at the
     * front of bonusesHave.
     */
    private void checkBonuses() {
        for (int i = 0; i < game.roadASD.bonuses.size(); i++) {
            BonusASD bonusASD = game.roadASD.bonuses.get(i);
            if(Math.hypot(x-bonusASD.x, y-bonusASD.y)< size /2+ bonusASD.size /2){
                game.roadASD.bonuses.remove(bonusASD);
                i--;

                game.mainActivity.soundsASD.playSound(SoundsASD.BONUS);
                game.levelScore++;
                game.mainActivity.updateScoreCurrentLevel();
                List<MicroSpriteASD> addIt = new ArrayList<>(50);
                for (int j = 0; j < 10; j++) {
                    MicroSpriteASD ms = new BonusBlesk(bonusASD.x, bonusASD.y, bonusASD.z, bonusASD.color);
                    addIt.add(ms);
                }
                game.allMicroSprites.addAll(addIt);

                bonusesHave.add(0, bonusASD);
            }
        }
    }

    /**
     * Scans forward from currentStepId and never goes back. A step counts if the ball is within
     * half its size plus overStep on both axes, for example 0.55 for a size-1 step. Past the end,
     * currentStepId stays at the road size, so every later call returns false at once.
     */
    private boolean isValidStep() {
        boolean result = false;
        while (currentStepId < game.roadASD.size) {
            if(Math.abs(x-game.roadASD.roadStepsASD[currentStepId].x)<=((RoadStep)game.roadASD.roadStepsASD[currentStepId]).size/2+overStep &&
                    Math.abs(y-game.roadASD.roadStepsASD[currentStepId].y)<=((RoadStep)game.roadASD.roadStepsASD[currentStepId]).size/2+overStep){
                result = true;
                break;
            } else
                currentStepId++;
        }
        if(!result)
            Log.d("Game", "fail");
        return result;
    }

    /**
     * One trail entry per tick, holding position and orientation, with the newest entry at the
     * head of stepsQueue.
     */
    public class Tail{
        public float x;
        public float y;
        public float z;
        public float turnX;
        public float turnZ;
        public Tail(float x, float y, float z, float turnX, float turnZ){
            this.x = x;
            this.y = y;
            this.z = z;
            this.turnX = turnX;
            this.turnZ = turnZ;
        }
    }
}
