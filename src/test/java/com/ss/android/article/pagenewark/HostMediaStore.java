package com.ss.android.article.pagenewark;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's media store, as a phone has one (with its external storage mounted and free): the "media" provider answering the images and videos
 * tables from a database, seeded with a camera picture and a camera video whose files lie in the
 * external storage. The platform's decoder knows the video (length, size, first frame) and the player plays it.
 */
public class HostMediaStore extends ContentProvider {

    /**
     * Built in onCreate; seed writes to it directly through the instance returned by
     * setupContentProvider.
     */
    private SQLiteDatabase db;

    /** Mounts the external storage, registers the store and seeds it; returns {picture path, video path}. */
    static String[] seed(Context context) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1,048,576 total blocks with 524,288 free and 524,288 available, so free-space
        // checks see half the volume as free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        HostMediaStore store = Robolectric.setupContentProvider(HostMediaStore.class, "media");
        File camera = new File(context.getExternalFilesDir(null), "DCIM/Camera");
        // A false return when the folder already exists does no harm, since the files below are
        // simply overwritten.
        camera.mkdirs();
        File picture = new File(camera, "IMG_0001.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File video = new File(camera, "VID_0001.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The contents are 4096 zero bytes, because the shadows answer decoder and player
            // calls by path; only the length matters, stored below as the row's _size.
            out.write(new byte[4096]);
        }
        // Metadata is keyed by this exact path string, so the app must open the video by the same
        // path to get 8000 ms, 640 and 360.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        Bitmap frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        // A request for the frame at time 0 returns this green 640x360 bitmap.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, frame);
        // Duration 8000 ms with a preparation delay of 0, so the player prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(8000, 0));
        long now = System.currentTimeMillis();
        store.db.execSQL("INSERT INTO images (_data, datetaken, width, height, bucket_id, bucket_display_name, mime_type) VALUES (?, ?, 64, 48, 1, 'Camera', 'image/jpeg')",
                new Object[]{picture.getPath(), now});
        // datetaken is one second before the picture's, so a newest-first sort lists the picture,
        // then the video.
        store.db.execSQL("INSERT INTO video (_data, datetaken, width, height, bucket_id, bucket_display_name, duration, _size, mime_type) VALUES (?, ?, 640, 360, 1, 'Camera', 8000, ?, 'video/mp4')",
                new Object[]{video.getPath(), now - 1000, video.length()});
        return new String[]{picture.getPath(), video.getPath()};
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that disappears with the provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER, width INTEGER, height INTEGER, bucket_id INTEGER, bucket_display_name TEXT, mime_type TEXT, _size INTEGER, orientation INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER, width INTEGER, height INTEGER, bucket_id INTEGER, bucket_display_name TEXT, mime_type TEXT, _size INTEGER, duration INTEGER)");
        return true;
    }

    /**
     * Any URI with a "video" path segment goes to video; every other URI, unknown ones included,
     * goes to images.
     */
    private static String table(Uri uri) {
        // content://media/external/images/media or content://media/external/video/media
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Appends the new row id, e.g. .../images/media/2 after the seeded row 1; a failed insert
        // returns -1, giving ".../-1".
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }
}
