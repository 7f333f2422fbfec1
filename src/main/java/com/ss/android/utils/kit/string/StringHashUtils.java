/*
 * Computes MD5 digests with MessageDigest, either of a string's utf-8 bytes or of a file streamed
 * in 8 KB chunks, and renders both through toHex as 32 lowercase hex characters.
 */
package com.ss.android.utils.kit.string;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Md5 digests as lowercase hex. */
public class StringHashUtils {
    private static String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Each byte gives two digits, high nibble first: the byte -1 gives "ff", and masking
            // the shifted value with 0xf keeps a negative byte's sign bits out of the high digit.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** The md5 of the text's utf-8 bytes; "" for null. */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is not expected to throw, and
            // hash() never returns null.
            throw new IllegalStateException(e);
        }
    }

    /** The md5 of the file's content, or null when it cannot be read. */
    public static String computeMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            // Unlike hash(), a read failure or a missing digest here gives null rather than an
            // exception.
            return null;
        }
    }
}
