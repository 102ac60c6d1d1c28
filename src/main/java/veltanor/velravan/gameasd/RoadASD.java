package veltanor.velravan.gameasd;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A road of size steps. fillRoad() lays the steps and the bonuses; bonusesCount is how many
 * bonuses it laid. Copy-on-write, because the game thread removes taken bonuses while the GL
 * thread draws them.
 */
public abstract class RoadASD {
    public int size;
    public RoadStepASD[] roadStepsASD;
    public CopyOnWriteArrayList<BonusASD> bonuses = new CopyOnWriteArrayList<>();
    public int bonusesCount;

    public RoadASD(int size) {
        this.size = size;
        fillRoad();
        bonusesCount = bonuses.size();
    }

    public abstract void fillRoad();
}
