// Stands in for the Luban image compressor (top.zibin.luban.Luban), which no registry serves: scales each image down
// (long side to at most 1280 px) and writes it as a JPEG into the target directory.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    /** Picks the paths to compress; the others are left out of the result. */
    public interface CompressionPredicate {
        boolean apply(String path);
    }

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private String targetDir;
        private CompressionPredicate predicate;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            if (file != null) files.add(file);
            return this;
        }

        public Builder setTargetDir(String dir) {
            this.targetDir = dir;
            return this;
        }

        /** The same as setTargetDir. */
        public Builder a(String dir) {
            return setTargetDir(dir);
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        /** Compresses every loaded file that passes the filter; throws on a file that can't be read or written. */
        public List<File> get() throws IOException {
            File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getPath());
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            List<File> out = new ArrayList<>();
            for (File f : files) {
                if (predicate != null && !predicate.apply(f.getPath())) {
                    continue;
                }
                out.add(compress(f, dir));
            }
            return out;
        }

        /** The same as get. */
        public List<File> a() throws IOException {
            return get();
        }

        private static File compress(File src, File dir) throws IOException {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src.getPath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("Not an image: " + src);
            }
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), opts);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + src);
            }
            File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream os = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            } finally {
                bitmap.recycle();
            }
            return target;
        }
    }
}
