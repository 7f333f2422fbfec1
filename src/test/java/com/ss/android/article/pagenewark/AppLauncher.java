package com.ss.android.article.pagenewark;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's launcher, not a test: starts the app under Robolectric the way a user opens it (the
 * Application from the manifest, then the launcher activity, following each activity it starts through
 * to the main screen), against the local API server, then prints what the screen shows and saves a
 * screenshot to target/main-screen.png. Run: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity screen = open();
            System.out.println("Main screen: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView(), "");
            saveScreenshot(screen, new File("target/main-screen.png"));
        } finally {
            server.stop();
        }
    }

    /** Opens the launcher activity and follows the activities it starts; returns the last one. */
    static Activity open() {
        simulateVideos();
        // a fresh process: the ad loader and the ad SDK keep the Application of their first start
        setStatic("com.ss.android.application.article.ad.config.AdLoader", "instance", null);
        setStatic("com.ss.android.ad.AdSdk", "instance", null);
        // and no share panel has fixed its actions for the region yet
        setStatic("com.ss.android.application.article.share.base.ShareProvider", "instance", null);
        // and the start config (its UI style among them) is read from this start's preferences
        setStatic("com.ss.android.application.app.core.init.StartInitConfig", "instance", null);
        com.ss.android.application.app.core.init.StartInitConfig.getInstance(); // read at the process's start (the Venus style)
        // and the display settings (one instance a JVM, its values kept once read) read this start's preferences
        setStatic("com.ss.android.application.app.settings.DisplaySettings", "instance", new com.ss.android.application.app.settings.DisplaySettings());
        // and no guide (the Me tab's bubble among them) is on a screen or waiting, no earlier main screen hears the main
        // page's events (the notification counts), and no tap's interval runs (the uptime restarts with each start here,
        // the gate's last tap would not)
        com.ss.android.application.app.guide.GuideScheduler.getInstance().clear();
        setStatic("com.ss.android.application.app.mainpage.eventhub.MainPageEventHub", "instance", null);
        setStatic("com.ss.android.media.file2.IntervalGate", "lastCallMillis", 0L);
        // and no tap's throttle is closed (its reopening, posted to an earlier start's main thread, never runs)
        setStatic("com.ss.android.uilib.ThrottledClickListener", "clickEnabled", true);
        // and the red dots and the feedback database (one instance a JVM each) read this start's preferences and files
        setStatic("com.ss.android.application.app.mainpage.reddot.RedDotManager", "instance", null);
        setStatic("com.ss.android.application.app.feedback.FeedBackDatabase", "instance", null);
        // and the file provider (its folders cached once a JVM) shares this start's folders
        setStatic("androidx.core.content.FileProvider", "sCache", new java.util.HashMap<>());
        // and the article cache (one instance a JVM, its database open) opens this start's database: the next start of a
        // test reads what the last one kept, a test's first start a fresh install's
        com.ss.android.application.app.core.ArticleCache.close();
        setStatic("com.ss.android.application.app.core.ArticleCache", "sInstance", null);
        // and AppData (one instance a JVM, once created) works with this start's application and has fetched no settings
        // yet: the app's own download runs at this start and is stored in this start's preferences
        Object appData = getStatic("com.ss.android.application.app.core.AppData", "sInstance");
        if (appData != null) {
            setField(appData, "context", RuntimeEnvironment.getApplication());
            setField(appData, "lastSettingsFetchTime", 0L);
            setField(appData, "lastSettingsRequestTime", 0L);
        }
        Application app = RuntimeEnvironment.getApplication();
        // as the system does at install, the normal permissions that the manifest requests are granted
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        // ARouter is initialised once a JVM (its init runs only once) and opens pages from the application it was
        // given: as in a fresh process, that is this start's application
        setStatic("com.alibaba.android.arouter.launcher._ARouter", "mContext", app);
        // the UGC preferences and the points model (one instance a JVM each) keep the preferences of their first start:
        // as in a fresh process, they open this start's
        try {
            java.lang.reflect.Field prefs = com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(com.ss.android.application.ugc.UgcPrefs.getInstance(), null);
            prefs.set(com.ss.android.application.app.mine.tpoints.model.TPointModel.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        installProviders(app);
        startServices(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        for (int hop = 0; intent != null && hop < 5; hop++) {
            ShadowLooper.idleMainLooper(); // as on a device, the main thread runs what was posted to it before the launch
            org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(activityClass(intent.getComponent()), intent).create();
            activity = controller.get();
            if (!activity.isFinishing()) { // as on a device, one that finishes in onCreate is neither started nor resumed
                controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            }
            // the clock advances with the time that passes, so a delayed task runs when its time comes, as on a device
            for (int i = 0; i < 20 && (intent = shadowOf(activity).getNextStartedActivity()) == null; i++) {
                pump(1);
            }
        }
        pump(40);
        return activity;
    }

    /** The uncaught exception of an app thread since this start's application was created, or null. */
    private static volatile Throwable crash;

    /**
     * The system's part for an uncaught exception, in place before each start's application is created (a Robolectric
     * plugin, named in META-INF/services): as a device's runtime does, it prints the exception, and, as the crash of
     * the app's process would, it fails the start at the launcher's next step. The app's own handler (StartProtector)
     * hands it on here.
     */
    public static class CrashHandler implements org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            crash = null;
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                System.err.println("FATAL EXCEPTION: " + thread.getName());
                throwable.printStackTrace();
                if (crash == null) {
                    crash = throwable;
                }
            });
            // as in a fresh process, the start protector (one instance a JVM) is not yet in front of it and has seen no feed
            setField(com.ss.android.application.startprotector.StartProtector.getInstance(), "installed", false);
            setField(com.ss.android.application.startprotector.StartProtector.getInstance(), "feedShown", false);
        }
    }

    private static void checkNoCrash() {
        if (crash != null) {
            throw new AssertionError("the app crashed: an uncaught exception on an app thread", crash);
        }
    }

    /**
     * As in a fresh process, no service runs yet and the upload dispatcher holds no connection to an earlier test's
     * service. The host binds each service that the app binds to that service's own binder, as the system does
     * (Robolectric's real bound services), and runs it as one instance with the starts that pump hands it.
     */
    public static void startServices(Application app) {
        try {
            Class<?> dispatcher = Class.forName("com.ss.android.article.ugc.init.UgcUploadDispatcherKt");
            for (String name : new String[]{"pendingActions", "serviceIntents", "connections", "connectedCount", "uploadManager"}) {
                java.lang.reflect.Field field = dispatcher.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof java.util.Map) ((java.util.Map<?, ?>) value).clear();
                else if (value instanceof java.util.List) ((java.util.List<?>) value).clear();
                else if (value instanceof java.util.concurrent.atomic.AtomicInteger) ((java.util.concurrent.atomic.AtomicInteger) value).set(0);
                else field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** The list that the screen shows under view: the first shown RecyclerView. */
    static androidx.recyclerview.widget.RecyclerView shownList(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView && view.isShown()) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        androidx.recyclerview.widget.RecyclerView found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = shownList(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /** The first article card of the main screen's feed: its root, which opens the article. */
    static View firstArticleCard(Activity main) {
        androidx.recyclerview.widget.RecyclerView feed = main.findViewById(R.id.recycler_view);
        for (int i = 0; i < feed.getChildCount(); i++) {
            View child = feed.getChildAt(i);
            if (child.getId() == R.id.root && child.hasOnClickListeners()) {
                return child;
            }
        }
        throw new AssertionError("no article card");
    }

    /** Posts to the local server's API (as another client or the server's own stand-ins would) and returns its answer. */
    static String post(ApiServer server, String apiPath) throws java.io.IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/api/741/" + apiPath).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().close();
        return new String(connection.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** How long each of the server's videos plays in the platform player's simulation. */
    static final int VIDEO_MS = 30_000;

    /**
     * The platform player's simulation (the host's part, as a device's decoder would be): each video file that the
     * local server serves (under api.base.url + /video/) prepares at once and plays for VIDEO_MS.
     */
    private static void simulateVideos() {
        String videos = System.getProperty(ApiServer.BASE_URL_PROPERTY) + "/video/";
        ShadowMediaPlayer.setMediaInfoProvider(source -> url(source).startsWith(videos)
                ? new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0) : null);
    }

    private static String url(DataSource source) {
        try {
            java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return String.valueOf(field.get(source));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object getStatic(String className, String name) {
        try {
            java.lang.reflect.Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setField(Object target, String name, Object value) {
        try {
            java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(String className, String name, Object value) {
        try {
            java.lang.reflect.Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the content providers of the manifest, as the system does when the app's process starts. */
    private static void installProviders(Application app) {
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app loads on its own threads: waits steps of 100 ms in real time, running what they post to the main
     * thread, and, as the host does, hands each service that the app starts (an implicit intent resolved by the
     * package manager) its start.
     */
    static void pump(int steps) {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < steps; i++) {
            checkNoCrash();
            ShadowLooper.idleMainLooper(); // the services that the app's bindings create first
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                android.content.pm.ResolveInfo resolved = app.getPackageManager().resolveService(service, 0);
                if (resolved == null) continue;
                running(new ComponentName(resolved.serviceInfo.packageName, resolved.serviceInfo.name)).onStartCommand(service, 0, 1);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper(Duration.ofMillis(100).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        checkNoCrash();
    }

    /**
     * The running instance of the service, created when none runs: one instance a service, whether a bind or a start
     * came first, held where Robolectric's real bindings keep theirs, so that a later bind reaches it.
     */
    @SuppressWarnings("unchecked")
    private static Service running(ComponentName component) {
        try {
            Object instrumentation = org.robolectric.shadow.api.Shadow.extract(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation());
            java.lang.reflect.Field bound = org.robolectric.shadows.ShadowInstrumentation.class.getDeclaredField("realBoundServices");
            bound.setAccessible(true);
            Object services = bound.get(instrumentation);
            java.lang.reflect.Field recordsField = services.getClass().getDeclaredField("records");
            recordsField.setAccessible(true);
            java.util.Map<ComponentName, Object> records = (java.util.Map<ComponentName, Object>) recordsField.get(services);
            Object record = records.get(component);
            Class<?> recordClass = Class.forName("org.robolectric.shadows.RealBoundServices$ServiceRecord");
            java.lang.reflect.Field service = recordClass.getDeclaredField("service");
            service.setAccessible(true);
            if (record == null || service.get(record) == null || shadowOf((Service) service.get(record)).isStoppedBySelf()) {
                java.lang.reflect.Constructor<?> constructor = recordClass.getDeclaredConstructor(ComponentName.class);
                constructor.setAccessible(true);
                records.put(component, record = constructor.newInstance(component));
                java.lang.reflect.Method create = recordClass.getDeclaredMethod("create");
                create.setAccessible(true);
                create.invoke(record);
            }
            return (Service) service.get(record);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<? extends Activity> activityClass(ComponentName component) {
        try {
            return Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                id = " #" + view.getId(); // an id set in code
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static void saveScreenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
