package veltanor.velravan.gameasd;

/**
 * The player's ball: position, roll (turnX) and heading (turnZ) in degrees, and size. step() runs
 * once per frame of the game loop.
 */
public class BallASD {
    public float x, y, z;
    public float turnX, turnZ;
    public float size;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public void step() {
    }
}
