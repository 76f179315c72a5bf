/*
 * Static helpers that produce a Bitmap, either from the activity window's current contents or from
 * encoded image bytes.
 */
package com.velvonex.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;

import com.velvonex.base.utils.Log;

import java.util.Arrays;

public class BitmapUtils {
    private BitmapUtils() {

    }

    public static Bitmap getCurrentViewBitmap(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.buildDrawingCache();

        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        view.setDrawingCacheEnabled(true);
        // Copies the drawing cache into a new Bitmap, so the result stays valid after
        // destroyDrawingCache releases the cache.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.destroyDrawingCache();
        return bitmap;
    }
    /**
     * 字节数组转Bitmap
     */
    public static Bitmap byteToBitmap(byte[] cpShareBitmapByte ) {
        // An empty array is logged and yields null; a null array throws NullPointerException here,
        // and undecodable bytes make decodeByteArray return null.
        if (cpShareBitmapByte.length != 0)
        {
            Bitmap bitmap= BitmapFactory.decodeByteArray(cpShareBitmapByte, 0, cpShareBitmapByte.length);
            return bitmap;
        }
        Log.d("研发传入图片数组异常:"+ Arrays.toString(cpShareBitmapByte));
        return null;
    }
}
