package veltanor.velravan.gameasd;

/**
 * A short-lived sprite. Each step moves it by its speed, upward plus a small random spread, and
 * counts its time down; the game drops it at 0.
 */
public class MicroSpriteASD {
    public float x, y, z;
    public float[] color;
    public int time = 20;
    public float speedZ = .01f;
    public float speedX = (float) (Math.random() - .5) * .02f;
    public float speedY = (float) (Math.random() - .5) * .02f;

    public MicroSpriteASD(float x, float y, float z, float[] color) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.color = color;
    }

    public void step() {
        x += speedX;
        y += speedY;
        z += speedZ;
        time--;
    }
}
