/*
 * Runs the app's feature-module setup in one fixed order from initAll. Most steps build a fresh
 * registrar object and pass it the result of a fresh module-init object's get(), through
 * initModule or, for the UGC steps, runModuleInit. A few steps only construct an object.
 * initSecondary places the UGC steps after UgcLauncher.launch(), and initBuzz clears the
 * BuzzGlobals flag before its library step. No state is kept between calls, so a public step that
 * is also called after initAll runs a second time.
 */
package com.ss.android.application.app.core.init.module;

import com.giphy.impl.GiphyModuleInit;
import com.ss.android.application.app.debug.DebugModuleRegistrar;
import com.ss.android.application.app.debug.init.DebugModuleInit;
import com.ss.android.application.app.feedback.init.FeedBackMoudleInit;
import com.ss.android.application.app.mainpage.init.BottomTabMainModuleInit;
import com.ss.android.application.app.mainpage.init.BottomTabModuleRegistrar;
import com.ss.android.application.app.mainpage.init.FollowModuleInit;
import com.ss.android.application.app.mainpage.init.FollowModuleRegistrar;
import com.ss.android.application.app.mine.registrar.LocalModuleRegistrar;
import com.ss.android.application.app.mine.locale.init.LocalModuleInit;
import com.ss.android.application.app.mine.tpoints.init.TpointModuleInit;
import com.ss.android.application.app.nativeprofile.init.NativeProfileModuleInit;
import com.ss.android.application.app.nativeprofile.init.NativeProfileModuleRegistrar;
import com.ss.android.application.app.search.init.SearchModuleInit;
import com.ss.android.application.app.topic.TopicConstants;
import com.ss.android.application.article.detail.module.ModuleInitInvoker;
import com.ss.android.application.article.detail.init.DetailModuleInit;
import com.ss.android.application.article.favor.FavorModuleRegistrar;
import com.ss.android.application.article.favor.init.FavorModuleInit;
import com.ss.android.application.article.history.HistoryModuleRegistrar;
import com.ss.android.application.article.history.init.HistoryModuleInit;
import com.ss.android.application.article.liked.LikedModuleRegistrar;
import com.ss.android.application.article.liked.init.LikedModuleInit;
import com.ss.android.application.article.local.CityModuleInit;
import com.ss.android.application.article.local.CityModuleRegistrar;
import com.ss.android.application.article.myposts.MyPostsModuleInit;
import com.ss.android.application.article.myposts.init.MyPostModuleInit;
import com.ss.android.application.article.notification.init.NotificationModuleInit;
import com.ss.android.application.article.notification.init.NotificationModuleRegistrar;
import com.ss.android.application.article.subscribe.SubscribeModuleRegistrar;
import com.ss.android.application.article.subscribe.init.SubscribeModuleInit;
import com.ss.android.application.card.BuzzLibInit;
import com.ss.android.application.module.AppModuleInitializer;
import com.ss.android.application.community.CommunityModuleInitializer;
import com.ss.android.application.legacy.LegacyModule;
import com.ss.android.application.ugc.UgcLauncher;
import com.ss.android.application.ugc.init.ModuleInitPlaceholder;
import com.ss.android.application.ugc.init.ModuleInitLauncher;
import com.ss.android.application.ugc.init.ModuleInitStub;
import com.ss.android.application.ugc.init.ModuleInitStarter;
import com.ss.android.application.ugc.init.ModuleInitExecutor;
import com.ss.android.application.ugc.init.ModuleInitCaller;
import com.ss.android.application.ugc.init.ModuleInitRunner;
import com.ss.android.buzz.handler.BuzzGlobals;
import com.ss.android.article.community.init.CommunityModuleInit;
import com.ss.android.article.ugc.init.UgcLocalMediaModuleInit;
import com.ss.android.article.ugc.init.UgcMediaMakerModuleInit;
import com.ss.android.article.ugc.init.UgcPostEditModuleInit;
import com.ss.android.article.ugc.init.UgcTopicModuleInit;
import com.ss.android.article.ugc.init.UgcUploadModuleInit;
import com.ss.android.article.ugc.init.UgcVideoLinkModuleInit;

public class ModuleInitializer {

  /**
   * Steps run one after another on the calling thread, with community setup first and the legacy
   * constructor last. Moving a call changes what has already run when each later step starts.
   */
  public static void initAll() {
    initCommunity();
    initBuzz();
    initSecondary();
    initDetail();
    initNativeProfile();
    initNotification();
    initFeedback();
    initSearch();
    initTopic();
    initCity();
    initReserved();
    initMineLocal();
    initDebug();
    initMainTab();
    initFollow();
    initSubscribe();
    initGiphy();
    initFavor();
    initHistory();
    initLiked();
    initMyPosts();
    initLegacy();
  }

  /**
   * UgcLauncher.launch() runs before any UGC module reaches its runner. The helper and misc steps
   * are plain constructor calls placed among and after the module steps.
   */
  private static void initSecondary() {
    UgcLauncher.launch();
    initUgcUpload();
    initUgcTopic();
    initUgcMediaMaker();
    initUgcLocalMedia();
    initUgcVideoLink();
    initUgcHelper();
    initUgcPostEdit();
    initUgcMisc();
  }

  /**
   * Public, so it can also be called on its own. The flag is already false by the time BuzzLibInit
   * is constructed, and each call repeats both steps.
   */
  public static void initBuzz() {
    BuzzGlobals.INSTANCE.setEnabled(false);
    initBuzzLib();
  }

  private static void initSearch() {
    // The fully qualified name is the search package's own ModuleInitializer, not this class.
    // Written as a simple name, it would resolve to this class instead.
    new com.ss.android.application.app.search.ModuleInitializer()
        .initModule(new SearchModuleInit().get());
  }

  private static void initReserved() {
    // Uses the ModuleInitInvoker imported from the article detail package, the same class as
    // initDetail. initUgcMediaMaker uses a different class with the same simple name.
    new ModuleInitInvoker().initModule(new TpointModuleInit().get());
  }

  private static void initMineLocal() {
    new LocalModuleRegistrar().initModule(new LocalModuleInit().get());
  }

  private static void initCity() {
    new CityModuleRegistrar().initModule(new CityModuleInit().get());
  }

  private static void initGiphy() {
    new AppModuleInitializer().initModule(new GiphyModuleInit().get());
  }

  private static void initLegacy() {
    // The instance is discarded, so only the constructor's effects matter. The same holds for
    // BuzzLibInit, ModuleInitPlaceholder, ModuleInitStub and TopicConstants.
    new LegacyModule();
  }

  /**
   * Each call builds new registrar and init objects, so calling this after initAll passes a
   * second, newly obtained module.
   */
  public static void initDebug() {
    new DebugModuleRegistrar().initModule(new DebugModuleInit().get());
  }

  public static void initMainTab() {
    new BottomTabModuleRegistrar().initModule(new BottomTabMainModuleInit().get());
  }

  public static void initFollow() {
    new FollowModuleRegistrar().initModule(new FollowModuleInit().get());
  }

  public static void initSubscribe() {
    new SubscribeModuleRegistrar().initModule(new SubscribeModuleInit().get());
  }

  public static void initFavor() {
    new FavorModuleRegistrar().initModule(new FavorModuleInit().get());
  }

  public static void initHistory() {
    new HistoryModuleRegistrar().initModule(new HistoryModuleInit().get());
  }

  public static void initLiked() {
    new LikedModuleRegistrar().initModule(new LikedModuleInit().get());
  }

  public static void initMyPosts() {
    // MyPostsModuleInit is the object that runs initModule, and MyPostModuleInit supplies the
    // module. The two names differ by one letter.
    new MyPostsModuleInit().initModule(new MyPostModuleInit().get());
  }

  private static void initBuzzLib() {
    new BuzzLibInit();
  }

  private static void initCommunity() {
    new CommunityModuleInitializer().initModule(new CommunityModuleInit().get());
  }

  private static void initUgcUpload() {
    // Each UGC module is paired with its own runner class. Every runner is called through
    // runModuleInit rather than initModule.
    new ModuleInitCaller().runModuleInit(new UgcUploadModuleInit().get());
  }

  private static void initUgcTopic() {
    new ModuleInitExecutor().runModuleInit(new UgcTopicModuleInit().get());
  }

  private static void initUgcMediaMaker() {
    // Fully qualified because the simple name ModuleInitInvoker already refers to the imported
    // article detail class.
    new com.ss.android.application.ugc.init.ModuleInitInvoker().runModuleInit(new UgcMediaMakerModuleInit().get());
  }

  private static void initUgcLocalMedia() {
    new ModuleInitLauncher().runModuleInit(new UgcLocalMediaModuleInit().get());
  }

  private static void initUgcVideoLink() {
    new ModuleInitRunner().runModuleInit(new UgcVideoLinkModuleInit().get());
  }

  private static void initUgcHelper() {
    new ModuleInitPlaceholder();
  }

  private static void initUgcPostEdit() {
    new ModuleInitStarter().runModuleInit(new UgcPostEditModuleInit().get());
  }

  private static void initUgcMisc() {
    new ModuleInitStub();
  }

  private static void initDetail() {
    // Same invoker class as initReserved, here given the detail module.
    new ModuleInitInvoker().initModule(new DetailModuleInit().get());
  }

  private static void initTopic() {
    new TopicConstants();
  }

  private static void initNativeProfile() {
    new NativeProfileModuleRegistrar().initModule(new NativeProfileModuleInit().get());
  }

  private static void initNotification() {
    new NotificationModuleRegistrar().initModule(new NotificationModuleInit().get());
  }

  private static void initFeedback() {
    new com.ss.android.application.app.feedback.FeedbackModuleRegistrar()
        .initModule(new FeedBackMoudleInit().get());
  }

}
