/*
 * Checks the persistence of upload tasks. UploadRegistry stores a video task, keeps a single entry
 * for it across updates, reads its fields back, and drops it when it is deleted. A separate test
 * round-trips a VideoUgcItemInfo through a Parcel. Stored tasks can outlast a test, so ownTasks
 * narrows the registry to this test's id before anything is counted.
 */
package com.ss.android.article.ugc.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.ss.android.article.ugc.upload.db.UploadRegistry;
import com.ss.android.article.ugc.upload.model.VideoUgcItemInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadRegistryTest {

    /**
     * The upload service writes each task's state to the database and reads the tasks back when it
     * starts again; a finished or deleted task leaves the database.
     */
    @Test
    public void storedTaskIsReadBackUntilDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UgcPermissionControl control = new UgcPermissionControl();
        // Only key 1 is set, to 3; key 2 is left as the new control has it, and the read-back
        // expects 1 for it.
        control.setPermission(1, 3);
        JSONObject extras = new JSONObject().put("publish_way", "camera");
        VideoUgcItemInfo info = new VideoUgcItemInfo(7L, 1000L, null, "my video", new ArrayList<>(),
                "/sdcard/v.mp4", 320, 240, 2500L, "/sdcard/c.jpg", null, new long[]{5L, 6L}, control, extras);
        // The task starts at 40 percent; the second update's 60 is the value that must be read
        // back.
        UgcUploadTask task = new UgcUploadTask(info, UgcUploadStatus.UPLOADING, 40);

        UploadRegistry.INSTANCE.updateTask(context, task);
        task.setProgress(60);
        // Two updates of the same task must leave one stored task, not two.
        UploadRegistry.INSTANCE.updateTask(context, task);

        List<UgcUploadTask> tasks = ownTasks(context);
        assertEquals(1, tasks.size());
        UgcUploadTask restored = tasks.get(0);
        assertEquals(UgcUploadStatus.UPLOADING, restored.getStatus());
        assertEquals(60, restored.getProgress());
        VideoUgcItemInfo restoredInfo = (VideoUgcItemInfo) restored.getUgcItemInfo();
        assertEquals(7L, restoredInfo.getId());
        assertEquals("my video", restoredInfo.getTitle());
        assertEquals("/sdcard/v.mp4", restoredInfo.getVideoPath());
        // Topic ids, the permission control and the extras JSON are checked as well as the plain
        // fields, so the nested parts of the item must survive storage.
        assertArrayEquals(new long[]{5L, 6L}, restoredInfo.getTopicIds());
        assertEquals(3, restoredInfo.getPermissionControl().getPermission(1));
        assertEquals(1, restoredInfo.getPermissionControl().getPermission(2));
        assertEquals("camera", restoredInfo.getEventExtras().getString("publish_way"));

        // The task is marked finished and deleted, after which no task with id 7 may remain.
        task.setStatus(UgcUploadStatus.FINISHED);
        UploadRegistry.INSTANCE.deleteTask(context, task);
        assertTrue(ownTasks(context).isEmpty());
    }

    /** An upload item is handed on in intents and bundles, so it must come back out of a parcel. */
    @Test
    public void itemInfoComesBackFromParcel() throws Exception {
        VideoUgcItemInfo info = new VideoUgcItemInfo(8L, 2000L, null, "my clip", new ArrayList<>(),
                "/sdcard/w.mp4", 320, 240, 1500L, "/sdcard/d.jpg", null, new long[]{9L},
                new UgcPermissionControl(), new JSONObject());
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(info, 0);
        // The position is reset to 0 before reading, or the read would start past the written
        // data; the class loader lets the parcel find VideoUgcItemInfo's creator.
        parcel.setDataPosition(0);
        VideoUgcItemInfo restored = parcel.readParcelable(VideoUgcItemInfo.class.getClassLoader());
        // recycle hands the parcel back after the item has been read out of it.
        parcel.recycle();
        assertEquals(8L, restored.getId());
        assertEquals("my clip", restored.getTitle());
        assertArrayEquals(new long[]{9L}, restored.getTopicIds());
    }

    /** This test's task (id 7): the registry outlives a test, so tasks that other tests stored may be there. */
    private static List<UgcUploadTask> ownTasks(Context context) {
        List<UgcUploadTask> tasks = new ArrayList<>();
        // collectTasks may include tasks stored by other tests, so only id 7 is kept.
        for (UgcUploadTask task : UploadRegistry.INSTANCE.collectTasks(context)) {
            if (task.getUgcItemInfo().getId() == 7L) {
                tasks.add(task);
            }
        }
        return tasks;
    }
}
