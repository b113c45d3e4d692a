/*
 * Stand-in for the Play APK expansion library's com.google.android.vending.expansion.downloader.Helpers
 * (not served by any registry here): the names and place of the expansion files, in the platform's
 * OBB folder of the external storage.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {

    /** "main.<versionCode>.<package>.obb", or "patch..." for a patch file. */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /** The path of an expansion file in the app's OBB folder, <external storage>/Android/obb/<package>. */
    public static String generateSaveFileName(Context c, String fileName) {
        return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName() + File.separator + fileName;
    }

    /**
     * Whether the expansion file is there with the expected size; with deleteFileOnMismatch a file of
     * another size is deleted.
     */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(generateSaveFileName(c, fileName));
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }
}
