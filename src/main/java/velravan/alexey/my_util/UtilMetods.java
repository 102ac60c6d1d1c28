/*
 * Static helpers that read the screen size and make bitmaps. Loaded bitmaps are cached in one map
 * of SoftReferences under two kinds of key: source + "|" for the decoded full image, and source +
 * "|" + width + "|" + height for a scaled copy. Here source is a file path or a resource id. Every
 * bitmap made here is also passed to bitmapsStorage.hackBitmap. The static fields are created on
 * first use and nothing synchronizes them.
 */
package velravan.alexey.my_util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class UtilMetods {

    /**
     * The garbage collector may clear a soft reference while its key stays in the map; get() then
     * returns null, and the callers decode again and overwrite the entry.
     */
    static HashMap<String, SoftReference<Bitmap>> bitmaps;
    static BitmapsStorage bitmapsStorage;

    /**
     * getSize exists from API 13, hence the version check and the lint suppression; older versions
     * fall back to getWidth and getHeight.
     */
    @SuppressLint("NewApi")
    public static Point getScreenSize(Activity c) {
        Display display;
        Point point = new Point();
        WindowManager wm = c.getWindowManager();

        if (Build.VERSION.SDK_INT >= 13) {
            display = wm.getDefaultDisplay();
            display.getSize(point);
        } else {
            display = wm.getDefaultDisplay();
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;

    }

    /**
     * Returns null when width or height is zero (logged) or when creation throws an Exception,
     * such as IllegalArgumentException for a negative size. An OutOfMemoryError is not an
     * Exception and propagates.
     */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = null;
        try {
            if (width != 0 && height != 0) {
                bitmap = Bitmap.createBitmap(width, height, config);
                if (bitmapsStorage == null)
                    bitmapsStorage = new BitmapsStorage();
                bitmapsStorage.hackBitmap(bitmap);
            } else {
                Log.e("UM", "width:" + width + "  height:" + height);
                bitmap = null;
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    public static void hackBitmap(Bitmap b) {
        if (bitmapsStorage == null)
            bitmapsStorage = new BitmapsStorage();
        bitmapsStorage.hackBitmap(b);
    }

    /**
     * Checks the scaled key first, then the full-image key, and only then decodes the file. The
     * full-image entry keeps whatever sample size succeeded, so later sizes scale from that
     * smaller image. A missing file throws FileNotFoundException, which the outer catch turns into
     * a null result.
     */
    public static Bitmap getBitmapFromFile(Context context, String filePath,
            int width, int height) {

        Bitmap bitmap = null;

        Bitmap preResult = null;
        try {
            if (width != 0 && height != 0) {
                if (bitmaps == null)
                    bitmaps = new HashMap<String, SoftReference<Bitmap>>();

                SoftReference<Bitmap> rb = bitmaps.get(filePath + "|" + width + "|"
                        + height);
                if (rb != null)
                    bitmap = rb.get();

                if (bitmap == null) {

                    if (bitmapsStorage == null)
                        bitmapsStorage = new BitmapsStorage();
                    int inSampleSize = 1;

                    SoftReference<Bitmap> rbFull = bitmaps.get(filePath + "|");

                    if (rbFull != null)
                        preResult = rbFull.get();

                    File file = new File(filePath);

                    while (preResult == null) {
                        try {
                            // Checked at the top of the loop, so sample sizes 1 to 99 are tried,
                            // each after an OutOfMemoryError, before giving up.
                            if (inSampleSize == 100) {
                                Log.e("UM", "preResult==null");
                                return null;
                            }
                            BitmapFactory.Options o = new BitmapFactory.Options();
                            o.inSampleSize = inSampleSize;
                            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            try (FileInputStream in = new FileInputStream(file)) {
                                preResult = BitmapFactory.decodeStream(in, null, o);
                            }
                            if (preResult != null) {
                                bitmapsStorage.hackBitmap(preResult);
                                bitmaps.put(filePath + "|",
                                        new SoftReference<Bitmap>(preResult));
                            }
                            // decodeStream returns null for data it cannot decode; a larger sample
                            // size would not help, so the method returns at once.
                            if (preResult == null)
                                return null;
                        } catch (OutOfMemoryError e) {
                            inSampleSize++;
                        }
                    }
                    // Scales to exactly width by height with filtering, so the aspect ratio is not
                    // kept.
                    bitmap = Bitmap.createScaledBitmap(preResult, width, height,
                            true);
                    bitmapsStorage.hackBitmap(bitmap);
                    bitmaps.put(
                            filePath + "|" + width + "|" + height,
                            new SoftReference<Bitmap>(bitmap));
                }

            } else {
                Log.e("UM", "width:" + width + "  height:" + height);
                bitmap = null;
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Same two-level cache and retry loop as getBitmapFromFile, decoding with decodeResource. For
     * getBitmap(ctx, id, 64, 64, 0) it looks up id + "|64|64", then id + "|", and decodes only if
     * both miss.
     */
    public static Bitmap getBitmap(Context context, int resID, int width, int height, int rotateDegrees) {

        Bitmap bitmap = null;

        Bitmap preResult = null;
        try {
            if (width != 0 && height != 0) {
                if (bitmaps == null)
                    bitmaps = new HashMap<String, SoftReference<Bitmap>>();

                SoftReference<Bitmap> rb = bitmaps.get(resID + "|" + width + "|"
                        + height);
                if (rb != null)
                    bitmap = rb.get();

                if (bitmap == null) {

                    if (bitmapsStorage == null)
                        bitmapsStorage = new BitmapsStorage();
                    int inSampleSize = 1;

                    SoftReference<Bitmap> rbFull = bitmaps.get(resID + "|");

                    if (rbFull != null)
                        preResult = rbFull.get();


                    while (preResult == null) {
                        try {
                            // As in the file version, sample sizes 1 to 99 are tried before it
                            // returns null.
                            if (inSampleSize == 100) {
                                Log.e("UM", "preResult==null");
                                return null;
                            }
                            BitmapFactory.Options o = new BitmapFactory.Options();
                            o.inSampleSize = inSampleSize;
                            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            preResult = BitmapFactory.decodeResource(
                                    context.getResources(), resID, o);
                            if (preResult != null) {
                                bitmapsStorage.hackBitmap(preResult);
                                bitmaps.put(resID + "|",
                                        new SoftReference<Bitmap>(preResult));
                            }
                            if (preResult == null)
                                return null;
                        } catch (OutOfMemoryError e) {
                            inSampleSize++;
                        }
                    }

                    bitmap = Bitmap.createScaledBitmap(preResult, width, height,
                            true);
                    bitmapsStorage.hackBitmap(bitmap);
                    bitmaps.put(
                            resID + "|" + width + "|" + height,
                            new SoftReference<Bitmap>(bitmap));
                }

            } else {
                Log.e("UM", "width:" + width + "  height:" + height);
                bitmap = null;
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

}
