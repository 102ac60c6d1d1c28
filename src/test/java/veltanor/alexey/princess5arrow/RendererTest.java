/*
 * Checks the renderer and the resource loaders it depends on. The first test follows the renderer
 * from its loading screen to the scene, placing the ball and its bonus by hand while the loop is
 * paused, and checks the camera vectors after a few frames. The second test reads an OBJ mesh, the
 * built-in primitives and a shader from resources and checks their buffer contents and positions.
 */
package veltanor.alexey.princess5arrow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;

import velravan.alexey.my_util.Mesh_Short;
import velravan.alexey.my_util.OBJMesh_Short;
import velravan.alexey.my_util.TextureHelper;
import veltanor.velravan.gameasd.GLES.GameRendererASD;
import veltanor.velravan.gameasd.GLES.RawResourceReaderASD;

public class RendererTest extends OnScreen {

    @Test
    public void rendererDrawsLoadingThenTheSceneAroundTheBall() throws Exception {
        // Launching by hand, rather than calling openGame, lets the test see renderer.loading
        // before drawUntilMenu clears it.
        controller = Launcher.launch();
        activity = controller.get();
        Launcher.createSurface(activity);
        GameRendererASD renderer = activity.gameViewASD.gameRendererASD;
        assertNotNull(renderer.loading);
        // Frames are drawn with a null GL10, so drawing relies only on the renderer's own GLES
        // calls.
        renderer.onDrawFrame(null);
        menu = Launcher.drawUntilMenu(activity);
        assertNull(renderer.loading);
        assertTrue(TextureHelper.defTexture > 0);

        menu.start.performClick();
        // Pausing stops the game loop so the ball values set below are not moved by it.
        controller.pause();
        Ball ball = (Ball) activity.gameASD.ballASD;
        ball.x = 1;
        ball.y = 2;
        ball.bonusesHave.add(activity.gameASD.roadASD.bonuses.get(0));
        // A held bonus and a sparkle in its colour make the frames also draw those sprites.
        activity.gameASD.allMicroSprites.add(new BonusBlesk(1, 2, .5f, ball.bonusesHave.get(0).color));
        for (int i = 0; i < 5; i++)
            renderer.onDrawFrame(null);
        // The camera looks 0.2 ahead of the ball in x and y at the ball's height; for example,
        // ball (1, 2) gives (1.2, 2.2).
        assertArrayEquals(new float[]{1.2f, 2.2f, ball.z}, renderer.lookTo, 1e-5f);
        assertArrayEquals(new float[]{0, 1, 1.7f}, renderer.eyePosition, 1e-5f);
        // Any ERROR log or analytics report raised while drawing fails the test.
        assertEquals(0, logs("ERROR").size());
        assertTrue(logs("Analytics").stream().noneMatch(m -> m.contains("ERROR")));
    }

    @Test
    public void meshesAndShadersReadFromResources() throws Exception {
        Activity context = Robolectric.setupActivity(Activity.class);
        OBJMesh_Short mesh = new OBJMesh_Short(context, R.xml.tuflya0_short, new float[]{1, 1, 1, 1});
        mesh.createFloatBuffers();
        // four faces, three corners each, in the order of fM, fT and fN
        assertEquals(36, mesh.mVertexCoords.capacity());
        short[] firstFace = new short[9];
        mesh.mVertexCoords.get(firstFace);
        assertArrayEquals(new short[]{-7000, -7000, -7000, 0, 7000, -7000, 7000, -7000, -7000}, firstFace);
        float[] textures = new float[6];
        mesh.mTextureCoords.get(textures);
        // Two texture coordinates for each of the first face's three corners.
        assertArrayEquals(new float[]{0, 0, .5f, 1, 1, 0}, textures, 0);
        // normals in hundredths, whole units kept
        assertEquals(-1, mesh.mNormalCoords.get(2));
        // Index 10 is the y of the second face's first normal, since each face takes 9 values.
        assertEquals(0, mesh.mNormalCoords.get(9 + 1));
        // the primitives are read from their first element on, as the buffers above
        for (int kind : new int[]{Mesh_Short.SQUARE, Mesh_Short.CUBE}) {
            // Primitives are built without a context.
            Mesh_Short primitive = new Mesh_Short(null);
            primitive.loadPrimitive(kind);
            // remaining equal to capacity means each buffer's position is 0, so a draw reads it
            // from the start.
            assertEquals(primitive.mVertexCoords.capacity(), primitive.mVertexCoords.remaining());
            assertEquals(primitive.mNormalCoords.capacity(), primitive.mNormalCoords.remaining());
            assertEquals(primitive.mTextureCoords.capacity(), primitive.mTextureCoords.remaining());
        }

        // The expected text is read from the source tree, so the test must run from the module
        // folder.
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/res/raw/per_pixel_vertex_shader_no_tex.glsl"))),
                RawResourceReaderASD.readTextFileFromRawResource(context, R.raw.per_pixel_vertex_shader_no_tex));
    }
}
