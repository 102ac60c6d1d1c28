package veltanor.velravan.gameasd;

/**
 * A bonus lying on the road, with its size and RGBA colour.
 */
public class BonusASD {
    public float x, y, z;
    public float size;
    public float[] color;

    public BonusASD(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
