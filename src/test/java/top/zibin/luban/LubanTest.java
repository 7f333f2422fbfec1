package top.zibin.luban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
// Legacy graphics: decoding reads the real image size and honours inSampleSize (native graphics
// needs java.io opened to Robolectric, which this build's test JVM doesn't do).
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LubanTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private File png(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void scalesImagesDownIntoJpegFilesOfTheTargetDir() throws Exception {
        File big = png("big.png", 3000, 2000);
        File small = png("small.png", 300, 200);
        File skipped = png("anim.gif.png", 100, 100);
        File target = new File(context.getCacheDir(), "luban_out");

        List<File> out = Luban.with(context).load(big).load(small).load(skipped)
                .setTargetDir(target.getPath())
                .filter(path -> !path.endsWith(".gif.png"))
                .get();

        assertEquals(2, out.size());
        for (File file : out) {
            assertEquals(target, file.getParentFile());
            assertTrue(file.getName().endsWith(".jpg"));
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.get(0).getPath(), bounds);
        // The long side is halved until it is at most 1280 px: 3000 -> 1500 -> 750.
        assertEquals(750, bounds.outWidth);
        assertEquals(500, bounds.outHeight);
        BitmapFactory.decodeFile(out.get(1).getPath(), bounds);
        assertEquals(Arrays.asList(300, 200), Arrays.asList(bounds.outWidth, bounds.outHeight));
    }
}
