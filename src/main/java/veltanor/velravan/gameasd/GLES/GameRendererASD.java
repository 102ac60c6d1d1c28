/*
 * Renders the game on a GLSurfaceView. onSurfaceCreated sets GL state, builds two shader programs
 * and a loading screen, then starts a thread that runs preLoadInNewThread and sets loading.ready
 * when it finishes. While loading is non-null, onDrawFrame draws the loading animation. Once ready
 * is seen, one frame runs loadInGLESThread on the GL thread, drops the loading screen, calls
 * activity.showMenu, and later frames call drawGame. onSurfaceChanged and setEye write the static
 * projection and view matrices shared through Program, both scaled by SHORT_SCALE; BG_SHORT tiles
 * background textures and feeds ripple values to static fields of ProgramWaterTexturedNoLight.
 */
package veltanor.velravan.gameasd.GLES;

import static android.opengl.GLES20.*;
import static veltanor.velravan.gameasd.GLES.GLES_Programs.SHORT_SCALE;
import static veltanor.velravan.gameasd.GLES.GLES_Programs.Program.mProjectionMatrix;
import static veltanor.velravan.gameasd.GLES.GLES_Programs.Program.mViewMatrix;

import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import velravan.alexey.my_util.Mesh;
import velravan.alexey.my_util.Mesh_Short;
import velravan.alexey.my_util.OBJMesh_Short;
import velravan.alexey.my_util.TextureHelper;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import veltanor.velravan.gameasd.ActivityASD0;
import veltanor.velravan.gameasd.R;
import veltanor.velravan.gameasd.GLES.GLES_Programs.Program;
import veltanor.velravan.gameasd.GLES.GLES_Programs.ProgramNoTextured1Light;
import veltanor.velravan.gameasd.GLES.GLES_Programs.ProgramWaterTexturedNoLight;

public class GameRendererASD implements GLSurfaceView.Renderer {

	public final float[] white = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };

	public ActivityASD0 activity;
	public int frame;

	public float[] eyePosition = new float[] { 0f, -8f, -1f };
	public float[] lookTo = new float[] { 0f, 0f, 0f };

	public float[] upVector = new float[] { 0f, 0f, 1f };
	/**
	 * Half-size of the near plane before the aspect ratios and SHORT_SCALE are applied in
	 * onSurfaceChanged.
	 */
	public float k = 0.05f;
	public float near = 0.1f, far = 2000;
	/**
	 * Choose which screen side onSurfaceChanged normalizes to 1; with neither set, both sides are
	 * divided by their mean.
	 */
	public boolean fitW, fitH;
	public float heightRatio, widthRatio;
	public Program currentProgram;
	public ProgramWaterTexturedNoLight programWaterTexturedNoLight;
	public ProgramNoTextured1Light programNoTextured1Light;
	public BG_SHORT bg_short;
	public Loading loading;

	public class Loading {
		/**
		 * Written by the loader thread and read by onDrawFrame on the GL thread; volatile makes
		 * the write visible across threads.
		 */
		protected volatile boolean ready;
		public float progress = 0;
		float progressSlow = 0;
		/**
		 * Field initializers of this inner class read the outer activity, so Loading must be built
		 * after the constructor has set it.
		 */
		Mesh_Short asd = new OBJMesh_Short(activity, R.xml.asd_short, new float[] { 1f, 1f, 0f, 1f });
		Mesh_Short games;
		OBJMesh_Short[] loadingLetters;
		OBJMesh_Short line;

		public Loading() {
			asd.createFloatBuffers();

			games = new OBJMesh_Short(activity, R.xml.games_short, new float[] { 1f, 0f, 0f, 1f });
			games.createFloatBuffers();

			line = new OBJMesh_Short(activity, R.xml.line_short, new float[] { 1f, 0f, 0f, 1f });
			line.createFloatBuffers();

			int[] letterIds = { R.xml.l_short, R.xml.o_short, R.xml.a_short, R.xml.d_short, R.xml.i_short, R.xml.n_short,
					R.xml.g_short, R.xml.dot0_short, R.xml.dot1_short, R.xml.dot2_short };
			loadingLetters = new OBJMesh_Short[letterIds.length];
			for (int i = 0; i < letterIds.length; i++) {
				loadingLetters[i] = new OBJMesh_Short(activity, letterIds[i], new float[] { 1f, 0f, 0f, 1f });
				loadingLetters[i].createFloatBuffers();
			}
		}

		public void draw() {
			// Eases toward progress by a fifth of the gap per frame: with progress 1 from 0 it
			// goes 0.2, 0.36, 0.488 and so on.
			progressSlow += (progress - progressSlow) / 5f;
			
			programNoTextured1Light.useProgram();
			currentProgram = programNoTextured1Light;
			setEye();
			
			// Milliseconds divided by 10 give 100 degrees of spin per second; the modulo, one
			// turn, keeps the value small enough for a float to hold each millisecond.
			float tr = System.currentTimeMillis() % 3600L / 10f;
			
			programNoTextured1Light.resetModelMatrix();
			programNoTextured1Light.rotate(0, 0, tr);
			programNoTextured1Light.rotate(90, 0, 0);
			programNoTextured1Light.drawMesh(asd);
			
			programNoTextured1Light.resetModelMatrix();
			programNoTextured1Light.rotate(0, 0, -tr);
			programNoTextured1Light.rotate(90, 0, 0);
			programNoTextured1Light.drawMesh(games);
			
			for (int i = 0; i < loadingLetters.length; i++) {
				OBJMesh_Short l = loadingLetters[i];
					programNoTextured1Light.resetModelMatrix();
					// Letter i starts rising only after progressSlow*10 passes i, by 3 units per
					// unit past it: at progressSlow 0.5, letter 3 sits at 6 and letters 5 to 9
					// stay at 0.
					programNoTextured1Light.move(0, Math.max(0, (progressSlow*10-(i)))*3, 0);
					programNoTextured1Light.rotate(90, 0, 0);
					// The (10-i)/20 offset turns earlier letters green first: at progressSlow 0,
					// letter 0 is half red and half green, while letter 9 is 0.95 red.
					l.color[0] = Math.max(0, 1 - (progressSlow+ (10-(i))/20f));
					l.color[1] = Math.min(1, progressSlow+(10-(i))/20f);
					programNoTextured1Light.drawMesh(l);
				
			}
			programNoTextured1Light.resetModelMatrix();
			// The bar stretches in x from width 0 to full as progressSlow goes from 0 to 1, while
			// its centre slides from -2 to 0.15.
			programNoTextured1Light.move(-2+progressSlow*2.15f, 0, 0);
			
			programNoTextured1Light.postScale(progressSlow, 1, 1);
			programNoTextured1Light.rotate(90, 0, 0);
			line.color[0] = Math.max(0, 1 - progressSlow);
			line.color[1] = Math.min(1, progressSlow);
			programNoTextured1Light.drawMesh(line);
		}

	}

	public GameRendererASD(ActivityASD0 mActivity) {
		Log.d("GLES", "MapRenderer");
		activity = mActivity;
	}

	public void onSurfaceCreated(GL10 unused, EGLConfig config) {

		Log.d("GLES", "onSurfaceCreated.");

		glClearColor(0f, 0f, 0f, 0f);

		// set CULL
		glEnable(GL_CULL_FACE);
		// depth test on
		glEnable(GL_DEPTH_TEST);
		// blending on
		glEnable(GL_BLEND);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

		// set GLES programs
		programWaterTexturedNoLight = new ProgramWaterTexturedNoLight(activity);
		programNoTextured1Light = new ProgramNoTextured1Light(activity);

		// Built after the programs because draw uses programNoTextured1Light, and before the
		// thread starts, which may set ready at any time.
		loading = new Loading();

		// preLoadInNewThread is empty here, so ready is set almost at once and the loading screen
		// may show for only a frame or two.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Log.d("Renderer", "preLoadAll3DModelsInNewThread start");
				preLoadInNewThread();
				Log.d("Renderer", "preLoadAll3DModelsInNewThread end");
				loading.ready = true;
			}
		});
		thread.setName("models loader");
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	public void preLoadInNewThread() {
	}

	public void loadInGLESThread() {

	}

	public void onSurfaceChanged(GL10 unused, int width, int height) {

		Log.d("GLES", "onSurfaceChanged width" + width + "   height" + height);

		glViewport(0, 0, width, height);

		// For 1080x1920 with neither flag, mid is 1500, giving widthRatio 0.72 and heightRatio
		// 1.28; with fitW, widthRatio is 1 and heightRatio is about 1.78.
		if (fitW) {
			widthRatio = 1;
			heightRatio = height * 1f / width;
		} else if (fitH) {
			widthRatio = width * 1f / height;
			heightRatio = 1;
		} else {
			int mid = (width + height) / 2;
			widthRatio = width * 1f / mid;
			heightRatio = height * 1f / mid;
		}

		// for projection matrix
		float leftK = -k * widthRatio;
		float rightK = k * widthRatio;
		float bottomK = -k * heightRatio;
		float topK = k * heightRatio;

		// Scaling the sides, near and far by one factor keeps the field of view unchanged while
		// matching the SHORT_SCALE units used by setEye.
		leftK *= SHORT_SCALE;
		rightK *= SHORT_SCALE;

		bottomK *= SHORT_SCALE;
		topK *= SHORT_SCALE;

		float nearK = near * SHORT_SCALE, farK = far * SHORT_SCALE;
		Matrix.frustumM(mProjectionMatrix, 0, leftK, rightK, bottomK, topK, nearK, farK);

		setEye();

	}

	public void setEye() {
		// Eye and target are positions, so they are scaled by SHORT_SCALE; the up vector is only a
		// direction and stays as it is.
		Matrix.setLookAtM(mViewMatrix, 0, eyePosition[0] * SHORT_SCALE, eyePosition[1] * SHORT_SCALE,
				eyePosition[2] * SHORT_SCALE, lookTo[0] * SHORT_SCALE, lookTo[1] * SHORT_SCALE, lookTo[2] * SHORT_SCALE,
				upVector[0], upVector[1], upVector[2]);

	}

	public void onDrawFrame(GL10 glUnused) {

		// Frame work runs while holding the renderer's monitor, so other code locking on this
		// renderer cannot change its state mid-frame.
		synchronized (this) {
			frame++;

			// Clearing ready and nulling loading make this hand-off run only once;
			// loadInGLESThread runs here because this is the GL thread.
			if (loading != null && loading.ready) {
				loading.ready = false;
				Log.d("Renderer", "loadTexturesInGLESThread start");
				loadInGLESThread();
				loading = null;
				activity.showMenu();
				Log.d("Renderer", "loadTexturesInGLESThread end");
			}

			glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

			if (loading != null) {
				loading.draw();
			} else {
				try {
					drawGame();
				} catch (Exception e) {
					String message = "Exception in Renderer: ";

					if (e != null) {
						StringWriter errors = new StringWriter();
						e.printStackTrace(new PrintWriter(errors));

						// Keeps the trace from the first "Caused by" onward, or the whole trace if
						// there is none, before logging it and sending it as an analytics event.
						int from = errors.toString().indexOf("Caused by");
						if (from < 0)
							from = 0;
						message += errors.toString().substring(from);
					}
					Log.e("ERROR", message);
					activity.myServices.sendAnalyticsEvent("ERROR", message);
					// Ends this frame only; the next frame calls drawGame again.
					return;
				} catch (Error e) {
					String message = "Exception in Renderer: ";

					if (e != null) {
						StringWriter errors = new StringWriter();
						e.printStackTrace(new PrintWriter(errors));

						int from = errors.toString().indexOf("Caused by");
						if (from < 0)
							from = 0;
						message += errors.toString().substring(from);
					}
					Log.e("ERROR", message);
					activity.myServices.sendAnalyticsEvent("ERROR", message);
					return;
				}
			}
		}
	}

	public void drawGame() {
	}

	public class BG_SHORT {

		public float[] dropCurrent = new float[2];
		public float[] color;
		private int[] bgTextures;
		public int imagesX = 1, imagesY = 1;
		public int BG_SIZE = 8;
		/**
		 * Initialized before the constructor body runs, so it receives color while color is still
		 * null; draw assigns square_Short.color on each call.
		 */
		Square_Short square_Short = new Square_Short(color);

		public BG_SHORT(int[] texturesId) {
			dropCurrent[0] = 0.5f;
			dropCurrent[1] = 0.82f;
			color = white;
			bgTextures = new int[texturesId.length];
			for (int i = 0; i < texturesId.length; i++) {
				try {
					// A failed load is only printed and leaves 0 in that slot; the first texture
					// becomes TextureHelper.defTexture only if its id is positive.
					bgTextures[i] = TextureHelper.loadTexture(activity, texturesId[i]);
					glGenerateMipmap(GL_TEXTURE_2D);
				} catch (Error e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (i == 0 && bgTextures[i] > 0)
					TextureHelper.defTexture = bgTextures[i];
			}
		}

		public void addDrop(float X, float Y) {

			dropCurrent[0] = X;
			dropCurrent[1] = Y;

			// Restarts the ripple at full strength; draw multiplies it by 0.998 each frame, so
			// after 500 frames it is about 0.37.
			ProgramWaterTexturedNoLight.power = 1;
		}

		public void draw(int textureID) {
			ProgramWaterTexturedNoLight.power *= 0.998f;
			// The modulo wraps any textureID onto the loaded textures.
			square_Short.setTexture(bgTextures[textureID % bgTextures.length]);
			square_Short.color = color;

			// Yields a value in (0, 2π] that falls as time passes and wraps about every 62.8
			// seconds, since 2π times 10000 ms is about 62832 ms.
			ProgramWaterTexturedNoLight.time = (float) (2 * Math.PI + (-System.currentTimeMillis()
					% 1000000000L / 10000f % (2 * Math.PI)));
			// x walks rows (imagesY) and y walks columns (imagesX), so the grid is centred on the
			// tile that holds lookTo.
			for (int x = 0; x < imagesY; x++) {
				for (int y = 0; y < imagesX; y++) {
					// Converts the drop position into the texture coordinates of the tile being
					// drawn, shifting by one for each tile step away from the centre.
					ProgramWaterTexturedNoLight.dropX = 0.5f + dropCurrent[0] / BG_SIZE - y
							- (int) (lookTo[0] / BG_SIZE) + imagesX / 2;
					ProgramWaterTexturedNoLight.dropY = 0.5f - dropCurrent[1] / BG_SIZE + x
							+ (int) (lookTo[1] / BG_SIZE) - imagesY / 2;

					// With BG_SIZE 8, lookTo[0] 19 and imagesX 3, the base is 16 and the tiles sit
					// at x = 8, 16 and 24.
					float xf = ((int) lookTo[0] / BG_SIZE) * BG_SIZE + (y - imagesX / 2) * BG_SIZE, yf = ((int) lookTo[1] / BG_SIZE)
							* BG_SIZE + (x - imagesY / 2) * BG_SIZE;
					// Uses whichever program is current, so the caller must select and use one
					// before calling draw.
					currentProgram.resetModelMatrix();
					currentProgram.move(xf, yf, 0);
					currentProgram.postScale(BG_SIZE, BG_SIZE, 1);
					currentProgram.drawMesh(square_Short);
				}
			}
		}

	}

	/**
	 * Float-vertex square built from the primitive data defined on Mesh_Short.
	 */
	public class Square extends Mesh {
		public Square(float[] color) {
			super(color);
			loadPrimitive(Mesh_Short.SQUARE);
		}
	}

	public class Cube extends Mesh {
		public Cube(float[] color) {
			super(color);
			loadPrimitive(Mesh_Short.CUBE);
		}
	}

	/**
	 * Square whose vertices use the Mesh_Short format, as BG_SHORT draws it.
	 */
	public class Square_Short extends Mesh_Short {
		public Square_Short(float[] color) {
			super(color);
			loadPrimitive(SQUARE);
		}
	}

	public class Cube_Short extends Mesh_Short {
		public Cube_Short(float[] color) {
			super(color);
			loadPrimitive(CUBE);
		}
	}
}
