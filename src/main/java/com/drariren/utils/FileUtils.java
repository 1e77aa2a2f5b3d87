/*
 * Reads and writes files in a drariren folder on external storage. It keeps small caches of two
 * strings under value1 and value2 in properties format, and JPEG photos with new names. getDir
 * creates the folder on every call, so no caller has to make it first.
 */
package com.drariren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 本机文件：缓存的两个值（value1、value2）和照片，都在外部存储的 drariren 目录下
 */
public class FileUtils {

    private static File getDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "drariren");
        // The result of mkdirs is ignored, so a folder that already exists is fine.
        dir.mkdirs();
        return dir;
    }

    /**
     * 把两个值存进 fileName
     */
    public static void saveToRom(Context context, String value1, String value2, String fileName) throws IOException {
        Properties properties = new Properties();
        // Properties.setProperty throws NullPointerException on a null value, so both values must
        // be non-null.
        properties.setProperty("value1", value1);
        properties.setProperty("value2", value2);
        FileOutputStream out = new FileOutputStream(new File(getDir(), fileName));
        // store writes escaped key=value lines, which getUserInfo reads back with load.
        properties.store(out, null);
        out.close();
    }

    /**
     * 读出 fileName 存的 value1、value2，没有这个文件时返回 null
     */
    public static Map<String, String> getUserInfo(String fileName) throws IOException {
        File file = new File(getDir(), fileName);
        // A missing file returns null instead of an empty map, so callers can tell "no cache"
        // apart from empty values.
        if (!file.exists()) {
            return null;
        }
        Properties properties = new Properties();
        FileInputStream in = new FileInputStream(file);
        properties.load(in);
        in.close();
        Map<String, String> map = new HashMap<String, String>();
        map.put("value1", properties.getProperty("value1"));
        // A key missing from the file comes back as a null value in the map.
        map.put("value2", properties.getProperty("value2"));
        return map;
    }

    public static void deleteCache(String fileName) {
        // The result of delete is ignored, so a missing file is not treated as an error.
        new File(getDir(), fileName).delete();
    }

    /**
     * 新照片的路径
     */
    public static String getPhotopath() {
        // System.nanoTime gives separate calls different names, so each photo gets its own file.
        return new File(getDir(), "IMG_" + System.nanoTime() + ".jpg").getAbsolutePath();
    }

    /**
     * 把图片存成新文件，返回它的路径
     */
    public static String bitmap2file(Bitmap bitmap) {
        String path = getPhotopath();
        bitmap2file(path, bitmap);
        return path;
    }

    /**
     * Writes at JPEG quality 100. An IOException is printed and not rethrown, so callers are not
     * told, and bitmap2file still returns its path.
     */
    public static void bitmap2file(String path, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
