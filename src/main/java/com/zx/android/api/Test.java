/*
 * Loads two native libraries after a two-second pause and returns the text of any load failures,
 * or an empty string if both load. When inMaindex is false each library is loaded by absolute path
 * from a fixed app-private directory; otherwise it is loaded by name from the app's default native
 * library path.
 */
package com.zx.android.api;

import android.annotation.SuppressLint;

public class Test {
    @SuppressLint("SdCardPath")
    public static String testLoad(boolean inMaindex) {
        
        try {
            // An interrupted sleep ends early and the exception is ignored.
            Thread.sleep(2000);
        } catch (Exception e) {
        }

        StringBuffer sb = new StringBuffer();
        final String libProjectPath = "/data/data/com.example.zxsdkdemo/app_pluginlib/";

        try {
            String libname = "jnidispatch";
            if (!inMaindex) {
                String path = libProjectPath + "lib" + libname + ".so";
                // Points JNA's boot library lookup at the same directory, only in the path-based
                // case.
                System.setProperty("jna.boot.library.path", libProjectPath);
                System.load(path);
            } else {
                System.loadLibrary(libname);
            }
            System.out.println(libname + " loaded...");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            // No separator is appended here, so this message runs straight into any later one.
            sb.append(e.toString());
        } catch (Throwable e) {
            // Wrapping makes toString read "java.lang.Exception: " followed by the original
            // throwable's text.
            Exception ee = new Exception(e);
            ee.printStackTrace();
            sb.append(ee.toString());
            sb.append("\n1=3=========================================\n");
        }
        
        // Runs whether or not the first load failed.
        try {
            String libname = "cvface_api";
            if (!inMaindex) {
                String path = libProjectPath + "lib" + libname + ".so";
                System.load(path);
            } else {
                System.loadLibrary(libname);
            }
            System.out.println(libname + " loaded...");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            sb.append(e.toString());
            sb.append("\n=1==========================================\n");
        } catch (Throwable e) {
            Exception ee = new Exception(e);
            ee.printStackTrace();
            sb.append(ee.toString());
            sb.append("\n=2==========================================\n");
        }

        return sb.toString();
	}
}
