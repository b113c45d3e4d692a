/*
 * Stand-in for the Play APK expansion library's com.android.vending.expansion.zipfile.APKExpansionSupport
 * (not served by any registry here): opens the app's main and patch expansion zips found in its OBB
 * folder.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

    /**
     * The main (mainVersion > 0) and patch (patchVersion > 0) expansion files present, or null when
     * there is none.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        ZipResourceFile zip = null;
        int[] versions = {mainVersion, patchVersion};
        for (int i = 0; i < versions.length; i++) {
            if (versions[i] > 0) {
                File file = new File(Helpers.generateSaveFileName(ctx, Helpers.getExpansionAPKFileName(ctx, i == 0, versions[i])));
                if (file.isFile()) {
                    if (zip == null) {
                        zip = new ZipResourceFile(file.getPath());
                    } else {
                        zip.addPatchFile(file.getPath());
                    }
                }
            }
        }
        return zip;
    }
}
