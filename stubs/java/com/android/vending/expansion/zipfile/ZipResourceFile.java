/*
 * Stand-in for the Play APK expansion library's com.android.vending.expansion.zipfile.ZipResourceFile
 * (not served by any registry here): the entries of one or more expansion zips, read with
 * java.util.zip; an entry of a later (patch) zip replaces the one of the same name.
 */
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    public static final class ZipEntryRO {
        /** Path of the zip file that holds the entry. */
        public final String mZipFileName;
        /** Name of the entry in its zip. */
        public final String mFileName;
        public final long mUncompressedLength;

        ZipEntryRO(String zipFileName, String fileName, long uncompressedLength) {
            mZipFileName = zipFileName;
            mFileName = fileName;
            mUncompressedLength = uncompressedLength;
        }
    }

    private final Map<String, ZipEntryRO> entries = new LinkedHashMap<String, ZipEntryRO>();

    public ZipResourceFile(String zipFileName) throws IOException {
        addPatchFile(zipFileName);
    }

    void addPatchFile(String zipFileName) throws IOException {
        ZipFile zip = new ZipFile(zipFileName);
        try {
            Enumeration<? extends ZipEntry> e = zip.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement();
                entries.put(entry.getName(), new ZipEntryRO(zipFileName, entry.getName(), entry.getSize()));
            }
        } finally {
            zip.close();
        }
    }

    public ZipEntryRO[] getAllEntries() {
        return entries.values().toArray(new ZipEntryRO[entries.size()]);
    }
}
