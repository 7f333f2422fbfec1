/*
 * Process-wide registry of UGC services. It is created lazily by getInstance and filled through
 * setters by module initializers such as UgcPostEditModuleInit and UgcUploadModuleInit. Launch
 * services are not kept one by one: addUgcService appends to a single UgcServiceComposite, and
 * getUgcService returns that composite, so callers reach every registered service through one
 * object. Setters overwrite without checks, so the last call wins, and setting null in a lazily
 * defaulted slot makes the next getter install the default again.
 */
package com.ss.android.article.ugc;

import com.ss.android.article.ugc.config.UgcConfig;
import com.ss.android.article.ugc.settings.UgcSettings;
import com.ss.android.article.ugc.upload.service.EventReporter;
import com.ss.android.article.ugc.upload.service.IUgcMediaPostLaunchService;
import com.ss.android.article.ugc.upload.service.ModifyProfileService;
import com.ss.android.article.ugc.upload.service.PreferenceStore;
import com.ss.android.article.ugc.upload.service.ServiceInitializer;
import com.ss.android.article.ugc.upload.service.TextFormatter;
import com.ss.android.article.ugc.upload.service.UgcEventCallback;
import com.ss.android.article.ugc.upload.service.UgcLaunchService;
import com.ss.android.article.ugc.upload.service.UgcMakerService;
import com.ss.android.article.ugc.upload.service.UgcUploadConfig;
import com.ss.android.article.ugc.upload.service.UgcUploadManager;
import com.ss.android.article.ugc.upload.service.UgcUploadNavigator;
import com.ss.android.article.ugc.upload.service.UploadApi;
import com.ss.android.article.ugc.upload.service.UserAccountService;

/**
 * Process-wide holder for UGC services set by module initializers. Getters for user account,
 * upload navigator, upload manager, post launch service and settings never return null; the rest
 * return null until set.
 */
public class UgcManager {

    /**
     * volatile so the double-checked getInstance never publishes a partly built UgcManager to
     * another thread.
     */
    private static volatile UgcManager instance;
    private UserAccountService userAccountService;
    private ModifyProfileService modifyProfileService;
    private UgcUploadNavigator uploadNavigator;

    private ServiceInitializer serviceInitializer;
    private UgcEventCallback eventCallback;
    private EventReporter eventReporter;
    private UgcUploadConfig uploadConfig;
    private PreferenceStore preferenceStore;
    private TextFormatter textFormatter;
    private UploadApi uploadApi;
    /**
     * Created eagerly and never replaced, so services added before or after getUgcService is first
     * read all land in the same object.
     */
    private UgcServiceComposite ugcServices = new UgcServiceComposite();
    private UgcUploadManager uploadManager;
    private UgcMakerService makerService;
    /**
     * Null until setSettings or the first getSettings, which then stores a default UgcSettings.
     */
    private UgcSettings settings;
    private IUgcMediaPostLaunchService postLaunchService;
    private UgcConfig titleConfig;

    private UgcManager() {}

    /**
     * Double-checked locking: the unlocked first check keeps later calls lock-free, and the second
     * check inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static UgcManager getInstance() {
        if (instance == null) {
            synchronized (UgcManager.class) {
                if (instance == null) {
                    instance = new UgcManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the UserAccountService that getUserAccountService returns.
     */
    public void setUserAccountService(UserAccountService userAccountService) {
        this.userAccountService = userAccountService;
    }

    /**
     * Read back through getModifyProfileService.
     */
    public void setModifyProfileService(ModifyProfileService modifyProfileService) {
        this.modifyProfileService = modifyProfileService;
    }

    /**
     * Read back through getUploadNavigator.
     */
    public void setUploadNavigator(UgcUploadNavigator uploadNavigator) {
        this.uploadNavigator = uploadNavigator;
    }

    /**
     * Read back through getServiceInitializer.
     */
    public void setServiceInitializer(ServiceInitializer serviceInitializer) {
        this.serviceInitializer = serviceInitializer;
    }

    public void setUploadConfig(UgcUploadConfig uploadConfig) {
        this.uploadConfig = uploadConfig;
    }

    public UgcUploadConfig getUploadConfig() {
        return uploadConfig;
    }

    public ServiceInitializer getServiceInitializer() {
        return this.serviceInitializer;
    }

    public UserAccountService getUserAccountService() {
        if (userAccountService == null) {
            // The default is stored, so later calls return the same no-op object until
            // setUserAccountService replaces it.
            userAccountService = new UserAccountService.NoOpUserAccountService();
        }
        return userAccountService;
    }

    /**
     * Same lazy no-op default as getUserAccountService.
     */
    public UgcUploadNavigator getUploadNavigator() {
        if (uploadNavigator == null) {
            uploadNavigator = new UgcUploadNavigator.NoOpUgcUploadNavigator();
        }
        return uploadNavigator;
    }

    /**
     * Stores the UgcEventCallback read by getEventCallback, which returns null until this runs.
     */
    public void setEventCallback(UgcEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public UgcEventCallback getEventCallback() {
        return eventCallback;
    }

    /**
     * Stores the EventReporter read back by getEventReporter.
     */
    public void setEventReporter(EventReporter eventReporter) {
        this.eventReporter = eventReporter;
    }

    public ModifyProfileService getModifyProfileService() {
        return modifyProfileService;
    }

    public EventReporter getEventReporter() {
        return eventReporter;
    }

    public void reset() {

    }

    /**
     * Read back through getPreferenceStore.
     */
    public void setPreferenceStore(PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    public PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    public TextFormatter getTextFormatter() {
        return textFormatter;
    }

    /**
     * Stores the TextFormatter returned by getTextFormatter.
     */
    public void setTextFormatter(TextFormatter textFormatter) {
        this.textFormatter = textFormatter;
    }

    public UgcSettings getSettings() {
        // Stores a default UgcSettings on first read. UgcPostEditLauncher reads useTopicPost from
        // here, so a setSettings call made after that read changes what later reads see.
        return settings != null ? settings : (settings = new UgcSettings());
    }

    public void setUploadApi(UploadApi uploadApi) {
        this.uploadApi = uploadApi;
    }

    public UploadApi getUploadApi() {
        return uploadApi;
    }

    /**
     * Appends in call order. UgcServiceComposite.launch tries services in that order, so when
     * several support a type, such as VIDEO_CAMERA in LocalMediaUgcService and VideoUgcService,
     * the one added first gets the first try.
     */
    public void addUgcService(UgcLaunchService service) {
        this.ugcServices.addService(service);
    }

    /**
     * Returns the composite itself, so services added later also show up through a reference taken
     * earlier.
     */
    public UgcLaunchService getUgcService() { return this.ugcServices; }

    public void setUploadManager(UgcUploadManager uploadManager) {
        this.uploadManager = uploadManager;
    }

    /**
     * Falls back to a no-op manager until setUploadManager runs.
     */
    public UgcUploadManager getUploadManager() {
        if (uploadManager == null) {
            uploadManager = new UgcUploadManager.NoOpUgcUploadManager();
        }
        return uploadManager;
    }

    public void setMakerService(UgcMakerService makerService) {
        this.makerService = makerService;
    }

    public void setSettings(UgcSettings settings) {
        this.settings = settings;
    }

    public void setTitleConfig(UgcConfig titleConfig) {
        this.titleConfig = titleConfig;
    }

    /**
     * Null until UgcLauncher sets it.
     */
    public UgcConfig getTitleConfig() {
        return titleConfig;
    }

    public void setPostLaunchService(IUgcMediaPostLaunchService postLaunchService) {
        this.postLaunchService = postLaunchService;
    }

    public IUgcMediaPostLaunchService getPostLaunchService() {
        if (postLaunchService == null) {
            // Stored default used until setPostLaunchService runs; later calls reuse the same
            // instance.
            postLaunchService = new IUgcMediaPostLaunchService.DefaultLaunchService();
        }
        return postLaunchService;
    }
}
