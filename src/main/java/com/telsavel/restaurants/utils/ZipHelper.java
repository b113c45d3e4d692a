/*
 * Extracts every entry of a zip archive into a target folder, creating folders as needed and
 * streaming each file through one shared 8 KB buffer. Each entry path is resolved canonically and
 * checked to stay inside the target folder before anything is written.
 */
package com.telsavel.restaurants.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a zip file into a folder.
 */
public class ZipHelper {

    public static void unzip(String zipPath, File targetDir) throws IOException {
        String targetPath = targetDir.getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(zipPath);
        try {
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(targetDir, entry.getName());
                // Rejects entries such as "../x" whose canonical path leaves the target; the
                // separator appended to targetPath stops a sibling folder like "dir2" from
                // matching "dir".
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here because a file entry may come before its folder
                // entry, or have none.
                file.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
