package com.ss.android.utils.kit.file;

import android.content.Context;

import com.ss.android.utils.kit.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends lines to a log file in the app's cache ("file_logger.log"), for problems that are hard
 * to catch live. The file is started over once it passes 64 KB.
 */
public class FileLogger {
    private static final long MAX_SIZE = 64 * 1024;
    private static final String FILE_NAME = "file_logger.log";

    public static synchronized void log(Context context, String message) {
        Logger.d("FileLogger", message);
        if (context == null) {
            return;
        }
        File file = new File(context.getCacheDir(), FILE_NAME);
        boolean append = file.length() < MAX_SIZE;
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                + " " + message + "\n";
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.w("FileLogger", "write failed: " + e);
        }
    }
}
