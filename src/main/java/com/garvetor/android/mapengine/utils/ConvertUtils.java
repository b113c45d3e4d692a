/*
 * Hashes a string with MD5 and returns the digest as lowercase hex, 32 characters for the 16-byte
 * digest. If MD5 is unavailable, it returns an empty string.
 */
package com.garvetor.android.mapengine.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ConvertUtils {
    public static final String md5(String strToEncrypt) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // across devices.
            digest.update(strToEncrypt.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (byte aMessageDigest : messageDigest) {
                // Masking turns a signed byte such as -1 into 255, giving "ff". A byte of 10 gives
                // "a", which is padded to "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
