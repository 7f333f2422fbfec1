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
 * return null until set. Setter and getter names do not always match the stored type, so pair them
 * by field.
 */
public class UgcManager {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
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
    private UgcServiceComposite ugcServices = new UgcServiceComposite();
    private UgcUploadManager uploadManager;
    private UgcMakerService makerService;
    private UgcSettings settings;
    private IUgcMediaPostLaunchService postLaunchService;
    private UgcConfig titleConfig;

    private UgcManager() {}

    /**
     * Locks only while the instance is still null.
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
     * Stores the UserAccountService that getLocalMediaService returns.
     */
    public void setLocalMediaService(UserAccountService profileService) {
        this.userAccountService = profileService;
    }

    /**
     * Read back through getVideoService.
     */
    public void setCameraService(ModifyProfileService cameraService) {
        this.modifyProfileService = cameraService;
    }

    /**
     * Read back through getTopicService.
     */
    public void setPostService(UgcUploadNavigator postService) {
        this.uploadNavigator = postService;
    }

    /**
     * Read back through getMakerService.
     */
    public void setVideoService(ServiceInitializer videoService) {
        this.serviceInitializer = videoService;
    }

    public void setPostEditService(UgcUploadConfig posteditService) {
        this.uploadConfig = posteditService;
    }

    public UgcUploadConfig getPostEditService() {
        return uploadConfig;
    }

    public ServiceInitializer getMakerService() {
        return this.serviceInitializer;
    }

    /**
     * Creates and keeps a no-op service on first call if none was set; a later setter call
     * replaces it.
     */
    public UserAccountService getLocalMediaService() {
        if (userAccountService == null) {
            userAccountService = new UserAccountService.NoOpUserAccountService();
        }
        return userAccountService;
    }

    /**
     * Same lazy no-op default as getLocalMediaService.
     */
    public UgcUploadNavigator getTopicService() {
        if (uploadNavigator == null) {
            uploadNavigator = new UgcUploadNavigator.NoOpUgcUploadNavigator();
        }
        return uploadNavigator;
    }

    /**
     * Stores the UgcEventCallback read by getVideoLinkService, which returns null until this runs.
     */
    public void setTopicService(UgcEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public UgcEventCallback getVideoLinkService() {
        return eventCallback;
    }

    /**
     * Stores the EventReporter read back by getGalleryService.
     */
    public void setVideoLinkService(EventReporter profile) {
        this.eventReporter = profile;
    }

    public ModifyProfileService getVideoService() {
        return modifyProfileService;
    }

    public EventReporter getGalleryService() {
        return eventReporter;
    }

    public void reset() {

    }

    /**
     * Read back through getUploadService.
     */
    public void setUploadService(PreferenceStore uploadServiceImpl) {
        this.preferenceStore = uploadServiceImpl;
    }

    public PreferenceStore getUploadService() {
        return preferenceStore;
    }

    public TextFormatter getUploadConfig() {
        return textFormatter;
    }

    /**
     * Stores the TextFormatter returned by getUploadConfig.
     */
    public void setGalleryService(TextFormatter config) {
        this.textFormatter = config;
    }

    /**
     * Lazily creates default UgcSettings, so this never returns null.
     */
    public UgcSettings getSettings() {
        return settings != null ? settings : (settings = new UgcSettings());
    }

    public void setUploadService2(UploadApi impl) {
        this.uploadApi = impl;
    }

    public UploadApi getUploadService2() {
        return uploadApi;
    }

    /**
     * No duplicate check: adding the same service twice makes the composite try it twice.
     */
    public void addUgcService(UgcLaunchService service) {
        this.ugcServices.addService(service);
    }

    /**
     * Returns the live composite, so services added later are seen too.
     */
    public UgcLaunchService getUgcService() { return this.ugcServices; }

    public void setTopicHandler(UgcUploadManager handler) {
        this.uploadManager = handler;
    }

    /**
     * Falls back to a no-op manager until setTopicHandler runs.
     */
    public UgcUploadManager getTopicHandler() {
        if (uploadManager == null) {
            uploadManager = new UgcUploadManager.NoOpUgcUploadManager();
        }
        return uploadManager;
    }

    public void setMakerService(UgcMakerService ugcService) {
        this.makerService = ugcService;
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

    public void setPostLaunchService(IUgcMediaPostLaunchService ugcMediaPostLaunch) {
        this.postLaunchService = ugcMediaPostLaunch;
    }

    /**
     * DefaultLaunchService is used until a post-edit module installs its own.
     */
    public IUgcMediaPostLaunchService getPostLaunchService() {
        if (postLaunchService == null) {
            postLaunchService = new IUgcMediaPostLaunchService.DefaultLaunchService();
        }
        return postLaunchService;
    }
}
