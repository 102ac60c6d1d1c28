/*
 * Game view that keeps the activity and installs a MyRenderer built from it when the base view
 * asks for a renderer.
 */
package veltanor.alexey.princess5arrow.GLES;

import veltanor.alexey.princess5arrow.MainActivity;
import veltanor.velravan.gameasd.GLES.GameViewASD;

public class MyGameView extends GameViewASD {
    MainActivity activity;

    public MyGameView(MainActivity act) {
        super(act);
        activity = act;
        initialization();
    }

    @Override
    public void createRenderer() {
        gameRendererASD = new MyRenderer(activity);
    }
}
