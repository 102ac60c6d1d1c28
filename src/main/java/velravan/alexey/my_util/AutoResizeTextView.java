package velravan.alexey.my_util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.widget.TextView;

/**
 * A TextView whose text shrinks to fit the view, where the platform can size it (API 26 and up).
 */
public class AutoResizeTextView extends TextView {
    @SuppressLint("NewApi")
    public AutoResizeTextView(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= 26)
            setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
