package velravan.alexey.my_util;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * A TextView whose text looks raised: a light shadow below and to the right of each letter.
 */
public class ReliefTextView extends TextView {
    public ReliefTextView(Context context) {
        super(context);
        setShadowLayer(2, 2, 2, Color.WHITE);
    }
}
