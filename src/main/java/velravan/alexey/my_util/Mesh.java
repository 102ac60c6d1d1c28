package velravan.alexey.my_util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * The float counterpart of Mesh_Short, for drawing in screen space: positions, normals and texture
 * coordinates as direct, native-order float buffers.
 */
public class Mesh {
    public FloatBuffer mVertexCoords;
    public FloatBuffer mTextureCoords;
    public FloatBuffer mNormalCoords;

    public float[] color;
    public int texture;

    /**
     * Keeps the caller's color array itself, as Mesh_Short does.
     */
    public Mesh(float[] color) {
        this.color = color;
    }

    public void setTexture(int texture) {
        this.texture = texture;
    }

    /**
     * Takes Mesh_Short's primitive (Mesh_Short.SQUARE or Mesh_Short.CUBE) and turns its positions
     * into float units, 1000 short units being 1: the square's side becomes 1. Normals are
     * directions and keep their unit length; texture coordinates stay as they are.
     */
    public void loadPrimitive(int PRIMITIVE) {
        Mesh_Short primitive = new Mesh_Short(color);
        primitive.loadPrimitive(PRIMITIVE);
        mVertexCoords = toFloats(primitive.mVertexCoords, 1000f);
        mNormalCoords = toFloats(primitive.mNormalCoords, 1f);
        // already floats: the primitive's own buffer is taken over
        mTextureCoords = primitive.mTextureCoords;
    }

    private static FloatBuffer toFloats(ShortBuffer shorts, float divider) {
        FloatBuffer floats = ByteBuffer.allocateDirect(shorts.capacity() * Mesh_Short.BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (int i = 0; i < shorts.capacity(); i++) {
            floats.put(i, shorts.get(i) / divider);
        }
        return floats;
    }
}
