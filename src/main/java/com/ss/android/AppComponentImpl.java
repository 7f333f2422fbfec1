/*
 * Builds the app's Dagger graph: a builder seeds the application and default modules, initialize
 * wires cached providers for config, networking, login and account clients, and nested injectors
 * fill four androidx fragments. Injecting the application stores in it a dispatching injector
 * keyed by fragment class; injecting one of those fragments takes a fresh builder from its entry,
 * seeds it with the fragment, builds it, and the result sets the fragment's fields. Three
 * fragments get a new BuzzBlockManager over the shared HTTP client and config; the
 * community-detail fragment gets a share action. createSocialService hands the application and
 * nine cached account objects to a SocialClientRegistrar.
 */
package com.ss.android;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;

import com.bytedance.common.utility.HttpClient;
import com.ss.android.CommunityDetailModule.CommunityDetailSubcomponent;
import com.ss.android.NativeProfileModule.NativeProfileSubcomponent;
import com.ss.android.ProfileTabModule.ProfileTabSubcomponent;
import com.ss.android.UserBlockModule.UserBlockSubcomponent;
import com.ss.android.application.app.core.BuzzClientModuleProvider;
import com.ss.android.application.app.core.BuzzLoginModuleProvider;
import com.ss.android.application.app.core.SocialAccountModuleProvider;
import com.ss.android.application.app.nativeprofile.NativeProfileFragment;
import com.ss.android.application.app.nativeprofile.NativeProfileFragmentBinder;
import com.ss.android.application.app.nativeprofile.proflietab.ProfileTabFragment;
import com.ss.android.application.app.nativeprofile.proflietab.ProfileTabInjector;
import com.ss.android.application.article.share.ShareActionModule;
import com.ss.android.application.article.share.ShareActionModule_ProvideShareActionFactory;
import com.ss.android.application.social.account.SocialAccountRepository;
import com.ss.android.application.social.account.client.email.EmailAccountClient;
import com.ss.android.application.social.account.client.googlesignin.AccountClientCore;
import com.ss.android.application.social.account.client.permission.AccountClientBinder;
import com.ss.android.application.social.account.client.phone.PhoneLogin;
import com.ss.android.application.social.account.client.twitter.TwitterCredentials;
import com.ss.android.application.social.account.facade.AccountTokenStore;
import com.ss.android.application.social.account.storage.cache.AccountCache;
import com.ss.android.application.social.account.storage.session.AccountSessionStore;
import com.ss.android.application.social.auth.SocialAuthConfig;
import com.ss.android.application.social.bridge.EmailAccountClientFactory;
import com.ss.android.application.social.bridge.GoogleAccountClientFactory;
import com.ss.android.application.social.bridge.LoginStatisticsReporterFactory;
import com.ss.android.application.social.bridge.PhoneAccountClientFactory;
import com.ss.android.application.social.bridge.SocialAccountBridgeFactory;
import com.ss.android.application.social.bridge.SocialApiClientFactory;
import com.ss.android.application.social.bridge.SocialClientRegistrar;
import com.ss.android.application.social.bridge.SocialPlatformProviderFactory;
import com.ss.android.application.social.bridge.ThirdPartyCredentialsFactory;
import com.ss.android.article.community.detail.CommunityDetailFragment;
import com.ss.android.article.community.detail.DetailActionBinder;
import com.ss.android.article.community.user.block.view.BlockBinder;
import com.ss.android.article.community.user.block.view.BlockListFragment;
import com.ss.android.buzz.account.BzAccount;
import com.ss.android.buzz.block.BuzzBlockManager;
import com.ss.android.buzz.login.BuzzLoginFactory;
import com.ss.android.buzz.login.LoginCountryPresenter;
import com.ss.android.framework.config.ConfigProvider;
import com.ss.android.framework.page.AbsApplication;
import com.ss.android.framework.retrofit.RetrofitModule;
import com.ss.android.framework.retrofit.RetrofitProvider;
import com.ss.android.utils.ApiConfig;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * Instances come only from builder(), because the constructor is private, so initialize runs once
 * per component and before any provider field is read.
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * Copied from the builder, whose build() throws when no application was seeded, so it is set for
   * every component; it is the first argument of each SocialClientRegistrar.
   */
  private AbsApplication application;

  /**
   * Set for every component, because build() creates a ShareActionModule when none was given; read
   * on each community-detail injection.
   */
  private ShareActionModule shareModule;

  /**
   * Each of the four builder providers returns a new builder on every get(), so nothing seeded for
   * one fragment carries over to the next; they are the values of the fragment class map.
   */
  private Provider<CommunityDetailSubcomponent.CommunityDetailSubcomponentBuilder>
      communityDetailBuilderProvider;

  private Provider<UserBlockSubcomponent.UserBlockSubcomponentBuilder> userBlockBuilderProvider;

  private Provider<NativeProfileSubcomponent.NativeProfileSubcomponentBuilder> nativeProfileBuilderProvider;

  private Provider<ProfileTabSubcomponent.ProfileTabSubcomponentBuilder> profileTabBuilderProvider;

  /**
   * This field and the ones below it are DoubleCheck-wrapped: the first get() builds the object,
   * and every later call, from any thread, returns that same instance.
   */
  private Provider<ApiConfig> utilsProvider;

  private Provider<BzAccount> buzzConfigProvider;

  private Provider<HttpClient> executorProvider;

  private Provider<LoginCountryPresenter> buzzLoginProvider;

  /**
   * The bare bridge factory; socialAccountProvider wraps it so the SocialAccountRepository is
   * built once per component.
   */
  private SocialAccountBridgeFactory socialAccountFactory;

  private Provider<SocialAccountRepository> socialAccountProvider;

  private Provider<AccountCache> accountCacheProvider;

  private Provider<AccountSessionStore> accountSessionProvider;

  private Provider<AccountClientCore> accountClientProvider;

  private Provider<AccountClientBinder> accountClientBinderProvider;

  private Provider<TwitterCredentials> accountClientFlowProvider;

  private Provider<EmailAccountClient> emailClientProvider;

  private Provider<PhoneLogin> passwordClientProvider;

  private Provider<AccountTokenStore> accountTokenProvider;

  /**
   * Everything the component needs is copied out of the builder by initialize; the builder itself
   * is not stored.
   */
  private AppComponentImpl(AppComponentBuilderImpl builder) {
    initialize(builder);
  }

  /**
   * seedInstance must be called with the application before build(), or build() throws
   * IllegalStateException.
   */
  public static AppComponent.AppComponentBuilder builder() {
    return new AppComponentBuilderImpl();
  }

  private DispatchingAndroidInjector<Activity> activityInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(Collections.emptyMap(), Collections.emptyMap());
  }

  private DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(Collections.emptyMap(), Collections.emptyMap());
  }

  private DispatchingAndroidInjector<Fragment> fragmentInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(Collections.emptyMap(), Collections.emptyMap());
  }

  private DispatchingAndroidInjector<Service> serviceInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(Collections.emptyMap(), Collections.emptyMap());
  }

  private DispatchingAndroidInjector<ContentProvider> contentProviderInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(Collections.emptyMap(), Collections.emptyMap());
  }

  private Map<Class<? extends androidx.fragment.app.Fragment>, Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>>
      fragmentClassMap() {
    // Builds a new four-entry map on every call, from fragment class to the provider of that
    // fragment's builder; the 4 is the expected size and matches the four put calls. The raw
    // Provider casts widen each typed builder provider to the map's factory value type, which fits
    // because AndroidInjector.Builder implements AndroidInjector.Factory. A fragment class absent
    // from this map has no binding, so the dispatching injector cannot inject it.
    return MapBuilder.<Class<? extends androidx.fragment.app.Fragment>, Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>>newMapBuilder(
            4)
        .put(
            CommunityDetailFragment.class,
            (Provider) communityDetailBuilderProvider)
        .put(
            BlockListFragment.class,
            (Provider) userBlockBuilderProvider)
        .put(
            NativeProfileFragment.class,
            (Provider) nativeProfileBuilderProvider)
        .put(
            ProfileTabFragment.class,
            (Provider) profileTabBuilderProvider)
        .build();
  }

  /**
   * Wraps the class map in a DispatchingAndroidInjector with an empty string-keyed map; the raw
   * Map cast bridges the wildcard generics. Each call creates a new injector over the same builder
   * providers.
   */
  private DispatchingAndroidInjector<androidx.fragment.app.Fragment>
      supportFragmentInjector() {
    return DispatchingAndroidInjector_Factory.newInstance((Map) fragmentClassMap(), Collections.emptyMap());
  }

  /**
   * Fields are assigned in dependency order: a factory receives the current value of each field it
   * is given, so a provider must be assigned before any later line passes it on.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AppComponentBuilderImpl builder) {
    // Anonymous inner classes, so each get() can create a non-static builder bound to this
    // component and its cached providers.
    this.communityDetailBuilderProvider =
        new Provider<CommunityDetailSubcomponent.CommunityDetailSubcomponentBuilder>() {
          @Override
          public CommunityDetailSubcomponent
              .CommunityDetailSubcomponentBuilder get() {
            return new CommunityDetailBuilderImpl();
          }
        };
    this.userBlockBuilderProvider =
        new Provider<UserBlockSubcomponent.UserBlockSubcomponentBuilder>() {
          @Override
          public UserBlockSubcomponent
              .UserBlockSubcomponentBuilder get() {
            return new UserBlockBuilderImpl();
          }
        };
    this.nativeProfileBuilderProvider =
        new Provider<NativeProfileSubcomponent.NativeProfileSubcomponentBuilder>() {
          @Override
          public NativeProfileSubcomponent
              .NativeProfileSubcomponentBuilder get() {
            return new NativeProfileBuilderImpl();
          }
        };
    this.profileTabBuilderProvider =
        new Provider<ProfileTabSubcomponent.ProfileTabSubcomponentBuilder>() {
          @Override
          public ProfileTabSubcomponent
              .ProfileTabSubcomponentBuilder get() {
            return new ProfileTabBuilderImpl();
          }
        };
    // createSocialService reads this field, so it must be set here before any account setup runs.
    this.application = builder.application;
    // DoubleCheck turns each shared factory into a once-only provider, giving this component a
    // single ApiConfig and a single BzAccount.
    this.utilsProvider = DoubleCheck.provider(ConfigProvider.getInstance());
    this.buzzConfigProvider = DoubleCheck.provider(BuzzClientModuleProvider.create());
    // The HttpClient comes from the builder's RetrofitModule, which build() creates when it is
    // null; the login factory and every BuzzBlockManager share this one client.
    this.executorProvider =
        DoubleCheck.provider(RetrofitProvider.provideRetrofit(builder.retrofitModule));
    // Must come after the lines for utilsProvider, buzzConfigProvider and executorProvider: the
    // factory receives those fields' values now, so moving this line up would hand it null
    // providers.
    this.buzzLoginProvider =
        DoubleCheck.provider(
            BuzzLoginFactory.createFactory(
                utilsProvider,
                buzzConfigProvider,
                SocialAccountModuleProvider.create(),
                executorProvider));
    // Must come after buzzLoginProvider, which the bridge factory receives here.
    this.socialAccountFactory =
        SocialAccountBridgeFactory.create(
            buzzLoginProvider, BuzzLoginModuleProvider.create());
    this.socialAccountProvider = DoubleCheck.provider(socialAccountFactory);
    // The remaining account providers take no inputs from this component, so their order among
    // themselves does not matter; caching them means every createSocialService call passes the
    // same instances.
    this.accountCacheProvider =
        DoubleCheck.provider(LoginStatisticsReporterFactory.getInstance());
    this.accountSessionProvider =
        DoubleCheck.provider(SocialApiClientFactory.getInstance());
    this.accountClientProvider =
        DoubleCheck.provider(GoogleAccountClientFactory.getInstance());
    this.accountClientBinderProvider =
        DoubleCheck.provider(SocialPlatformProviderFactory.getInstance());
    this.accountClientFlowProvider =
        DoubleCheck.provider(ThirdPartyCredentialsFactory.getInstance());
    this.emailClientProvider = DoubleCheck.provider(EmailAccountClientFactory.getInstance());
    this.passwordClientProvider = DoubleCheck.provider(PhoneAccountClientFactory.getInstance());
    this.accountTokenProvider = DoubleCheck.provider(SocialAuthConfig.create());
    // Taken from the builder after build() has defaulted it; only CommunityDetailInjectorImpl
    // reads it.
    this.shareModule = builder.shareModule;
  }

  @Override
  public void inject(AbsApplication application) {
    // After this, the application holds the dispatching fragment injector built from
    // fragmentClassMap.
    injectMembers(application);
  }

  /**
   * Sets up the account side at start: the social registrar receives the shared account clients.
   */
  public void init() {
    // The returned registrar is not kept here; any effect comes from constructing it, and the
    // account objects it receives stay cached in this component.
    createSocialService();
  }

  /**
   * Builds a new registrar on each call, but all nine account arguments come from DoubleCheck
   * providers, so a second call passes the very same objects and only the first call creates them.
   */
  public SocialClientRegistrar createSocialService() {
    return new SocialClientRegistrar(
        application,
        socialAccountProvider.get(),
        accountCacheProvider.get(),
        accountSessionProvider.get(),
        accountClientProvider.get(),
        accountClientBinderProvider.get(),
        accountClientFlowProvider.get(),
        emailClientProvider.get(),
        passwordClientProvider.get(),
        accountTokenProvider.get());
  }

  /**
   * Returns the same instance it was given, after storing the dispatching fragment injector in it.
   */
  private AbsApplication injectMembers(AbsApplication instance) {
    // This dagger keeps one injector for every Android type; only the androidx fragments have
    // bindings, so the fragment injector is the application's injector.
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, (DispatchingAndroidInjector) supportFragmentInjector());
    return instance;
  }

  /**
   * Collects the application and the two modules; only the application is required, and a null
   * module is replaced with a new one.
   */
  private static final class AppComponentBuilderImpl extends AppComponent.AppComponentBuilder {
    private RetrofitModule retrofitModule;

    private ShareActionModule shareModule;

    private AbsApplication application;

    @Override
    public AppComponent build() {
      // A null module is replaced by one made with its no-arg constructor, so initialize never
      // reads a null module.
      if (retrofitModule == null) {
        this.retrofitModule = new RetrofitModule();
      }
      if (shareModule == null) {
        this.shareModule = new ShareActionModule();
      }
      // A missing application fails with its class name in the message, for example
      // "com.ss.android.framework.page.AbsApplication must be set".
      if (application == null) {
        throw new IllegalStateException(AbsApplication.class.getCanonicalName() + " must be set");
      }
      return new AppComponentImpl(this);
    }

    @Override
    public void seedInstance(AbsApplication application) {
      // Preconditions.checkNotNull throws NullPointerException on null, so a null application
      // fails here rather than in build().
      this.application = Preconditions.checkNotNull(application);
    }
  }

  /**
   * Injector for one ProfileTabFragment, created by ProfileTabBuilderImpl.build() only after the
   * fragment has been seeded.
   */
  private final class ProfileTabInjectorImpl implements ProfileTabModule.ProfileTabSubcomponent {
    private ProfileTabInjectorImpl(ProfileTabBuilderImpl builder) {}

    /**
     * A new BuzzBlockManager per injection; only its HttpClient and ApiConfig come from the
     * component's cached providers, so managers differ but share those two objects.
     */
    private BuzzBlockManager createBuzzBlock() {
      return new BuzzBlockManager(executorProvider.get(), utilsProvider.get());
    }

    @Override
    public void inject(ProfileTabFragment fragment) {
      injectProfileTab(fragment);
    }

    private ProfileTabFragment injectProfileTab(ProfileTabFragment instance) {
      ProfileTabInjector.bindBlockHolder(instance, createBuzzBlock());
      return instance;
    }
  }

  /**
   * Non-static, so build() can create an inner injector that reads this component's providers; the
   * builder provider supplies a new one for each fragment.
   */
  private final class ProfileTabBuilderImpl extends ProfileTabSubcomponent.ProfileTabSubcomponentBuilder {
    private ProfileTabFragment fragment;

    @Override
    public ProfileTabSubcomponent build() {
      // build() without a prior seedInstance fails, for example with
      // "com.ss.android.application.app.nativeprofile.proflietab.ProfileTabFragment must be set".
      if (fragment == null) {
        throw new IllegalStateException(ProfileTabFragment.class.getCanonicalName()
            + " must be set");
      }
      return new ProfileTabInjectorImpl(this);
    }

    @Override
    public void seedInstance(ProfileTabFragment fragment) {
      // AndroidInjector.Builder.create calls this before build(); a null fragment throws
      // NullPointerException here.
      this.fragment = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * Same shape as the profile-tab injector, applied to BlockListFragment.
   */
  private final class UserBlockInjectorImpl implements UserBlockSubcomponent {
    private UserBlockInjectorImpl(UserBlockBuilderImpl builder) {}

    private BuzzBlockManager createBuzzBlock() {
      return new BuzzBlockManager(executorProvider.get(), utilsProvider.get());
    }

    @Override
    public void inject(BlockListFragment fragment) {
      injectUserBlock(fragment);
    }

    private BlockListFragment injectUserBlock(BlockListFragment instance) {
      // Each block list gets its own manager from createBuzzBlock, so no two injected fragments
      // share one.
      BlockBinder.setBlock(instance, createBuzzBlock());
      return instance;
    }
  }

  private final class UserBlockBuilderImpl extends UserBlockSubcomponent.UserBlockSubcomponentBuilder {
    private BlockListFragment fragment;

    @Override
    public UserBlockSubcomponent build() {
      // Reached when build() runs before seedInstance; the message names BlockListFragment's
      // canonical class name.
      if (fragment == null) {
        throw new IllegalStateException(BlockListFragment.class.getCanonicalName()
            + " must be set");
      }
      return new UserBlockInjectorImpl(this);
    }

    @Override
    public void seedInstance(BlockListFragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * Needs nothing per injection except the share action, which comes from the enclosing
   * component's shareModule.
   */
  private final class CommunityDetailInjectorImpl implements CommunityDetailSubcomponent {
    private CommunityDetailInjectorImpl(CommunityDetailBuilderImpl builder) {}

    @Override
    public void inject(CommunityDetailFragment fragment) {
      injectCommunityDetail(fragment);
    }

    private CommunityDetailFragment injectCommunityDetail(CommunityDetailFragment instance) {
      // Reads the component's shareModule, which build() made sure is set, on every injection of
      // this fragment.
      DetailActionBinder.setAction(
          instance, ShareActionModule_ProvideShareActionFactory.provideNonNullShareAction(shareModule));
      return instance;
    }
  }

  private final class CommunityDetailBuilderImpl extends CommunityDetailSubcomponent.CommunityDetailSubcomponentBuilder {
    private CommunityDetailFragment fragment;

    @Override
    public CommunityDetailSubcomponent build() {
      // Guards against build() running before seedInstance, naming CommunityDetailFragment in the
      // message.
      if (fragment == null) {
        throw new IllegalStateException(CommunityDetailFragment.class.getCanonicalName()
            + " must be set");
      }
      return new CommunityDetailInjectorImpl(this);
    }

    @Override
    public void seedInstance(CommunityDetailFragment fragment) {
      // Rejects a null fragment with NullPointerException before build() is reached.
      this.fragment = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * Injector for one NativeProfileFragment, built after its builder has been seeded with that
   * fragment.
   */
  private final class NativeProfileInjectorImpl implements NativeProfileSubcomponent {
    private NativeProfileInjectorImpl(NativeProfileBuilderImpl builder) {}

    private BuzzBlockManager createBuzzBlock() {
      return new BuzzBlockManager(executorProvider.get(), utilsProvider.get());
    }

    @Override
    public void inject(NativeProfileFragment fragment) {
      injectNativeProfile(fragment);
    }

    private NativeProfileFragment injectNativeProfile(NativeProfileFragment instance) {
      // The profile fragment receives a fresh BuzzBlockManager that shares only the cached
      // HttpClient and ApiConfig with the others.
      NativeProfileFragmentBinder.bindBlockHolder(instance, createBuzzBlock());
      return instance;
    }
  }

  private final class NativeProfileBuilderImpl extends NativeProfileSubcomponent.NativeProfileSubcomponentBuilder {
    private NativeProfileFragment fragment;

    @Override
    public NativeProfileSubcomponent build() {
      // Reached when no fragment was seeded; the message names NativeProfileFragment's canonical
      // class name.
      if (fragment == null) {
        throw new IllegalStateException(NativeProfileFragment.class.getCanonicalName()
            + " must be set");
      }
      return new NativeProfileInjectorImpl(this);
    }

    @Override
    public void seedInstance(NativeProfileFragment fragment) {
      // A null fragment fails here with NullPointerException, so build() only ever sees a seeded
      // fragment.
      this.fragment = Preconditions.checkNotNull(fragment);
    }
  }
}
