package veltanor.velravan.gameasd;

/**
 * One step of the road: the centre of its top and its type.
 */
public class RoadStepASD {
    public float x, y, z;
    public int type;

    public RoadStepASD(float x, float y, float z, int type) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
    }
}
