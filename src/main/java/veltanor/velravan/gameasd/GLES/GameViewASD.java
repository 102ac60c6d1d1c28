package veltanor.velravan.gameasd.GLES;

import android.opengl.GLSurfaceView;

import veltanor.velravan.gameasd.ActivityASD0;

/**
 * The game's GL view. It draws only when asked: the game loop calls requestRender each frame.
 * Subclasses set what createRenderer needs, then call initialization().
 */
public class GameViewASD extends GLSurfaceView {
	public GameRendererASD gameRendererASD;
	ActivityASD0 activityASD0;

	public GameViewASD(ActivityASD0 activity) {
		super(activity);
		activityASD0 = activity;
	}

	public void initialization() {
		setEGLContextClientVersion(2);
		createRenderer();
		setRenderer(gameRendererASD);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void createRenderer() {
		gameRendererASD = new GameRendererASD(activityASD0);
	}
}
