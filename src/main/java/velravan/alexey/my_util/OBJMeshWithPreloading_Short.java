/*
 * Builds the mesh exactly as OBJMesh_Short's model-and-color constructor does, adding nothing.
 */
package velravan.alexey.my_util;

import android.app.Activity;

public class OBJMeshWithPreloading_Short extends OBJMesh_Short {

    public OBJMeshWithPreloading_Short(Activity context, int obj_resource_id, float[] color) {
        super(context, obj_resource_id, color);
    }

}
