/*
 * Road step with side length size, centred on x and y.
 */
package veltanor.alexey.princess5arrow;

import veltanor.velravan.gameasd.RoadStepASD;

public class RoadStep extends RoadStepASD{
    public float size;
    public RoadStep(float x, float y, float z, int type, float size) {
        super(x, y, z, type);
        this.size = size;
    }
}
