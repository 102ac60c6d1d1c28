/*
 * Builds the dress-colour panel. It reads the stored colour, or a default when none is stored, and
 * splits it into the renderer's dressColor array. It registers that array as the only button,
 * together with a default pair of values. The loop then leaves exactly the first button selected.
 */
package veltanor.alexey.princess5arrow;

import android.graphics.Color;

import velravan.alexey.my_util.Storage;

import veltanor.alexey.princess5arrow.GLES.MyRenderer;
import veltanor.velravan.gameasd.ActivityASD0;
import veltanor.velravan.gameasd.PaintASD;

public class Paint extends PaintASD {

    public Paint(ActivityASD0 activity, int w, int h) {
        super(activity, w, h);

        float[] dressDefColor = {.42f, .47f};
        int dressColor = Storage.getInt(activity.getString(R.string.dress),activity);
        // A stored value of zero is treated as unset and replaced by a fixed default.
        if(dressColor==0)
            dressColor = -16680206;
        ((MyRenderer)activity.gameViewASD.gameRendererASD).dressColor[0] =Color.red(dressColor) / 256f;
        ((MyRenderer)activity.gameViewASD.gameRendererASD).dressColor[1] =Color.green(dressColor) / 256f;
        ((MyRenderer)activity.gameViewASD.gameRendererASD).dressColor[2] =Color.blue(dressColor) / 256f;
        addButton(((MyRenderer)activity.gameViewASD.gameRendererASD).dressColor, activity.getString(R.string.dress) , dressDefColor);
        for (int i = 0; i < buttons.size(); i++) {
            if(i!=0)
                buttons.get(i).unSelect();
            else
                buttons.get(i).select();
        }
    }
}
