/*
 * Sends form-encoded POST requests to the server and fetches images, both over HttpURLConnection
 * with the same connect and read timeout. Every failure turns into null, whether it is an
 * exception, a status other than 200 or a blank body, so null is the only failure signal callers
 * get.
 */
package com.drariren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 和后台的通讯：表单 POST，UTF-8。请求失败或回复为空时返回 null。
 */
public class HttpUtils {
    /**
     * In milliseconds, used for both connecting and reading.
     */
    private static final int TIMEOUT = 15000;

    public static String httpPostString(String url) {
        // A null map sends an empty body.
        return httpPostString(url, null);
    }

    public static String httpPostString(String url, Map params, Context context) {
        return httpPostString(url, params);
    }

    public static String httpPostString(String url, Map params) {
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                // Each pair is URL-encoded in UTF-8 and joined with '&', so {a=1, b=x y} becomes
                // "a=1&b=x+y". The order follows the map's iteration.
                for (Object key : params.keySet()) {
                    Object value = params.get(key);
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // A null value is sent as an empty string, giving key= with nothing after it.
                    body.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
                            .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            // setDoOutput must be set before getOutputStream so that a request body can be sent.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, such as 201 or 500, returns null without reading the
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            String result = new String(read(connection.getInputStream()), "UTF-8");
            // A body of only whitespace counts as empty and returns null. Otherwise the text is
            // returned without trimming.
            return result.trim().length() == 0 ? null : result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 取网络图片，失败时返回 null
     */
    public static Bitmap getUrlImage(String url, Context context) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            byte[] data = read(connection.getInputStream());
            // decodeByteArray returns null when the bytes are not an image, so that case also ends
            // as null.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads to the end of the stream in 4 KB chunks and closes the stream itself, so callers need
     * not.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        in.close();
        return out.toByteArray();
    }
}
