package velravan.alexey.my_util;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Knows every bitmap the helpers made, decoded or took from a canvas, for as long as it lives.
 * It holds them weakly: a bitmap that only this storage and a soft reference point at can still
 * be cleared under memory pressure, as UtilMetods' cache expects.
 */
public class BitmapsStorage {
    private final Set<Bitmap> bitmaps = Collections.newSetFromMap(new WeakHashMap<Bitmap, Boolean>());

    public synchronized void hackBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
    }
}
