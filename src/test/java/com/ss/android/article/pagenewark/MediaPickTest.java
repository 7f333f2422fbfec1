/*
 * Robolectric tests that drive the app's media pick flows against a local ApiServer: local media,
 * the media chooser and its preview, the video album, editor and cover pick, the capture screen's
 * permissions and music search, plus the install referrer. setUp starts the server, grants storage
 * and seeds the host's media before every test, and tearDown stops the server again. Most flows
 * open the main screen, start a screen, then call next() to build each activity the previous one
 * started, with AppLauncher.pump between steps. Where Robolectric does not hand results back on
 * its own, the tests call receiveResult or onActivityResult themselves, and a few tests drive
 * singletons like AudioMediaPlayerManager or TaskManager directly.
 */
package com.ss.android.article.pagenewark;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.mediachooser.MediaChooserActivity;
import com.bytedance.mediachooser.image.ImagePreviewActivity;
import com.bytedance.mediachooser.image.ImagePreviewFragment;
import com.ss.android.application.app.core.InstallBroadcastReceiver;
import com.ss.android.application.social.SignInDialog;
import com.ss.android.article.community.detail.CommunityDetailActivity;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.UgcType;
import com.ss.android.article.ugc.localmedia.UgcLocalMediaActivity;
import com.ss.android.article.ugc.postedit.community.UgcPostEditActivity2;
import com.ss.android.article.ugc.upload.service.IUgcMediaPostLaunchService;
import com.ss.android.media.bgm.BackgroundMusicActivity;
import com.ss.android.media.image.VideoChooserActivity;
import com.ss.android.media.video.VideoCaptureActivity;
import com.ss.android.media.video.VideoEditorHelper;
import com.ss.android.mediamaker.audio.AudioMediaPlayerManager;
import com.ss.android.mediamaker.video.VideoCoverPickActivity;
import com.ss.android.mediamaker.video.VideoEditLocalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking the phone's media for a post: local media, the media chooser and its preview, the video album, editor and cover, the capture screen's music search; the install referrer. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so each test talks to its own server
     * instance.
     */
    private ApiServer server;
    private Application app;
    /**
     * File paths returned by HostMediaStore.seed; the local media test expects media[0] to come
     * back as the picked item's path.
     */
    private String[] media;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.startForApp();
        app = RuntimeEnvironment.getApplication();
        // Storage is granted by default here;
        // captureScreensAlbumAfterADenialOpensTheSettingsThenTheAlbumOnce later denies it again to
        // override this.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        media = HostMediaStore.seed(app);
    }

    @After
    public void tearDown() {
        // a sign-in that publishing asked for and that stays open is closed, as the user would: its post does not
        // wait for the next test's sign-in (the account manager, one a JVM, still tells the dialog of it)
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a SignInDialog that is still showing is dismissed; other dialogs, and sign-in
            // dialogs already closed, are left alone.
            if (dialog instanceof SignInDialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // The server is stopped after the dialogs are closed, so any work those dismissals trigger
        // runs while it is still up.
        server.stop();
    }

    /** Builds the activity that from started last, as the system would, and checks it is the expected one. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the queued intent, so two calls in a row return
        // successive starts and then null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If nothing was started, String.valueOf gives "null" as the failure message instead of a
        // NullPointerException.
        assertTrue(String.valueOf(intent), intent != null && expected.getName().equals(intent.getComponent().getClassName()));
        // setup() takes the activity through create, start and resume with the started intent,
        // much as the system would on launch.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        AppLauncher.pump(10);
        return activity;
    }

    /** A missing path is made as a folder, as the app's media folder is. */
    @Test
    public void createFileOrDirMakesAMissingFolder() {
        // Neither "media" nor "made" needs to exist beforehand; the check below confirms a folder
        // was made, not a plain file.
        File dir = new File(app.getCacheDir(), "media/made");
        assertTrue(com.ss.android.media.file2.MediaFileUtils.createFileOrDir(dir));
        assertTrue(dir.isDirectory());
    }

    @Test
    public void localMediaListsThePhonesPicturesPreviewsOneAndHandsThePickToThePostEditor() {
        Activity main = AppLauncher.open();
        // The launch starts UgcLocalMediaActivity, which in turn starts MediaChooserActivity; the
        // two next() calls below build them in that order.
        UgcManager.getInstance().getUgcService().launch(main, UgcType.LOCAL_MEDIA_CHOOSER_PIC, "test", null, false);
        FragmentActivity host = next(main, UgcLocalMediaActivity.class);
        Activity chooser = next(host, MediaChooserActivity.class);

        GridView grid = chooser.findViewById(R.id.image_gridview);
        // Position 0 is the camera tile, so the one seeded picture sits at position 1.
        assertEquals("the camera tile and the phone's picture", 2, grid.getAdapter().getCount());
        // Tapping the tile itself, not its checkbox, opens the preview rather than picking the
        // picture.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity preview = next(chooser, ImagePreviewActivity.class);
        ImageView image = preview.findViewById(R.id.image);
        android.graphics.Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Robolectric's shadow bitmap keeps a description of how it was made, so the word JPEG
        // there shows the preview decoded the seeded file.
        assertTrue("decoded from the phone's JPEG", shadowOf(shown).getDescription().contains("JPEG"));
        preview.finish();

        // The checkbox picks the picture; complete_btn then finishes the chooser with RESULT_OK.
        grid.getChildAt(1).findViewById(R.id.image_checkbox).performClick();
        chooser.findViewById(R.id.complete_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The chooser's result is not routed back automatically, so the test hands it to the
        // host's pick fragment with the request code that fragment is expected to handle.
        host.getSupportFragmentManager().findFragmentByTag("media_pick_fragment")
                .onActivityResult(1106, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        Intent editor = shadowOf(host).getNextStartedActivity();
        assertEquals(UgcPostEditActivity2.class.getName(), editor.getComponent().getClassName());
        ArrayList<IUgcMediaPostLaunchService.MediaItem> items = editor.getParcelableArrayListExtra("media_items");
        // The editor gets the seeded picture's own path, not a copy somewhere else.
        assertEquals(media[0], items.get(0).getFilePath());
    }

    /** The picture's preview, turned, shows the picture once: no second preview over the first. */
    @Test
    public void picturePreviewTurnedKeepsOnePreview() {
        Activity main = AppLauncher.open();
        UgcManager.getInstance().getUgcService().launch(main, UgcType.LOCAL_MEDIA_CHOOSER_PIC, "test", null, false);
        Activity chooser = next(next(main, UgcLocalMediaActivity.class), MediaChooserActivity.class);
        GridView grid = chooser.findViewById(R.id.image_gridview);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Built through a controller instead of next() so that recreate() can be called on it
        // below.
        ActivityController<ImagePreviewActivity> preview =
                Robolectric.buildActivity(ImagePreviewActivity.class, shadowOf(chooser).getNextStartedActivity()).setup();
        AppLauncher.pump(10);
        preview.recreate(); // the phone turns
        AppLauncher.pump(10);
        // A recreate that adds a fresh fragment over the restored one would leave two
        // ImagePreviewFragment instances in the list.
        int previews = 0;
        for (Fragment fragment : preview.get().getSupportFragmentManager().getFragments()) {
            previews += fragment instanceof ImagePreviewFragment ? 1 : 0;
        }
        assertEquals("one preview", 1, previews);
    }

    /** The local media pick's host, turned while the chooser is open, stays to take the pick. */
    @Test
    public void localMediaHostTurnedStaysForThePick() {
        Activity main = AppLauncher.open();
        UgcManager.getInstance().getUgcService().launch(main, UgcType.LOCAL_MEDIA_CHOOSER_PIC, "test", null, false);
        // Built by hand so the host can be recreated before the chooser it starts is built.
        ActivityController<UgcLocalMediaActivity> host =
                Robolectric.buildActivity(UgcLocalMediaActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        AppLauncher.pump(10);
        host.recreate(); // the phone turns
        AppLauncher.pump(10);
        assertTrue("the host is not closed", !host.get().isFinishing());
    }

    /** Back closes the album list, then the chooser; the next chooser starts with no picks. */
    @Test
    public void chooserBackClosesTheAlbumListThenTheChooserAndTheNextStartsWithNoPicks() {
        Activity main = AppLauncher.open();
        UgcManager.getInstance().getUgcService().launch(main, UgcType.LOCAL_MEDIA_CHOOSER_PIC, "test", null, false);
        Activity chooser = next(next(main, UgcLocalMediaActivity.class), MediaChooserActivity.class);
        ((GridView) chooser.findViewById(R.id.image_gridview)).getChildAt(1).findViewById(R.id.image_checkbox).performClick();
        assertTrue(chooser.findViewById(R.id.complete_btn).isEnabled());
        ((android.view.ViewGroup) chooser.findViewById(R.id.title_bar)).getChildAt(1).performClick(); // the album title
        View albums = chooser.findViewById(R.id.album_container);
        assertTrue(albums.isShown());
        // The first back only closes the album list and its backdrop; the chooser must still be
        // open.
        chooser.onBackPressed();
        assertTrue("the album list and its backdrop close", !albums.isShown() && !chooser.isFinishing());
        chooser.onBackPressed();
        assertTrue(chooser.isFinishing());

        // Relaunched from the same main screen; a disabled complete_btn shows the earlier pick was
        // not carried over.
        UgcManager.getInstance().getUgcService().launch(main, UgcType.LOCAL_MEDIA_CHOOSER_PIC, "test", null, false);
        Activity again = next(next(main, UgcLocalMediaActivity.class), MediaChooserActivity.class);
        assertTrue("nothing picked", !again.findViewById(R.id.complete_btn).isEnabled());
    }

    @Test
    public void videoAlbumOpensTheEditorWhoseCoverPickAndPublishRun() {
        VideoEditorHelper.getInstance().setTopicInfo(null, null, null); // no music chosen (another test may have kept one)
        Activity main = AppLauncher.open();
        UgcManager.getInstance().getUgcService().launch(main, UgcType.VIDEO_GALLERY, "test", null, false);
        Activity album = next(main, VideoChooserActivity.class);
        GridView grid = album.findViewById(R.id.image_gridview);
        // getChildCount counts laid-out children, so this also checks the grid was actually laid
        // out with the one seeded video.
        assertEquals("the phone's video, laid out", 1, grid.getChildCount());
        // Unlike the picture grid, this grid has no camera tile, so the video is at position 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity editor = next(album, VideoEditLocalActivity.class);
        assertTrue("the editor keeps the video it can read", !editor.isFinishing());

        // The cover tool starts VideoCoverPickActivity; done writes the cover to a file and
        // returns its path and the video size as extras.
        editor.findViewById(R.id.tool_pick_cover).performClick();
        Activity cover = next(editor, VideoCoverPickActivity.class);
        cover.findViewById(R.id.btn_done).performClick();
        AppLauncher.pump(10);
        Intent picked = shadowOf(cover).getResultIntent();
        assertTrue(new File(picked.getStringExtra("cover_pick_path")).isFile());
        // With 0 as the default, a missing width extra fails here instead of passing unnoticed.
        assertEquals(640, picked.getIntExtra("cover_pick_video_width", 0));

        ((TextView) editor.findViewById(R.id.video_edit_title)).setText("A walk by the sea");
        // Publishing first asks to confirm an upload over mobile data, which confirm() accepts
        // below.
        editor.findViewById(R.id.video_edit_publish_btn).performClick();
        AppLauncher.pump(20);
        confirm(); // the upload over mobile data
        AppLauncher.pump(5);
        // the upload goes once the user is signed in; nobody is (sign-in stand-in), so publishing asks for it
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof SignInDialog);
    }

    /**
     * Clicks the positive button of the first showing appcompat AlertDialog, then stops; platform
     * AlertDialogs and closed dialogs are skipped, and the AssertionError lists every shown dialog
     * when none matches.
     */
    private static void confirm() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing()) {
                ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                return;
            }
        }
        throw new AssertionError("no confirmation shown: " + ShadowDialog.getShownDialogs());
    }

    @Test
    public void captureScreensMusicButtonSearchesASongAndGetsTheDownloadedSongBack() throws Exception {
        // Without a registered camera the capture screen would have no camera to open.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo()); // the phone's camera
        // Granted up front so the capture screen starts without asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity main = AppLauncher.open();
        AppLauncher.pump(20);
        android.view.ViewGroup tabs = main.findViewById(R.id.bottom_tab);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick(); // the Me tab
        AppLauncher.pump(10);
        // The Me tab's camera button starts VideoCaptureActivity.
        main.findViewById(R.id.me_tab_camera).performClick();
        Activity capture = next(main, VideoCaptureActivity.class);
        View musicButton = capture.findViewById(R.id.video_capture_right_bottom_btn);
        assertTrue("the music button shows", musicButton.isShown());
        musicButton.performClick();
        Activity music = next(capture, BackgroundMusicActivity.class);
        AppLauncher.pump(10);
        ((EditText) music.findViewById(R.id.bgm_search)).setText("harbour");
        music.findViewById(R.id.bgm_search_button).performClick();
        AppLauncher.pump(20);
        // The results list lives inside the music list fragment, so it is looked up through that
        // fragment's view.
        RecyclerView results = music.findViewById(R.id.bgm_list_fragment).findViewById(R.id.background_music_list);
        View song = results.getChildAt(0);
        assertEquals("Harbour Lights", ((TextView) song.findViewById(R.id.bgm_song_name)).getText().toString());
        // The first tap selects the song and shows its confirm button; the confirm tap starts the
        // song's download through DownloadManager.
        song.performClick();
        AppLauncher.pump(5);
        song.findViewById(R.id.bgm_song_confirm).performClick();
        // No real download happens in Robolectric, so completeDownloads fetches each queued
        // request from the server and reports it done.
        completeDownloads();
        AppLauncher.pump(20);
        Intent chosen = shadowOf(music).getResultIntent();
        assertEquals("Harbour Lights", chosen.getStringExtra("bgm_name"));
        assertTrue(new File(chosen.getStringExtra("bgm_file_path")).isFile());
        // receiveResult matches the result to the request by the intent that started the music
        // screen, which is music.getIntent().
        shadowOf(capture).receiveResult(music.getIntent(), shadowOf(music).getResultCode(), chosen);
        AppLauncher.pump(2);
        TextView title = capture.findViewById(R.id.video_music_title);
        assertTrue(title.isShown());
        assertEquals("Harbour Lights", title.getText().toString());
    }

    /** Denied the camera and the microphone, the capture screen shows its cover asking for them. */
    @Test
    public void captureScreenDeniedTheCameraShowsThePermissionCover() {
        // Unlike the music test, camera and microphone are not granted, so the capture screen asks
        // the system for them.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        Activity main = AppLauncher.open();
        android.view.ViewGroup tabs = main.findViewById(R.id.bottom_tab);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick(); // the Me tab
        AppLauncher.pump(10);
        main.findViewById(R.id.me_tab_camera).performClick();
        Activity capture = next(main, VideoCaptureActivity.class);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(capture).getLastRequestedPermission();
        // One PERMISSION_DENIED entry per requested permission, matching the length of the
        // requested array.
        int[] denied = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        capture.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        AppLauncher.pump(5);
        View camera = capture.findViewById(R.id.permission_check_camera);
        // The cover's camera row is a TextView, so the cast below holds only while the layout
        // keeps it so.
        assertTrue(camera != null && camera.isShown());
        assertEquals("Allow camera access", ((TextView) camera).getText().toString());
    }

    /**
     * Storage denied once: the album button's dialog OK opens the settings page only (no second ask of the system);
     * back from it with storage granted, the album opens once.
     */
    @Test
    public void captureScreensAlbumAfterADenialOpensTheSettingsThenTheAlbumOnce() {
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Overrides the grant from setUp so the album button meets a storage denial.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = AppLauncher.open();
        android.view.ViewGroup tabs = main.findViewById(R.id.bottom_tab);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick(); // the Me tab
        AppLauncher.pump(10);
        main.findViewById(R.id.me_tab_camera).performClick();
        Activity capture = next(main, VideoCaptureActivity.class);
        // A true rationale for storage tells the screen it was denied once before, which makes it
        // show its dialog instead of asking again.
        shadowOf(capture.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        capture.findViewById(R.id.video_switch_chooser).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Storage permission is needed. Please allow it in Settings.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.pump(2);
        // The dialog's OK opens the app's details page in the system settings rather than asking
        // the system again.
        Intent settings = shadowOf(capture).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Camera and microphone are already granted here, so any request found on capture would
        // come from the album button.
        assertEquals("the system is not asked again", null, shadowOf(capture).getLastRequestedPermission());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The user comes back from settings with storage now granted; the screen re-checks and
        // starts the album.
        shadowOf(capture).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AppLauncher.pump(2);
        assertEquals(VideoChooserActivity.class.getName(), shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
        // The first start was consumed just above, so a second queued start would show up here as
        // a duplicate album.
        assertEquals("the album opens once", null, shadowOf(capture).getNextStartedActivity());
    }

    /** Camera allowed, microphone not: the album cancelled, the capture screen keeps its one camera preview. */
    @Test
    public void captureScreenWithoutTheMicrophoneKeepsOneCameraPreviewWhenTheAlbumIsCancelled() {
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With the microphone denied, the screen still opens the camera preview, registering one
        // SurfaceHolder callback.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Activity main = AppLauncher.open();
        android.view.ViewGroup tabs = main.findViewById(R.id.bottom_tab);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick(); // the Me tab
        AppLauncher.pump(10);
        main.findViewById(R.id.me_tab_camera).performClick();
        Activity capture = next(main, VideoCaptureActivity.class);
        android.view.SurfaceView surface = capture.findViewById(R.id.video_capture_surface_view);
        // Each camera preview set up on the surface adds a callback, so a second setup would make
        // this count 2.
        assertEquals("one camera preview", 1, shadowOf(surface).getFakeSurfaceHolder().getCallbacks().size());
        capture.findViewById(R.id.video_switch_chooser).performClick();
        AppLauncher.pump(2);
        Intent album = shadowOf(capture).getNextStartedActivity();
        assertEquals(VideoChooserActivity.class.getName(), album.getComponent().getClassName());
        // Cancelling the album must not set the preview up again; the count is checked once more
        // below.
        shadowOf(capture).receiveResult(album, Activity.RESULT_CANCELED, null);
        AppLauncher.pump(2);
        assertEquals("still one camera preview", 1, shadowOf(surface).getFakeSurfaceHolder().getCallbacks().size());
    }

    /** The host's download manager doing the app's downloads: each request's url into its destination. */
    private void completeDownloads() throws Exception {
        DownloadManager manager = app.getSystemService(DownloadManager.class);
        ShadowDownloadManager downloads = shadowOf(manager);
        // Request ids are walked from 0 up to the request count inclusive, so the range covers ids
        // numbered from 0 or from 1; ids with no request are skipped.
        for (long id = 0; id <= downloads.getRequestCount(); id++) {
            DownloadManager.Request request = downloads.getRequest(id);
            if (request == null) {
                continue;
            }
            ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
            // The destination is a file Uri, so its path names the target file, whose parent
            // folders may not exist yet.
            File target = new File(shadow.getDestination().getPath());
            target.getParentFile().mkdirs();
            try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
                // REPLACE_EXISTING overwrites a file left at that path by an earlier run.
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // The completion broadcast carries the id, which is how the app's receiver matches it
            // to its own request.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    /** A task handed to the media task manager (the cut screen's thumbnails) runs. */
    @Test
    public void mediaTaskManagerRunsASubmittedTask() throws Exception {
        // A count of 1 is released by the task's one countDown, so await returns true only once
        // the task has run.
        final java.util.concurrent.CountDownLatch ran = new java.util.concurrent.CountDownLatch(1);
        com.ss.android.media.base.common.TaskManager.getInstance().submit(null, new java.util.concurrent.Callable<Object>() {
            @Override
            public Object call() {
                ran.countDown();
                return null;
            }
        }, 0);
        // await returns false after 5 seconds without the count reaching zero, which fails the
        // test.
        assertTrue("the task ran", ran.await(5, java.util.concurrent.TimeUnit.SECONDS));
    }

    @Test
    public void songTappedWhileTheLastOneIsStillPreparingPlays() {
        String first = "http://127.0.0.1/bgm/first.mp3", second = "http://127.0.0.1/bgm/second.mp3";
        // MediaInfo gives each url an 8000 ms duration and no preparation delay, so the shadow
        // player can prepare both.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(8000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(8000, 0));
        final List<String> started = new ArrayList<>();
        AudioMediaPlayerManager.AudioPlayCallback callback = new AudioMediaPlayerManager.AudioPlayCallback() {
            @Override public void onStart(String url) { started.add(url); }
            @Override public void onInterrupted(String url) { }
            @Override public void onComplete(String path) { }
        };
        // a new player that reacts to a call in the wrong state as a phone's does
        ShadowMediaPlayer.setCreateListener((created, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        AudioMediaPlayerManager player = AudioMediaPlayerManager.getInstance();
        // The manager is a singleton, so any player left by an earlier test is released before
        // this one starts.
        player.release();
        player.play(app, first, callback);
        player.play(app, second, callback); // before the first is prepared
        AppLauncher.pump(2);
        player.release();
        // Only the second song may report a start; the first, replaced while still preparing, must
        // not start after it.
        assertEquals(java.util.Collections.singletonList(second), started);
    }

    @Test
    public void installReferrerOpensTheArticleItLinks() {
        AppLauncher.open(); // the app as installed and started once, with the server's settings
        // Drains every start the app made on opening, so the next check sees only what the
        // referrer opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start opened
        }
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "af_dp=" + Uri.encode("sslocal://detail?group_id=6700000000000000001&item_id=6700000000000000001"));
        // The receiver is called directly with the application context, as the system would
        // deliver the broadcast.
        new InstallBroadcastReceiver().onReceive(app, referrer);
        AppLauncher.pump(2);
        Intent opened = shadowOf(app).getNextStartedActivity();
        // the community version, served on, opens detail links through its detail page
        assertEquals(CommunityDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue("a new task: the receiver has no activity", (opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The group id from the deep link reaches the detail page as a long extra; 0 is the
        // default if it is missing.
        assertEquals(6700000000000000001L, opened.getLongExtra("group_id", 0));
    }
}
