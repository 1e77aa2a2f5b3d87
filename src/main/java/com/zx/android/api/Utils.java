/*
 * Helpers for ZXApi: building session IDs that encode the command number, and copying an asset
 * into app-private storage so it can be loaded as a plug-in APK. Copy failures are caught, printed
 * and reported as a null File instead of thrown.
 */
package com.zx.android.api;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/**
	 * Builds cmdtext_hash_millis.cmdtype, e.g. "umo_12345_1700000000000.6". ZXApi parses the part
	 * after the last dot back into the command, so cmdtype must stay last. A null callback throws
	 * here. Two calls with the same callback and command in the same millisecond give the same ID.
	 */
	static String createSessionId(final String cmdtext, final int cmdtype, final APICallback callback) {
		StringBuilder sb = new StringBuilder();
		sb.append(cmdtext);
		sb.append("_");
		sb.append(callback.hashCode());
		sb.append("_");
		sb.append(System.currentTimeMillis());
		sb.append(".");
		sb.append(cmdtype);
		
		return sb.toString();
		
	}
	
	/**
	 * 把 assets 中的SDK文件复制到应用私有目录 plugin 下
	 * 
	 * @param context
	 * @return 复制得到的文件，失败时为 null
	 */
    static File prepairSDKFile(final Context context, final String filename_assets, final String filename_target) {
        File sdkImplFile = null;
        try {
            // getDir creates the "plugin" folder in app-private storage if it does not exist.
            String sdk_dir  = context.getDir("plugin", Context.MODE_PRIVATE).getAbsolutePath();
            sdkImplFile = copyAssetsTo(context, filename_assets, sdk_dir, filename_target);
            
        } catch (Exception e) {
            sdkImplFile = null;

            e.printStackTrace();
        }
        return sdkImplFile;
    }
    
    static File copyAssetsTo(final Context context, final String assetsFileName, final String outputFolderPath, final String outputFileName) {
        String out_path = outputFolderPath;
        // Adds a separator only when it is missing, so "/x/plugin" and "/x/plugin/" both give
        // "/x/plugin/" plus the name.
        if (!out_path.endsWith(File.separator)) {
            out_path = out_path+File.separator;
        }
        File _outputFile = new File(out_path+outputFileName);
        // Any earlier copy is removed first. The result of delete is ignored, so a missing file is
        // not an error.
        _outputFile.delete();
        InputStream fromAssets = null;
        OutputStream toFS = null;
        try {
            fromAssets = context.getAssets().open(assetsFileName);
            toFS = new FileOutputStream(_outputFile);
            int ret = copyToOutputStream(fromAssets, toFS);
            // A zero-byte asset counts as failure and yields null, even though an empty file is
            // left on disk.
            if (ret <= 0) {
                _outputFile = null;
            }
        } catch (Exception e) {
            _outputFile = null;
            e.printStackTrace();
        } finally {
            try {
                if (fromAssets != null) fromAssets.close();
                if (toFS != null) toFS.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return _outputFile;
    }
    
    /**
     * 把输入流全部写入输出流
     * @param inStream
     * @param outStream
     * @return 复制的字节数
     * @throws IOException
     */
    private static int copyToOutputStream(InputStream inStream, OutputStream outStream) throws IOException {
        int copyedBytes = 0;
        int ret;
        byte[] buf = new byte[4096];
        while ((ret = inStream.read(buf))>=0) {
        	outStream.write(buf, 0, ret);
            copyedBytes = copyedBytes + ret;
        }
        return copyedBytes;
    }
}
