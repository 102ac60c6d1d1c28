/*
 * Holds one mesh as flat arrays (short positions and normals, float texture coordinates) and
 * copies them into direct, native-order NIO buffers that drawing code reads. A loader fills
 * modelVertices, textureVertices and normalVertices and may call preScale while those arrays
 * exist. It then calls createFloatBuffers, which copies the arrays into the m*Coords buffers and
 * drops them. loadPrimitive bypasses the arrays and writes the buffers straight from built-in
 * square or cube data. color and texture are kept as given for callers to read.
 */
package velravan.alexey.my_util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Mesh_Short
{
    /**
     * Positions, three shorts (x, y, z) per vertex, rewound to position 0 once filled.
     */
    public ShortBuffer mVertexCoords;
    /**
     * Texture coordinates, two floats (u, v) per vertex.
     */
    public FloatBuffer mTextureCoords;
    /**
     * Normals, three shorts per vertex; loadPrimitive writes unit axis vectors such as (0, 0, 1).
     */
    public ShortBuffer mNormalCoords;

    public float[] color;
    public int texture;
    static final int BYTES_PER_FLOAT = 4;
    static final int BYTES_PER_SHORT = 2;

    public Mesh_Short(float[] color)        {
        this.color = color;
    }

    /**
     * Interleaved x, y, z per vertex. It exists only until createFloatBuffers nulls it, so
     * preScale must run before that call.
     */
    protected short[] modelVertices;
    protected float[] textureVertices;
    protected short[] normalVertices;

    public void setTexture (int texture){
        this.texture = texture;
    }

    /**
     * Sizes each buffer from its array length (36 shorts take 72 bytes) and uses native byte order
     * so values keep the platform's layout. All three arrays must be non-null, and because they
     * are nulled at the end, a second call throws NullPointerException.
     */
    public void createFloatBuffers() {

        mVertexCoords = ByteBuffer
                .allocateDirect(modelVertices.length
                        * BYTES_PER_SHORT).order(ByteOrder.nativeOrder())
                .asShortBuffer();
        // put leaves the position after the last element, so position(0) rewinds the buffer and a
        // reader sees it from the start.
        mVertexCoords.put(modelVertices).position(0);

        mTextureCoords = ByteBuffer
                .allocateDirect(textureVertices.length
                        * BYTES_PER_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureCoords.put(textureVertices).position(0);

        mNormalCoords = ByteBuffer
                .allocateDirect(normalVertices.length
                        * BYTES_PER_SHORT).order(ByteOrder.nativeOrder())
                .asShortBuffer();
        mNormalCoords.put(normalVertices).position(0);

        // After this the buffers hold the only copy of the data, and preScale or another
        // createFloatBuffers call would fail.
        modelVertices = null;
        textureVertices = null;
        normalVertices = null;

    }

    /**
     * Multiplies each position in place, three shorts at a time, so the array length must be a
     * multiple of three or the last partial vertex throws ArrayIndexOutOfBoundsException. Example:
     * with x = 0.5, the value 301 becomes 150.5, and the cast truncates it to 150.
     */
    public void preScale(float x, float y, float z) {

        for (int i = 0; i < modelVertices.length; i+=3) {
            // A float cast to short passes through int, so out-of-range results wrap: 30000 scaled
            // by 2 gives 60000, which is stored as -5536.
            modelVertices[i] = (short) (modelVertices[i]*x);
            modelVertices[i+1] = (short) (modelVertices[i+1]*y);
            modelVertices[i+2] = (short) (modelVertices[i+2]*z);
        }

    }

    /**
     * Selectors for loadPrimitive; any other value matches no case and leaves the buffers
     * untouched.
     */
    public static final int SQUARE = 1;
    public static final int CUBE   = 0;

    /**
     * Fills the buffers directly, not through createFloatBuffers, but rewinds them as it does. The
     * square is two triangles, side 1000, in the z = 0 plane. The cube is six such faces at distance 500, giving 36
     * vertices.
     */
    @SuppressWarnings("unused")
    public void loadPrimitive(int PRIMITIVE) {

        // Square data, also used as the per-face size and texture layout of the cube
        short[] squareModelVertices = {

                -500,    500,    0,
                -500,   -500,    0,
                500,    500,    0,
                -500,   -500,    0,
                500,   -500,    0,
                500,    500,    0
        } ;
        // One (u, v) pair per square vertex, in the same order. The top-left vertex (-500, 500)
        // gets (0, 0) and the bottom-left (-500, -500) gets (0, 1), so v grows as y falls.
        float[] squareTextureCoordinateData = { 0.0f, 0.0f, 0.0f, 1.0f,
                1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f};

        short[] squareNormalVertices = {
                0, 0, 1,
                0, 0, 1,
                0, 0, 1,
                0, 0, 1,
                0, 0, 1,
                0, 0, 1
        };

        switch (PRIMITIVE) {

            case SQUARE:
                mVertexCoords = ByteBuffer
                        .allocateDirect(squareModelVertices.length
                                * (BYTES_PER_SHORT))
                        .order(ByteOrder.nativeOrder()).asShortBuffer();
                mVertexCoords.put(squareModelVertices).position(0);

                mNormalCoords = ByteBuffer
                        .allocateDirect(squareNormalVertices.length
                                * (BYTES_PER_SHORT))
                        .order(ByteOrder.nativeOrder()).asShortBuffer();
                mNormalCoords.put(squareNormalVertices).position(0);

                mTextureCoords = ByteBuffer
                        .allocateDirect(squareTextureCoordinateData.length
                                * (BYTES_PER_FLOAT)).order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
                mTextureCoords.put(squareTextureCoordinateData).position(0);
                break;
            case CUBE:

                // Faces come in the order +z, +x, -z, -x, +y, -y, each face two triangles in 18
                // shorts. cubeNormalVertices follows the same face order, so each face lines up
                // with its normal.
                short[][] cubeModelVertices = {

                        { -500,    500,    500,
                                -500,   -500,    500,
                                500,    500,    500,
                                -500,   -500,    500,
                                500,   -500,    500,
                                500,    500,    500},

                        {
                                500,    -500,    500,
                                500,    -500,    -500,
                                500,     500,    500,
                                500,    -500,    -500,
                                500,     500,    -500,
                                500,     500,    500},

                        { 500,    500,    -500,
                                500,   -500,    -500,
                                -500,    500,    -500,
                                500,   -500,    -500,
                                -500,   -500,    -500,
                                -500,    500,    -500},

                        { -500,    500,    500,
                                -500,    500,    -500,
                                -500,   -500,    500,
                                -500,    500,    -500,
                                -500,   -500,    -500,
                                -500,   -500,    500},

                        { 500,    500,    500,
                                500,    500,    -500,
                                -500,    500,    500,
                                500,    500,    -500,
                                -500,    500,    -500,
                                -500,    500,    500},

                        {-500,    -500,    500,
                                -500,   -500,   -500,
                                500,   -500,    500,
                                -500,   -500,   -500,
                                500,   -500,    -500,
                                500,   -500,    500}

                } ;
                // Each face normal is repeated once for each of the face's six vertices.
                short[] cubeVertexNNormals1 = { 0, 0, 1, 0, 0, 1, 0, 0, 1,
                        0, 0, 1, 0, 0, 1, 0, 0, 1};
                short[] cubeVertexNNormals2 = { 1, 0, 0, 1, 0, 0, 1, 0, 0,
                        1, 0, 0, 1, 0, 0, 1, 0, 0};
                short[] cubeVertexNNormals3 = { 0, 0, -1, 0, 0, -1, 0, 0, -1,
                        0, 0, -1, 0, 0, -1, 0, 0, -1};
                short[] cubeVertexNNormals4 = { -1, 0, 0, -1, 0, 0, -1, 0, 0,
                        -1, 0, 0, -1, 0, 0, -1, 0, 0};
                short[] cubeVertexNNormals5 = { 0, 1, 0, 0, 1, 0, 0, 1, 0,
                        0, 1, 0, 0, 1, 0, 0, 1, 0};
                short[] cubeVertexNNormals6 = { 0, -1, 0, 0, -1, 0, 0, -1, 0,
                        0, -1, 0, 0, -1, 0, 0, -1, 0};
                short[][] cubeNormalVertices = {cubeVertexNNormals1, cubeVertexNNormals2, cubeVertexNNormals3,
                        cubeVertexNNormals4, cubeVertexNNormals5, cubeVertexNNormals6};

                // Sizes come from the square arrays times six: 108 shorts (216 bytes) each for
                // positions and normals, and 72 floats (288 bytes) for texture coordinates. Every
                // face array must therefore stay 18 shorts long.
                int times = 6;
                mVertexCoords = ByteBuffer
                        .allocateDirect(squareModelVertices.length * times
                                * (BYTES_PER_SHORT))
                        .order(ByteOrder.nativeOrder()).asShortBuffer();
                mVertexCoords.put(cubeModelVertices[0]).put(cubeModelVertices[1])
                        .put(cubeModelVertices[2]).put(cubeModelVertices[3])
                        .put(cubeModelVertices[4]).put(cubeModelVertices[5]).position(0);

                mNormalCoords = ByteBuffer
                        .allocateDirect(squareNormalVertices.length * times
                                * (BYTES_PER_SHORT))
                        .order(ByteOrder.nativeOrder()).asShortBuffer();
                mNormalCoords.put(cubeNormalVertices[0]).put(cubeNormalVertices[1])
                        .put(cubeNormalVertices[2]).put(cubeNormalVertices[3])
                        .put(cubeNormalVertices[4]).put(cubeNormalVertices[5]).position(0);

                mTextureCoords = ByteBuffer
                        .allocateDirect(squareTextureCoordinateData.length
                                * times * (BYTES_PER_FLOAT))
                        .order(ByteOrder.nativeOrder()).asFloatBuffer();
                // Every face reuses the square's texture layout, so the texture maps once onto
                // each face.
                mTextureCoords.put(squareTextureCoordinateData)
                        .put(squareTextureCoordinateData)
                        .put(squareTextureCoordinateData)
                        .put(squareTextureCoordinateData)
                        .put(squareTextureCoordinateData)
                        .put(squareTextureCoordinateData).position(0);
                break;
        }

    }

}
