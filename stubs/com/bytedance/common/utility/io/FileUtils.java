// Stands in for the maker's file helpers (com.bytedance.common.utility.io.FileUtils): image type sniffing and copies.
package com.bytedance.common.utility.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public enum ImageType { UNKNOWN, JPG, PNG, GIF, BMP, WEBP }

    public static ImageType getFileType(File file) {
        byte[] h = new byte[12];
        int n = 0;
        try (InputStream in = new FileInputStream(file)) {
            int r;
            while (n < h.length && (r = in.read(h, n, h.length - n)) > 0) {
                n += r;
            }
        } catch (IOException | RuntimeException e) {
            return ImageType.UNKNOWN;
        }
        if (n >= 3 && (h[0] & 0xff) == 0xFF && (h[1] & 0xff) == 0xD8 && (h[2] & 0xff) == 0xFF) return ImageType.JPG;
        if (n >= 4 && (h[0] & 0xff) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G') return ImageType.PNG;
        if (n >= 4 && h[0] == 'G' && h[1] == 'I' && h[2] == 'F' && h[3] == '8') return ImageType.GIF;
        if (n >= 2 && h[0] == 'B' && h[1] == 'M') return ImageType.BMP;
        if (n >= 12 && h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F'
                && h[8] == 'W' && h[9] == 'E' && h[10] == 'B' && h[11] == 'P') return ImageType.WEBP;
        return ImageType.UNKNOWN;
    }

    /** Whether the file is a GIF. */
    public static boolean b(File file) {
        return file != null && getFileType(file) == ImageType.GIF;
    }

    /** A GIF is kept as it is: recompressing would lose its frames. */
    public static boolean shouldSkipCompress(File file) {
        return b(file);
    }

    public static boolean isCompressed(File file) {
        return b(file);
    }

    public static boolean copyFile(String srcPath, String dir, String name) {
        return a(srcPath, dir, name);
    }

    /** Copies srcPath to dir/name. */
    public static boolean a(String srcPath, String dir, String name) {
        if (srcPath == null) return false;
        try (InputStream in = new FileInputStream(srcPath)) {
            return a(in, dir, name);
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the stream to dir/name. */
    public static boolean a(InputStream in, String dir, String name) {
        if (in == null || dir == null || name == null) return false;
        File d = new File(dir);
        if (!d.exists() && !d.mkdirs()) return false;
        try (OutputStream out = new FileOutputStream(new File(d, name))) {
            byte[] buf = new byte[8192];
            int r;
            while ((r = in.read(buf)) > 0) {
                out.write(buf, 0, r);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
