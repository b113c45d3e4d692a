package com.garvetor.android.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FilesUtils {
    /**
     * Mettra à jour la liste des fichiers du dossier pour signaler la
     * présence du nouveau.
     *
     * @param context le context utilisé pour appeler update
     * @param file    pointant sur le fichier créer
     */
    public static void notifyExplorer(Context context, File file) {
        // Sends both the legacy scan broadcast and a MediaScannerConnection scan so the file shows
        // up in file explorers.
        Intent intent =
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Enregistre le stream dans le fichier donné.
     * Le stream est intégralement itéré.
     *
     * @param stream Le stream chargé de la source.
     * @param file   Le fichier de destination.
     */
    public static void dumpStreamToFile(InputStream stream, File file) throws IOException {
        // Buffers the whole stream in memory before writing, so memory use grows with the stream
        // size. The input stream is not closed here.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] data = new byte[1024 * 5];
        int count;

        while ((count = stream.read(data)) != -1) {
            bo.write(data, 0, count);
        }

        dumpBytesToFile(bo.toByteArray(), file);

        bo.flush();
        bo.close();
    }

    /**
     * Retourne le stream à partir du fichier donné.
     *
     * @param file Le fichier source.
     * @return Le stream de destination (ne doit pas être null).
     * @throws Exception
     */
    public static InputStream getStreamFromFile(File file) throws Exception {
        return new FileInputStream(file);
    }


    /**
     * Enregistre les données dans un le fichier donné.
     *
     * @param data Le tableau d'octet à enregistrer.
     * @param file Le fichier de destination.
     * @throws IOException
     */
    public static void dumpBytesToFile(byte[] data, File file)
            throws IOException {
        // Existing files are truncated and overwritten by the output stream. The stream is closed
        // even if write throws.
        file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(data, 0, data.length);
        } finally {
            fos.close();
        }
    }

    /**
     * Retourne les données à partir du fichier donné.
     *
     * @param file Le fichier de de données.
     * @return Le tableau d'octet chargé (non null).
     * @throws IOException
     */
    public static byte[] getBytesFromFile(File file) throws IOException {
        // Reads in a single call; a short read leaves trailing zeros, and files over 2 GB overflow
        // the int cast.
        FileInputStream fis = new FileInputStream(file);
        byte[] data = new byte[(int) file.length()];

        try {
            fis.read(data);
        } finally {
            fis.close();
        }

        return data;
    }

    /**
     * Destruction récursive d'un fichier ou d'un dossier
     *
     * @param fileOrDirectory
     */
    public static void deleteRecursive(File fileOrDirectory) {
        // listFiles can return null on an I/O error; those children are then skipped, and deleting
        // the directory itself fails silently.
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();

            if (files != null) {
                for (File child : files) {
                    FilesUtils.deleteRecursive(child);
                }
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * Enregistre les données dans un le fichier donné.
     *
     * @param parcelable L'objet data à enregistrer.
     * @param file       Le fichier de destination.
     * @throws Exception
     */
    public static void dumpParcelToFile(Parcelable parcelable, File file) throws Exception {
        // A null parcelable writes nothing, not even an empty file. The obtained Parcel is
        // recycled once written.
        if (parcelable != null) {
            Parcel parcel = Parcel.obtain();
            try {
                parcelable.writeToParcel(parcel, 0);
                FilesUtils.dumpBytesToFile(parcel.marshall(), file);
            } finally {
                parcel.recycle();
            }
        }
    }

    /**
     * Retourne les données à partir du fichier donné.
     *
     * @param file Le fichier de de données.
     * @return Le parcel charger avec ses données.
     * @throws IOException
     */
    public static Parcel getParcelFromFile(File file) throws IOException {
        // The caller owns the returned Parcel and should recycle it.
        byte[] data = FilesUtils.getBytesFromFile(file);
        Parcel parcel = Parcel.obtain();

        parcel.unmarshall(data, 0, data.length);
        // Obligatoire.
        parcel.setDataPosition(0);

        return parcel;
    }
}
