/*
 * Draws each frame of the game with OpenGL ES 2.0: a camera and light that follow the ball, a
 * window of road cubes, nearby bonus pickups, the princess with her collected bonuses trailing
 * behind, spark effects and a level background. Loading happens in two stages: preLoadInNewThread
 * builds the princess meshes away from the GL thread, then loadInGLESThread creates textures and
 * the GL-bound meshes, so the princess must exist before that second stage runs. drawGame switches
 * shader programs in a fixed order, and each inner class draws through the shared currentProgram.
 * The static GLES_Programs fields (SHORT_SCALE and the light position) are shared with every
 * program.
 */
package veltanor.alexey.princess5arrow.GLES;

import android.opengl.GLES20;

import velravan.alexey.my_util.Mesh;
import velravan.alexey.my_util.OBJMeshWithPreloading_Short;
import velravan.alexey.my_util.OBJMesh_Short;
import velravan.alexey.my_util.TextureHelper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import veltanor.alexey.princess5arrow.Ball;
import veltanor.alexey.princess5arrow.BonusBlesk;
import veltanor.alexey.princess5arrow.Game;
import veltanor.alexey.princess5arrow.MainActivity;
import veltanor.alexey.princess5arrow.R;
import veltanor.alexey.princess5arrow.RoadStep;
import veltanor.velravan.gameasd.BonusASD;
import veltanor.velravan.gameasd.GLES.GLES_Programs;
import veltanor.velravan.gameasd.GLES.GameRendererASD;

public class MyRenderer extends GameRendererASD {

    private Cube_Short cube_Short;
    private Mesh square_Short;

    private GLES_Programs.ProgramTextured1Light programTextured1Light;
    private BleskMesh blesk;
    private Bonuses bonuses;
    private Princess princess;
    private AllRoad allRoad;
    /**
     * Applied by reference to whichever dress mesh is drawn, so changing its entries recolors the
     * dress on the next frame; it starts as all ones.
     */
    public float[] dressColor = {1, 1, 1, 1};


    public MyRenderer(MainActivity activity) {
        super(activity);
        // A static, so it is set here in the constructor, ahead of the surface callbacks and every
        // mesh load.
        GLES_Programs.SHORT_SCALE = 1000;
    }

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        // Built on the GL thread, where onSurfaceCreated runs, before the base class does its own
        // surface setup.
        programTextured1Light = new GLES_Programs.ProgramTextured1Light(activity);
        super.onSurfaceCreated(glUnused, config);
        createBG();
        // The z set here only holds until the first drawGame, which rewrites the whole light
        // position each frame.
        GLES_Programs.ProgramTextured1Light.noDistanceLightPosition[2]=10;
    }

    @Override
    public void preLoadInNewThread() {
        // Built before the base preload, so that loadInGLESThread can later give its meshes their
        // texture; the textures set in its constructor are replaced there.
        princess = new Princess();
        super.preLoadInNewThread();
    }

    @Override
    public void loadInGLESThread() {
        cube_Short = new Cube_Short(white);
        square_Short = new GameRendererASD.Square(white);

        // princess.loadInGLESThread runs before Bonuses is built, but princess.draw later uses
        // bonuses.tuflya, so drawing must not start before this method has finished.
        allRoad = new AllRoad();
        princess.loadInGLESThread();
        bonuses = new Bonuses();
        blesk = new BleskMesh();
    }


    private void createBG() {
        bg_short = new BG_SHORT(new int[]{R.drawable.bg0, R.drawable.bg1, R.drawable.bg2});
        bg_short.imagesX = 7;
        bg_short.imagesY = 7;
        bg_short.BG_SIZE = 10;
    }

    @Override
    public void drawGame() {
        // The ball position is read once and drives the camera, the light, the road window, bonus
        // culling and the princess placement.
        float ballX = activity.gameASD.ballASD.getX();
        float ballY = activity.gameASD.ballASD.getY();
        float ballZ = activity.gameASD.ballASD.getZ();

            // The target sits 0.2 ahead of the ball in x and y, and the eye sits 1.2 behind the
            // target in both, at a fixed height; e.g. ball (3, 10, 0) gives lookTo (3.2, 10.2, 0)
            // and eye (2.0, 9.0, 1.7).
            lookTo[0] = ballX + 0.2f;
            eyePosition[0] = lookTo[0] - 1.2f;

            lookTo[1] = ballY + 0.2f;
            eyePosition[1] = lookTo[1] - 1.2f;
            lookTo[2] = ballZ;
            eyePosition[2] = 1.7f;


        // The light rides 0.6 above the ball.
        GLES_Programs.ProgramTextured1Light.noDistanceLightPosition[0] = ballX;
        GLES_Programs.ProgramTextured1Light.noDistanceLightPosition[1] = ballY;
        GLES_Programs.ProgramTextured1Light.noDistanceLightPosition[2] = 0.6f + ballZ;

        // Called after lookTo and eyePosition are filled, so the view uses this frame's values.
        setEye();


        // useProgram and currentProgram are always set together, because the inner classes draw
        // through currentProgram.
        programNoTextured1Light.useProgram();
        currentProgram = programNoTextured1Light;
        allRoad.drawAll(ballY);


        programTextured1Light.useProgram();
        currentProgram = programTextured1Light;
        // Face culling stays off for everything drawn after this in drawGame, including the
        // background.
        GLES20.glDisable(GLES20.GL_CULL_FACE);

        bonuses.drawAll(ballY);

        princess.draw(ballX, ballY, ballZ);

        blesk.drawAll();

        programWaterTexturedNoLight.useProgram();
        currentProgram = programWaterTexturedNoLight;
        // The background is drawn last with the water program, and the current level chooses what
        // it shows.
        bg_short.draw(activity.gameASD.level);


    }

    /**
     * Draws the road as one scaled cube per step, only around the ball's last valid step.
     */
    class AllRoad {
        float size = (float) Math.sqrt(2);

        public AllRoad() {

        }

        void drawAll(float ballY) {


            // The window runs from lastValidStep-9 to lastValidStep+49, skipping negative indices
            // and returning at the first index past the road's end, since indices only rise; e.g.
            // lastValidStep 5 draws steps 0 to 54.
            for (int i = ((Ball) activity.gameASD.ballASD).lastValidStep - 9; i < ((Ball) activity.gameASD.ballASD).lastValidStep + 50; i++)
                if (i >= 0)
                    if (i < activity.gameASD.roadASD.size) {

                        // Each drawMesh gets a fresh model matrix, so no transform carries over
                        // from the previous cube.
                        currentProgram.resetModelMatrix();

                        cube_Short.color = ((Game) activity.gameASD).roadColor;
                        // The cube is lowered by half the step size in z, and x and y are scaled
                        // 0.01 wider than the size while z uses the size exactly.
                        currentProgram.drawMesh(cube_Short,
                                activity.gameASD.roadASD.roadStepsASD[i].x,
                                activity.gameASD.roadASD.roadStepsASD[i].y,
                                activity.gameASD.roadASD.roadStepsASD[i].z - ((RoadStep) activity.gameASD.roadASD.roadStepsASD[i]).size / 2,

                                0, 0, 0,
                                (((RoadStep) activity.gameASD.roadASD.roadStepsASD[i]).size + 0.01f),
                                (((RoadStep) activity.gameASD.roadASD.roadStepsASD[i]).size + 0.01f),
                                (((RoadStep) activity.gameASD.roadASD.roadStepsASD[i]).size));


                    } else {
                        return;
                    }

        }
    }

    /**
     * Spark mesh. Its constructor makes GL calls, so it is built in loadInGLESThread.
     */
    class BleskMesh extends OBJMesh_Short {
        float scale = 0.001f;

        public BleskMesh() {
            super(activity, R.xml.iskra0_short, white);
            int texture = TextureHelper.loadTexture(activity, R.drawable.iskra_texture);
            // glGenerateMipmap acts on whatever texture is bound to GL_TEXTURE_2D, so it reaches
            // this texture only if loadTexture leaves it bound.
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            setTexture(texture);
            preScale(scale, scale, scale);
            // Called after preScale, the same order used for every mesh in this file.
            createFloatBuffers();
        }

        /**
         * Every entry in allMicroSprites is cast to BonusBlesk; an entry of another type, or any
         * other exception, silently skips that entry.
         */
        void drawAll() {
            for (int i = 0; i < activity.gameASD.allMicroSprites.size(); i++) {
                try {
                    BonusBlesk bonusBlesk = (BonusBlesk) activity.gameASD.allMicroSprites.get(i);
                    // One mesh serves all sparks, so its color is overwritten before each draw.
                    blesk.color=bonusBlesk.color;

                    currentProgram.resetModelMatrix();
                    currentProgram.move(bonusBlesk.x, bonusBlesk.y, bonusBlesk.z);
                    currentProgram.rotate(0, 0, bonusBlesk.zTurn);
                    // The spark grows with its time value; e.g. time 2 scales it by 0.6 on every
                    // axis.
                    currentProgram.postScale(bonusBlesk.time * 0.3f, bonusBlesk.time * 0.3f, bonusBlesk.time * 0.3f);
                    currentProgram.drawMesh(blesk);

                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Bonus pickups on the road, drawn with one shared mesh that also draws the princess's trail.
     */
    class Bonuses {
        OBJMesh_Short tuflya;
        int texture;

        public Bonuses() {
            texture = TextureHelper.loadTexture(activity, R.drawable.iskra_texture);
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            tuflya = new OBJMesh_Short(activity, R.xml.tuflya0_short, white);
            float prescale = 0.07f;
            tuflya.preScale(prescale, prescale, prescale);
            tuflya.createFloatBuffers();
            tuflya.setTexture(texture);
        }

        void drawAll(float ballY) {

            for (int i = 0; i < activity.gameASD.roadASD.bonuses.size(); i++) {
                try {
                    BonusASD bonusASD = activity.gameASD.roadASD.bonuses.get(i);
                    if (bonusASD != null) {


                        // Only bonuses within 5 of the ball in y are drawn; e.g. with ballY 10, y
                        // 14 is drawn and y 15.5 is skipped.
                        if (Math.abs(bonusASD.y - ballY) > 5) {
                            continue;
                        }

                        currentProgram.resetModelMatrix();
                        // The modulo keeps the millisecond count small before it becomes a double.
                        // The bob is 0.05 high with a period of about 6.28 s.
                        currentProgram.move(bonusASD.x, bonusASD.y, (float) (bonusASD.z + 0.05 * Math.sin(System.currentTimeMillis() % 1000000000l / 1000.0)));
                        // z is scaled twice as much as x and y.
                        currentProgram.postScale(bonusASD.size, bonusASD.size, bonusASD.size * 2);
                        // One full turn every 5000 ms, so 2500 ms gives 180°. The modulo keeps the
                        // count small enough for a float to hold each millisecond.
                        currentProgram.rotate(0, 0, (System.currentTimeMillis() % 5000) / 5000.f * 360);
                        // The color is set on the shared mesh just before each draw, so the last
                        // bonus drawn leaves its color behind.
                        tuflya.color = bonusASD.color;

                        currentProgram.drawMesh(tuflya);
                    }
                } catch (Exception ignore) {
                }
            }

        }
    }

    /**
     * Textured square placed in screen coordinates. Its constructor loads a texture, so it must
     * run on the GL thread.
     */
    class Button {
        float x, y;
        float sizeX, sizeY;
        int texture;

        public Button(float x, float y, float sizeX, float sizeY, int imgRes) {
            this.x = x;
            this.y = y;
            this.sizeX = sizeX;
            this.sizeY = sizeY;

            texture = TextureHelper.loadTexture(activity, imgRes);
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }

        void draw() {
            MyRenderer.this.currentProgram.resetModelMatrix();
            // square_Short is shared, so each button rebinds its own texture before drawing.
            square_Short.setTexture(texture);
            MyRenderer.this.currentProgram.drawMeshInScreenPosition(square_Short, x, y, 0, sizeX, sizeY, 0);
        }

    }

    /**
     * Princess animation: 20 running dress and body frames and 10 standing dress and body frames,
     * all drawn at the ball's position.
     */
    class Princess {
        OBJMeshWithPreloading_Short[] dress, body, dress_stay, body_stay;
        private int princessTexture;


        /**
         * Must run on the GL thread and after the constructor, which fills the four arrays; it
         * loads the texture once and gives the same handle to every mesh.
         */
        private void loadInGLESThread() {
            princessTexture = TextureHelper.loadTexture(activity, R.drawable.girl2_texture);
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            for (int i = 0; i < dress.length; i++)
                dress[i].setTexture(princessTexture);
            for (int i = 0; i < body.length; i++)
                body[i].setTexture(princessTexture);

            for (int i = 0; i < dress_stay.length; i++)
                dress_stay[i].setTexture(princessTexture);
            for (int i = 0; i < body_stay.length; i++)
                body_stay[i].setTexture(princessTexture);
        }

        public Princess() {
            float prescale = 0.2f;
            int dresses[] = new int[]{
                    R.xml.girl2_dress0_0_short, R.xml.girl2_dress0_1_short, R.xml.girl2_dress0_2_short, R.xml.girl2_dress0_3_short, R.xml.girl2_dress0_4_short, R.xml.girl2_dress0_5_short, R.xml.girl2_dress0_6_short, R.xml.girl2_dress0_7_short, R.xml.girl2_dress0_8_short, R.xml.girl2_dress0_9_short, R.xml.girl2_dress0_10_short, R.xml.girl2_dress0_11_short, R.xml.girl2_dress0_12_short, R.xml.girl2_dress0_13_short, R.xml.girl2_dress0_14_short, R.xml.girl2_dress0_15_short, R.xml.girl2_dress0_16_short, R.xml.girl2_dress0_17_short, R.xml.girl2_dress0_18_short, R.xml.girl2_dress0_19_short,
            };
            dress = new OBJMeshWithPreloading_Short[dresses.length];
            for (int i = 0; i < dress.length; i++) {
                dress[i] = new OBJMeshWithPreloading_Short(activity, dresses[i], white);
                dress[i].preScale(prescale, prescale, prescale);
                dress[i].setTexture(princessTexture);
                dress[i].createFloatBuffers();
                // Each stage moves the loading bar: running dresses 0.10 to 0.29, bodies 0.30 to
                // 0.49, standing dresses 0.50 to 0.68 and standing bodies 0.70 to 0.88.
                loading.progress = 0.1f + i * 0.01f;

            }
            int bodies[] = new int[]{
                    R.xml.girl2_hands_and_head_0_short, R.xml.girl2_hands_and_head_1_short, R.xml.girl2_hands_and_head_2_short, R.xml.girl2_hands_and_head_3_short, R.xml.girl2_hands_and_head_4_short, R.xml.girl2_hands_and_head_5_short, R.xml.girl2_hands_and_head_6_short, R.xml.girl2_hands_and_head_7_short, R.xml.girl2_hands_and_head_8_short, R.xml.girl2_hands_and_head_9_short, R.xml.girl2_hands_and_head_10_short, R.xml.girl2_hands_and_head_11_short, R.xml.girl2_hands_and_head_12_short, R.xml.girl2_hands_and_head_13_short, R.xml.girl2_hands_and_head_14_short, R.xml.girl2_hands_and_head_15_short, R.xml.girl2_hands_and_head_16_short, R.xml.girl2_hands_and_head_17_short, R.xml.girl2_hands_and_head_18_short, R.xml.girl2_hands_and_head_19_short,

            };
            body = new OBJMeshWithPreloading_Short[bodies.length];
            for (int i = 0; i < body.length; i++) {
                body[i] = new OBJMeshWithPreloading_Short(activity, bodies[i], white);
                body[i].preScale(prescale, prescale, prescale);
                body[i].setTexture(princessTexture);
                body[i].createFloatBuffers();
                loading.progress = 0.3f + i * 0.01f;
            }
            int stayDress[] = new int[]{R.xml.girl2_stay_dress0_0_short,
                    R.xml.girl2_stay_dress0_1_short,
                    R.xml.girl2_stay_dress0_2_short,
                    R.xml.girl2_stay_dress0_3_short,
                    R.xml.girl2_stay_dress0_4_short,
                    R.xml.girl2_stay_dress0_5_short,
                    R.xml.girl2_stay_dress0_6_short,
                    R.xml.girl2_stay_dress0_7_short,
                    R.xml.girl2_stay_dress0_8_short,
                    R.xml.girl2_stay_dress0_9_short,
            };
            dress_stay = new OBJMeshWithPreloading_Short[stayDress.length];
            for (int i = 0; i < dress_stay.length; i++) {
                dress_stay[i] = new OBJMeshWithPreloading_Short(activity, stayDress[i], white);
                dress_stay[i].preScale(prescale, prescale, prescale);
                dress_stay[i].setTexture(princessTexture);
                dress_stay[i].createFloatBuffers();
                loading.progress = 0.5f + i * 0.02f;
            }

            int stayBody[] = new int[]{R.xml.girl2_stay_hands_and_head_0_short,
                    R.xml.girl2_stay_hands_and_head_1_short,
                    R.xml.girl2_stay_hands_and_head_2_short,
                    R.xml.girl2_stay_hands_and_head_3_short,
                    R.xml.girl2_stay_hands_and_head_4_short,
                    R.xml.girl2_stay_hands_and_head_5_short,
                    R.xml.girl2_stay_hands_and_head_6_short,
                    R.xml.girl2_stay_hands_and_head_7_short,
                    R.xml.girl2_stay_hands_and_head_8_short,
                    R.xml.girl2_stay_hands_and_head_9_short,
            };
            body_stay = new OBJMeshWithPreloading_Short[stayBody.length];
            for (int i = 0; i < body_stay.length; i++) {
                body_stay[i] = new OBJMeshWithPreloading_Short(activity, stayBody[i], white);
                body_stay[i].preScale(prescale, prescale, prescale);
                body_stay[i].setTexture(princessTexture);
                body_stay[i].createFloatBuffers();
                loading.progress = 0.7f + i * 0.02f;

            }


        }

        void draw(float ballX, float ballY, float ballZ) {

            // The running frames are used only while the game is started and not over; otherwise
            // the idle frames are drawn.
            if (activity.gameASD.isStarted && !activity.gameASD.isGameOver) {
                dress[(frame) % dress.length].color = dressColor;
                currentProgram.drawMesh(dress[(frame) % dress.length], ballX, ballY, ballZ, 0, 0, 180 - ((Ball) activity.gameASD.ballASD).turnZ % 360, activity.gameASD.ballASD.size, activity.gameASD.ballASD.size, activity.gameASD.ballASD.size);
                // The body frame is indexed modulo dress.length, so body must have at least as
                // many frames as dress to stay in bounds; here both have 20. Yaw is 180 minus
                // turnZ % 360; e.g. turnZ 450 gives 90, and turnZ -90 gives 270.
                currentProgram.drawMesh(body[(frame) % dress.length], ballX, ballY, ballZ, 0, 0, 180 - ((Ball) activity.gameASD.ballASD).turnZ % 360, activity.gameASD.ballASD.size, activity.gameASD.ballASD.size, activity.gameASD.ballASD.size);
            } else {
                // idle animation plays through, then holds its last frame for a while before repeating
                int frameStay = Math.min(frame / 3 % (dress_stay.length + 60), dress_stay.length - 1);
                // With ten standing frames the cycle is frame/3 % 70: values 0 to 9 step through
                // the animation and 10 to 69 clamp to frame 9; e.g. frame 45 gives 15, which shows
                // frame 9.
                dress_stay[frameStay].color = dressColor;
                currentProgram.drawMesh(dress_stay[frameStay], ballX, ballY, ballZ, 0, 0, 180 - ((Ball) activity.gameASD.ballASD).turnZ % 360, activity.gameASD.ballASD.size, activity.gameASD.ballASD.size, activity.gameASD.ballASD.size);
                currentProgram.drawMesh(body_stay[frameStay], ballX, ballY, ballZ, 0, 0, 180 - ((Ball) activity.gameASD.ballASD).turnZ % 360, activity.gameASD.ballASD.size, activity.gameASD.ballASD.size, activity.gameASD.ballASD.size);

            }
            int tailSize = ((Ball) activity.gameASD.ballASD).bonusesHave.size();
            // Bonus i is placed at queue entry (i+1)*lastLen, where lastLen is
            // tailDist/stepDistanse truncated; e.g. 1.5/0.25 = 6 puts bonuses at entries 6, 12 and
            // 18. If lastLen is 0, every bonus lands on entry 0.
            int lastLen = (int) (((Ball) activity.gameASD.ballASD).tailDist / ((Ball) activity.gameASD.ballASD).stepDistanse);
            for (int i = 0; i < tailSize; i++) {
                try {
                    BonusASD bonusASD = ((Ball) activity.gameASD.ballASD).bonusesHave.get(i);
                    // Any exception from this lookup or the draw, such as an index past the
                    // queue's end, skips only that bonus.
                    Ball.Tail tail = ((Ball) activity.gameASD.ballASD).stepsQueue.get((i + 1) * lastLen);
                    if (bonusASD != null) {


                        // Reuses the Bonuses mesh, so bonuses must be built before the first draw,
                        // and its color is overwritten for each trailing bonus.
                        bonuses.tuflya.color = bonusASD.color;

                        currentProgram.resetModelMatrix();
                        currentProgram.move(tail.x, tail.y, tail.z);
                        currentProgram.postScale(bonusASD.size, bonusASD.size, bonusASD.size * 2f);
                        // The mesh is turned about z by the tail's yaw, then tilted about x by the
                        // negated turnX.
                        currentProgram.rotate(0, 0, tail.turnZ);
                        currentProgram.rotate(-tail.turnX, 0, 0);
                        currentProgram.drawMesh(bonuses.tuflya);
                    }
                } catch (Exception ignore) {
                }
            }
        }

    }

}
