package com.ss.android.framework.download;

import android.text.TextUtils;

import com.ss.android.framework.listener.ProgressListener;

import org.apache.http.NameValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file to a folder.
 */
public class DownloadUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build();

    /**
     * Downloads url into dir/fileName, writing first to a temporary file (in tmpDir, or dir when
     * null) that is renamed when complete.
     *
     * @param maxLength   largest size accepted, in bytes; a larger file fails the download
     * @param listener    told the progress in percent, with progressKey, when the size is known
     * @param headers     request headers
     * @param outETag     when given, gets the response's ETag in its first slot
     * @param outStatus   when given, gets the http status in its first slot
     * @return whether the file was downloaded completely
     */
    public static boolean download(int maxLength, String url, String dir, String tmpDir, String fileName,
                                   ProgressListener<String> listener, String progressKey,
                                   String eTag, List<? extends NameValuePair> headers,
                                   String[] outETag, int[] outStatus) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        File folder = new File(dir);
        File tmpFolder = TextUtils.isEmpty(tmpDir) ? folder : new File(tmpDir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        if (!tmpFolder.isDirectory() && !tmpFolder.mkdirs()) {
            return false;
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (NameValuePair header : headers) {
                if (header.getName() != null && header.getValue() != null) {
                    builder.header(header.getName(), header.getValue());
                }
            }
        }
        if (!TextUtils.isEmpty(eTag)) {
            builder.header("If-None-Match", eTag);
        }
        File tmp = new File(tmpFolder, fileName + ".tmp");
        File target = new File(folder, fileName);
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            if (outStatus != null && outStatus.length > 0) {
                outStatus[0] = response.code();
            }
            if (outETag != null && outETag.length > 0) {
                outETag[0] = response.header("ETag");
            }
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            long total = body.contentLength();
            if (maxLength > 0 && total > maxLength) {
                return false;
            }
            long written = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    written += n;
                    if (maxLength > 0 && written > maxLength) {
                        throw new IOException("file larger than " + maxLength);
                    }
                    out.write(buffer, 0, n);
                    if (listener != null && total > 0) {
                        int percent = (int) (written * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            listener.updateProgress(percent, progressKey);
                        }
                    }
                }
            }
            if (target.exists() && !target.delete()) {
                return false;
            }
            return tmp.renameTo(target);
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
    }
}
