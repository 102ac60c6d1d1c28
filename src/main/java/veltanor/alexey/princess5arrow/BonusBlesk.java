/*
 * Sparkle sprite that lives 30 ticks, doubles the base vertical speed and spins by a random rate
 * in [-2, 2) per step.
 */
package veltanor.alexey.princess5arrow;

import veltanor.velravan.gameasd.MicroSpriteASD;

public class BonusBlesk extends MicroSpriteASD {
    public float zTurnSpeed;
    public float zTurn;
    public BonusBlesk(float x, float y, float z, float[] color) {
        super(x, y, z, color);
        time = 30;
        speedZ*=2;
        zTurnSpeed = (float)(-2+4*Math.random());
    }
    @Override
    public void step(){
        super.step();
        zTurn += zTurnSpeed;
    }
}
