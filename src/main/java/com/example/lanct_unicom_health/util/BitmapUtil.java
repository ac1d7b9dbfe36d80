/*
 * Two static helpers: one decodes an image file scaled down by a sample factor, and one saves a
 * bitmap to a file in a given format.
 */
package com.example.lanct_unicom_health.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /** 读取图片文件，sampleSize 为缩小倍数（1 及以下为原图）；读不到时为 null */
    public static Bitmap decodeFile(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // For example, a sampleSize of 4 gives a quarter of the width and height, which is one
        // sixteenth of the pixels.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 按给定格式把图片写到 path */
    public static boolean saveImage(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 100 is the highest; PNG ignores it. The stream closes when the try block
            // ends, whatever compress returns.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
