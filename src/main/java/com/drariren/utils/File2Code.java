/*
 * Turns images into Base64 text and loads photos scaled toward the screen width. The bitmap
 * overloads all lead to one private method that compresses as JPEG and, when a byte limit is set,
 * lowers the quality in steps. The path overload encodes the file's bytes unchanged.
 */
package com.drariren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 图片和 Base64 文本之间的转换
 */
public class File2Code {

    /**
     * 图片按 JPEG 编成 Base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // With Integer.MAX_VALUE as the limit the loop never runs, so this is a single pass at
        // quality 100.
        return bitmapToBase64(bitmap, 100, Integer.MAX_VALUE);
    }

    /**
     * 图片压到 maxKb 千字节以内再编成 Base64
     */
    public static String bitmapToBase64(Bitmap bitmap, double maxKb) {
        // The limit is turned into bytes, so 50.5 becomes 51712.
        return bitmapToBase64(bitmap, 100, (int) (maxKb * 1024));
    }

    public static String bitmapToBase64(Bitmap bitmap, int maxKb) {
        // The cast to double sends the call to the overload above. Without it,
        // bitmapToBase64(bitmap, maxKb) with an int would pick this same method and call itself.
        return bitmapToBase64(bitmap, (double) maxKb);
    }

    private static String bitmapToBase64(Bitmap bitmap, int quality, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Lowers quality by 10 from 100 and stops at 10 even if the output is still too big, so
        // the result can be over the limit. For example, 200 KB at quality 100 against a 100 KB
        // limit leads to a try at 90, then 80, and so on.
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            // reset throws away the previous attempt, so only the last compression is encoded.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // NO_WRAP leaves out line breaks, giving one unbroken string.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 文件的内容编成 Base64
     */
    public static String bitmapToBase64(String path) throws IOException {
        File file = new File(path);
        // The array is sized from the file length first, and the loop reads until that many bytes
        // are in.
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        int read = 0;
        while (read < data.length) {
            read += in.read(data, read, data.length - read);
        }
        in.close();
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * 读出照片，缩到不超过屏幕宽度；没有这个文件时返回 null
     */
    public static Bitmap getBitmap(String path, Context context) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight and does not load pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        options.inSampleSize = 1;
        // Doubles the sample size while half the width is still at least the screen width. A
        // 4000-pixel photo on a 1080-pixel screen gives 4000/2=2000≥1080, so the size becomes 2;
        // then 4000/4=1000<1080 stops the loop, and the photo decodes 2000 wide.
        while (width > 0 && options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
