/*
 * Loads a mesh from an Android XML resource into Mesh_Short's arrays. Elements v, t and n hold
 * newline-separated positions, texture coordinates and normals. Elements fM, fT and fN hold
 * zero-based indices into those lists, and loadMesh expands each index into a full per-vertex
 * entry. Both constructors load at once, and the buffers stay null until createFloatBuffers is
 * called.
 */
package velravan.alexey.my_util;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.opengl.GLES20;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class OBJMesh_Short extends Mesh_Short {


    /**
     * Loads the image texture first. glGenerateMipmap acts on whatever texture is bound to
     * GL_TEXTURE_2D and, like every GLES20 call, needs a current GL context on this thread.
     */
    public OBJMesh_Short(Activity context, int obj_resource_id, int img_resourse_id, float[] color) {
        super(color);

        int text = TextureHelper.loadTexture(context, img_resourse_id);

        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        setTexture(text);

        loadMesh(context, obj_resource_id);

    }

    public OBJMesh_Short(Activity context, int obj_resource_id, float[] color) {
        super(color);
        loadMesh(context, obj_resource_id);
    }

    /**
     * A START_TAG records its name in atr, and the following TEXT event is parsed by that name;
     * other tag names are ignored. A NumberFormatException, XML error or IO error prints a stack
     * trace and ends parsing. The arrays are still built from whatever was read, and the parser is
     * closed in finally.
     */
    private void loadMesh(Activity context, int obj_resource_id) {
        ArrayList<Short> tempModelArray = new ArrayList<Short>();
        ArrayList<Float> tempTextureArray = new ArrayList<Float>();
        ArrayList<Short> tempNormalArray = new ArrayList<Short>();
        ArrayList<Short> facesM = new ArrayList<Short>();
        ArrayList<Short> facesT = new ArrayList<Short>();
        ArrayList<Short> facesN = new ArrayList<Short>();


        XmlResourceParser ResParser = context.getResources().getXml(
                obj_resource_id);
        String atr = null;

        try {

            while (ResParser.getEventType() != XmlResourceParser.END_DOCUMENT) {

                if (ResParser.getEventType() == XmlResourceParser.START_TAG) {
                    atr = ResParser.getName();
                }
                if (ResParser.getEventType() == XmlResourceParser.TEXT) {
                        switch (atr) {
                        case "v":
                            // Each line must be a bare integer in short range. split drops
                            // trailing empty strings, so text ending in a newline still parses,
                            // but a leading newline or surrounding spaces make parseShort fail.
                            String[] ts = ResParser.getText().split("\n");

                            for (String s : ts) {
                                tempModelArray.add(Short.parseShort(s));
                            }
                            break;
                        case "fM":
                            String[] fMs = ResParser.getText().split("\n");
                            for (String s : fMs) {
                                facesM.add(Short.parseShort(s));
                            }
                            break;
                        case "t":
                            String[] tt = ResParser.getText().split("\n");
                            for (String s : tt) {
                                // Texture values are stored as thousandths: 500 becomes 0.5f.
                                tempTextureArray.add(Short.parseShort(s)/1000f);
                            }
                            break;
                        case "fT":
                            String[] fTs = ResParser.getText().split("\n");
                            for (String s : fTs) {
                                facesT.add(Short.parseShort(s));
                            }
                            break;
                        case "n":
                            String[] ns = ResParser.getText().split("\n");
                            for (String s : ns) {
                                // Normals are stored as hundredths and cut by integer division:
                                // 100 gives 1, -100 gives -1, and anything from -99 to 99 gives 0.
                                tempNormalArray.add((short) (Short.parseShort(s)/100));
                            }
                            break;
                        case "fN":
                            String[] fNs = ResParser.getText().split("\n");
                            for (String s : fNs) {
                                facesN.add(Short.parseShort(s));
                            }
                            break;
                    }
                }

                ResParser.next();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ResParser.close();
        }

        // There is one output entry per face index, so the lengths come from the face lists, not
        // the vertex lists.
        modelVertices = new short[facesM.size() * 3];
        textureVertices = new float[facesT.size() * 2];
        normalVertices = new short[facesN.size() * 3];
        for (int i = 0; i < facesM.size(); i++) {
            // Index k selects elements 3k to 3k+2, so index 2 copies elements 6, 7 and 8. The
            // Short is unboxed to int before multiplying, so the product cannot overflow. An index
            // past the list throws IndexOutOfBoundsException, which nothing here catches.
            modelVertices[i * 3] = tempModelArray.get(facesM.get(i) * 3);
            modelVertices[i * 3 + 1] = tempModelArray.get(facesM.get(i) * 3 + 1);
            modelVertices[i * 3 + 2] = tempModelArray.get(facesM.get(i) * 3 + 2);
        }
        for (int i = 0; i < facesT.size(); i++) {
            // Same expansion with two components per index: index 3 reads elements 6 and 7.
            textureVertices[i * 2] = tempTextureArray.get(facesT.get(i) * 2);
            textureVertices[i * 2 + 1] = tempTextureArray.get(facesT.get(i) * 2 + 1);

        }
        for (int i = 0; i < facesN.size(); i++) {
            normalVertices[i * 3] = tempNormalArray.get(facesN.get(i) * 3);
            normalVertices[i * 3 + 1] = tempNormalArray.get(facesN.get(i) * 3 + 1);
            normalVertices[i * 3 + 2] = tempNormalArray.get(facesN.get(i) * 3 + 2);

        }

    }

}
