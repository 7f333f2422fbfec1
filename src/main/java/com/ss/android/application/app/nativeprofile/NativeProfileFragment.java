/*
 * Shows a user's profile page: the first onResume fetches the profile by user and media id, then
 * either builds the header, title bar and tabbed pager or shows the banned layout, depending on
 * the returned user status. Launch arguments supply the ids, target tab, name and log data.
 * profileInfo, topTabs and the presenters are shared state that the fetch fills and that the tab,
 * header and block handlers read. Vertical gestures on tab content reach the
 * ProfileScrollDownLayout through onScrollBy and onFling, and its offset changes go to the header
 * presenter and the activity. Block requests arrive over EventBus while the view exists, and
 * statistics events are reported on entry and on each tab switch.
 */
package com.ss.android.application.app.nativeprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.common.utility.NetworkUtils;
import com.ss.android.R;
import com.ss.android.application.app.backpress.BackPressHandler;
import com.ss.android.application.app.browser.BrowserFragment;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.application.app.nativeprofile.tabs.PagerSlidingTabStrip;
import com.ss.android.application.app.nativeprofile.tabs.ProfileTabItem;
import com.ss.android.application.app.nativeprofile.tabs.ProfileTabPagerAdapter;
import com.ss.android.application.app.nativeprofile.tabs.BaseTabFragment;
import com.ss.android.application.app.nativeprofile.tabs.TabHostViewPager;
import com.ss.android.application.app.nativeprofile.view.NativeProfileHeaderView;
import com.ss.android.application.app.nativeprofile.view.ProfileInfoApi;
import com.ss.android.application.app.nativeprofile.view.ProfileScrollDownLayout;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailStatusView;
import com.ss.android.application.community.blockuser.BlockUserHelper;
import com.ss.android.application.social.ShareInfo2;
import com.ss.android.buzz.block.BuzzBlockManager;
import com.ss.android.framework.lifecycle.PageLifecycleListener;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticEvent2;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.nativeprofile.BlockUserEvent;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.nativeprofile.TopTab;
import com.ss.android.uilib.base.JobOwner;
import com.ss.android.uilib.base.page.BasePageFragment;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.wenda.buzzqa.BuzzQABrowserFragment;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.Job;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeProfileFragment extends BaseTabFragment implements ViewPager.OnPageChangeListener,
    com.bytedance.common.utility.b.e.a_2, StatisticEventReporter, BackPressHandler, ProfileFragmentApi,
    DetailStatusView.RetryListener, DetailCommentHost, JobOwner {
  /**
   * Public so NativeProfileFragmentBinder can assign it; onBockUserEvent passes it to
   * BlockUserHelper.
   */
  public BuzzBlockManager blockHolder;
  /**
   * Filled once, when the class loads, from the application's resources; its single "post" key
   * supplies the title in defaultTopTabs.
   */
  private static final HashMap<String, String> POST_TITLES =
      new HashMap<String, String>() {
        {
          put(
              "post",
              BaseApplication.getInstance2()
                  .getResources()
                  .getString(R.string.profile_post));
        }
      };
  /**
   * The ids, target tab, avatar and name come from the launch arguments in onCreate. Without
   * arguments the longs stay 0 and the strings null; a missing key gives 0 or an empty string.
   */
  private long userId;
  private long mediaId;
  private String targetTab;
  private String imprId;
  private String avatarUrl;
  private String userName;
  /**
   * A JSON string that is merged into the enter-homepage event and parsed by resolveMediaId.
   */
  private String logPb;
  private final com.bytedance.common.utility.b.e messageHandler =
      new com.bytedance.common.utility.b.e(this);

  /**
   * Indexed by pager position in onPageSelected, selectTab and indexOfTab; populateTabs sets it
   * after each successful fetch.
   */
  public List<TopTab> topTabs;
  /**
   * Null until the first successful onNext; getUserSocialInfo and populateTabs read it without a
   * null check.
   */
  private ProfileInfoModel profileInfo;
  private ProfilePagePresenter headerPresenter;
  protected View bottomLine;
  protected ProfileTitleBarPresenter tabsController;
  /**
   * Cleared on the first onResume, so the fetch and the entry event run once per fragment
   * instance.
   */
  private boolean pendingLoad = true;
  private boolean loaded = false;
  private long resumeTime;
  private FrameLayout headerContainer;
  private RecommendFollowController profileHeaderHelper;
  private ShareInfo2 userSocialInfo;
  /**
   * Read in onViewCreated and used by populateTabs as the pager's top margin.
   */
  private int tabBarHeight;
  private ProfileScrollDownLayout scrollDownLayout;
  private View tabsView;
  private View tabStripShadow;
  private ViewPager viewPager2;
  private View titleBar;
  private RelativeLayout bannedLayout;
  private ImageView bannedView;
  private TextView bannedText;
  private RelativeLayout detailStatusPage;
  private DetailStatusView detailStatusView;
  private View noUserLayout;

  /**
   * Returns without reading arguments when the fragment has no activity, leaving every id at 0.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getActivity() == null) {
      return;
    }

    Bundle bundle = getArguments();
    if (bundle != null) {
      mediaId = bundle.getLong("media_id", 0);
      userId = bundle.getLong("user_id", 0);
      targetTab = bundle.getString("target_tab", "");
      avatarUrl = bundle.getString("avatar_url", "");
      userName = bundle.getString("user_name", "");
      logPb = bundle.getString("log_pb", "");
      readRecommendImprId(bundle);
    }
  }

  /**
   * Injection runs in onAttach, so injected members are set before onCreate and the view
   * callbacks.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    AndroidSupportInjection.inject(this);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base class inflates the view; bindViews resolves every view field at once so the steps
    // in onViewCreated can use them.
    View view = super.onCreateView(inflater, container, savedInstanceState);
    bindViews(view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // EventBus throws when an object is registered twice, hence the guard; onDestroyView
    // unregisters.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    tabBarHeight = (int) getResources().getDimension(
        com.ss.android.article.pagenewark.R.dimen.profile_tab_bar_height);
    // Order matters: tabBarHeight must be read before populateTabs runs, and tabsController must
    // exist before any fetch result calls showProfileHeader or showBannedLayout.
    initTabController();
    initScrollLayout();
    bindTabScrollListener();
    initTabStripLayout();
  }

  /**
   * The impression id goes into eventParamHelper only when the argument is non-empty, so later
   * events carry "recommend_card_impr_id" only in that case.
   */
  private void readRecommendImprId(Bundle bundle) {
    imprId = bundle.getString("recommend_card_impr_id", "");
    if (!TextUtils.isEmpty(imprId)) {
      eventParamHelper.put("recommend_card_impr_id", imprId);
    }
  }

  /**
   * The status view starts hidden and sends retry clicks to onRetry through this fragment.
   */
  private void bindViews(View view) {
    scrollDownLayout = (ProfileScrollDownLayout) view.findViewById(
        com.ss.android.article.pagenewark.R.id.scroll_container);
    tabsView = view.findViewById(com.ss.android.article.pagenewark.R.id.tabs);
    tabStripShadow = view.findViewById(com.ss.android.article.pagenewark.R.id.slidingTabStripShadow);
    viewPager2 = view.findViewById(com.ss.android.article.pagenewark.R.id.view_pager);
    headerContainer = (FrameLayout) view.findViewById(
        com.ss.android.article.pagenewark.R.id.profile_detail_header_container);
    bottomLine = view.findViewById(com.ss.android.article.pagenewark.R.id.profile_bottom_line);
    titleBar = view.findViewById(com.ss.android.article.buzz.base.R.id.title_bar);
    bannedLayout = view.findViewById(com.ss.android.article.pagenewark.R.id.banned_layout);
    bannedView = bannedLayout.findViewById(com.ss.android.article.pagenewark.R.id.banned_view);
    bannedText = view.findViewById(com.ss.android.article.pagenewark.R.id.banned_text);
    detailStatusPage = view.findViewById(com.ss.android.article.pagenewark.R.id.detail_status_page);
    detailStatusView = detailStatusPage.findViewById(com.ss.android.article.pagenewark.R.id.loading_view);
    detailStatusView.setStatusViewCallback(this);
    detailStatusView.hide();
    noUserLayout = view.findViewById(com.ss.android.article.pagenewark.R.id.no_user_layout);
  }

  /**
   * Links each newly created tab's scrolling view to scrollDownLayout; onPageSelected links the
   * view again whenever a tab is selected.
   */
  private void bindTabScrollListener() {
    pagerAdapter.setOnFragmentCreatedListener(
        new ProfileTabPagerAdapter.OnFragmentCreatedListener() {
          @Override
          public void onFragmentCreated(int position) {
            if (scrollDownLayout == null || pagerAdapter == null) {
              return;
            }
            if (pagerAdapter.getFragment(position) instanceof BuzzQABrowserFragment) {
              final BuzzQABrowserFragment browser =
                  (BuzzQABrowserFragment) pagerAdapter.getFragment(position);
              browser.setPageListener(
                  new PageLifecycleListener() {
                    @Override
                    public void onViewReleased() {}

                    @Override
                    public void onViewReady() {
                      // The web view is read inside onViewReady rather than at creation, so the
                      // layout gets the instance that exists once the tab's view is ready.
                      scrollDownLayout.setAssociatedWebView(browser.webView);
                    }
                  });
            } else if (pagerAdapter.getFragment(position) instanceof MyPostsFragment) {
              final MyPostsFragment myPostsFragment =
                  (MyPostsFragment) pagerAdapter.getFragment(position);
              myPostsFragment.setLifecycleListener(
                  new PageLifecycleListener() {
                    @Override
                    public void onViewReleased() {}

                    @Override
                    public void onViewReady() {
                      scrollDownLayout.setAssociatedListView(myPostsFragment.getRecyclerView());
                    }
                  });
            }
          }
        });
  }

  @Override
  public void onResume() {
    super.onResume();
    if (pendingLoad) {
      pendingLoad = false;
      resumeTime = System.currentTimeMillis();
      refreshProfile();

      EventHelper.EnterHomepageEvent event = new EventHelper.EnterHomepageEvent();
      // Marks the event "me" when MyProfileChecker.isSelf accepts userId, otherwise "other".
      event.mOwner = MyProfileChecker.isSelf(userId) ? "me" : "other";
      event.mToUserID = userId;
      Map<String, Object> recommendMap = null;
      String mediaId = null;
      // The recommendation map exists only with an impression id. Example: imprId "x", mediaId 0,
      // and logPb without media_id; optString gives "", so userId is stored as the media_id.
      if (!TextUtils.isEmpty(imprId)) {
        recommendMap = new LinkedHashMap<>(1);
        recommendMap.put("impr_id", imprId);
        mediaId = resolveMediaId();
        if (!TextUtils.isEmpty(mediaId)) {
          recommendMap.put("media_id", mediaId);
        } else {
          recommendMap.put("media_id", userId);
        }
      }
      // Profile parameters come first, then the logPb JSON, then sendStatistic adds the
      // recommendation map.
      event.combineMapV3(StatisticParams.enterProfileParams(eventParamHelper, null));
      event.combineJsonObjectV3(this.logPb);
      sendStatistic(event, recommendMap, null);
    }
  }

  /**
   * A non-zero mediaId field wins. Otherwise logPb is parsed and optString returns "" when
   * "media_id" is absent. The result is null when logPb is empty or not valid JSON. Example:
   * mediaId 0 and logPb {"media_id":"42"} give "42".
   */
  private String resolveMediaId() {
    String mediaId = null;
    if (this.mediaId != 0) {
      mediaId = String.valueOf(this.mediaId);
    } else if (!TextUtils.isEmpty(this.logPb)) {
      try {
        JSONObject object = new JSONObject(this.logPb);
        mediaId = object.optString("media_id");
      } catch (JSONException e1) {
        e1.printStackTrace();
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }
    return mediaId;
  }

  /**
   * The loading state is shown first, so the status view is already visible if loadProfileInfo
   * switches it to the error state.
   */
  private void refreshProfile() {
    showLoadingState();
    loadProfileInfo();
  }

  private void loadProfileInfo() {
    // When the NetworkUtils check fails, the error state and a toast are shown and no request is
    // made; onRetry starts over through refreshProfile.
    if (!NetworkUtils.c(getContext())) {
      detailStatusView.showError();
      ToastUtils.showText(getResources().getString(R.string.ss_error_no_connections), Toast.LENGTH_SHORT);
      return;
    }
    ProfileInfoApi.fetchProfile(getContext(), userId, mediaId)
        .subscribe(new rx.Subscriber<ProfileInfoModel>() {
          @Override
          public void onCompleted() {}

          @Override
          public void onError(Throwable e) {
            if (e != null) {
              e.printStackTrace();
            }
            // After the fragment detaches, the error is printed but the view is left alone.
            if (getActivity() == null) {
              return;
            }
            detailStatusView.showError();
          }

          @Override
          public void onNext(ProfileInfoModel profileInfoModel) {
            // The fragment may have detached before the response arrives.
            if (getActivity() == null) {
              return;
            }
            // A blocked profile only reveals noUserLayout; it returns before the loading state is
            // hidden and before profileInfo is stored.
            if (profileInfoModel != null && profileInfoModel.getIsBlocked()) {
              noUserLayout.setVisibility(View.VISIBLE);
              return;
            }
            hideLoadingState();
            if (profileInfoModel != null) {
              profileInfo = profileInfoModel;
              // Enabled here so that getUserSocialInfo copies true into the follow info.
              profileInfo.setEnable(true);
              // A user status of 1 builds the header and the tabs; any other value hides the
              // scroll layout and shows the banned layout with the name as its title.
              if (profileInfo.getUserStatus() == 1) {
                showProfileHeader();
                setupTabs();
                hideBannedLayout();
                showScrollLayout();
              } else {
                hideScrollLayout();
                showBannedLayout();
              }
            }
          }
        });
  }

  /**
   * Merges the map first and then the JSON string into the event, and reports it with this
   * fragment's context.
   */
  private void sendStatistic(StatisticEvent2 event, Map<String, Object> map,
      String strParams) {
    event.combineMapV3(map);
    event.combineJsonObjectV3(strParams);
    EventReporter.report(getContext(), event);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * The first call builds the header presenter and view and wires them to the scroll layout and
   * title bar; later calls only rebind the current profileInfo and follow state.
   */
  private void showProfileHeader() {
    if (headerPresenter == null) {
      headerPresenter = new ProfilePagePresenter();
      headerPresenter.setStatParams(eventParamHelper);
      NativeProfileHeaderView headerView = new NativeProfileHeaderView(getContext());
      // Index 0 makes the header the container's first child, so the container's other children
      // draw above it.
      headerContainer.addView(headerView.getView(), 0);
      headerPresenter.attach(this, scrollDownLayout, headerView, tabsController);
      tabsController.setFollowCallback(headerPresenter);
      // The helper is normally created already by initTabController; it is reused so that both
      // controllers share one instance.
      if (profileHeaderHelper == null) {
        profileHeaderHelper = new RecommendFollowController(getContext(), eventParamHelper);
      }
      profileHeaderHelper.bindHeader(headerView);
    }
    headerPresenter.bindProfile(profileInfo);
    tabsController.bindProfileInfo(profileInfo);
    // Both bind calls get the same ShareInfo2 object, refreshed from profileInfo on each call.
    headerPresenter.rebindFollowButton(getUserSocialInfo());
    tabsController.bindFollowButton(getUserSocialInfo(), eventParamHelper);
  }

  /**
   * Reuses one ShareInfo2 and refreshes every field from profileInfo on each call, so profileInfo
   * must already be loaded. The fields are used as ProfileTitleBarPresenter fills them.
   */
  private ShareInfo2 getUserSocialInfo() {
    if (userSocialInfo == null) {
      userSocialInfo = new ShareInfo2();
    }
    userSocialInfo.isLocal = profileInfo.getIsFollowing();
    userSocialInfo.isSelected = profileInfo.getIsFollowed();
    userSocialInfo.description = profileInfo.getName();
    userSocialInfo.title = profileInfo.getAvatarUrl();
    userSocialInfo.updateTime = profileInfo.getUserId();
    userSocialInfo.url = profileInfo.getDescription();
    userSocialInfo.enabled = profileInfo.isEnable();
    return userSocialInfo;
  }

  /**
   * Runs in onViewCreated, before any fetch. isSelf decides whether the title bar is built for the
   * user's own profile.
   */
  private void initTabController() {
    tabsController =
        new ProfileTitleBarPresenter(getActivity(), MyProfileChecker.isSelf(userId));
    tabsController.bindViews(titleBar);
    tabsController.setActionListener(this);
    if (profileHeaderHelper == null) {
      profileHeaderHelper = new RecommendFollowController(getContext(), eventParamHelper);
    }
    tabsController.setFollowStatusListener(profileHeaderHelper);
  }

  /**
   * Builds the tabs, listens for page changes, then selects the launch target tab, passing true so
   * a default tab is chosen when the target is missing.
   */
  private void setupTabs() {
    populateTabs();
    setPageChangeListener(this);
    selectTab(true, indexOfTab(targetTab));
    // Turns scrolling off on both the bound pager field and the base class's pager whenever either
    // one is a TabHostViewPager.
    if (viewPager2 != null) {
      if (viewPager2 instanceof TabHostViewPager) {
        ((TabHostViewPager) viewPager2).setScrollable(false);
      }
    }
    ViewPager v2 = getViewPager();
    if (v2 != null) {
      if (v2 instanceof TabHostViewPager) {
        ((TabHostViewPager) v2).setScrollable(false);
      }
    }
  }

  private void populateTabs() {
    topTabs = profileInfo.getTopTabs();
    // An empty tab list from the server is replaced by a single default "post" tab. After this the
    // list holds at least one entry, so the margin and visibility below take their non-empty
    // branch.
    if (topTabs.size() <= 0) {
      topTabs = defaultTopTabs();
    }
    // The cast requires the pager to sit inside a FrameLayout.
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPager2.getLayoutParams();
    params.topMargin = topTabs.size() >= 1 ? tabBarHeight : 0;
    tabsView.setVisibility(topTabs.size() >= 1 ? View.VISIBLE : View.GONE);
    tabStripShadow.setVisibility(topTabs.size() >= 1 ? View.VISIBLE : View.GONE);
    // createTabItem returns null for a tab with no show name or when the fragment is detached, and
    // such tabs are dropped here.
    List<ProfileTabItem> tabItems = new ArrayList<>();
    for (int i = 0; i < topTabs.size(); i++) {
      ProfileTabItem item = createTabItem(topTabs.get(i));
      if (item != null) {
        tabItems.add(item);
      }
    }
    setTabs(tabItems);
  }

  /**
   * Builds one tab with id "post", marked as default, titled from POST_TITLES.
   */
  private List<TopTab> defaultTopTabs() {
    List<TopTab> defaultTabs = new ArrayList<>();
    TopTab tab = new TopTab();
    tab.setId("post");
    tab.setShowName(POST_TITLES.get("post"));
    tab.setIsDefault(true);
    defaultTabs.add(tab);
    return defaultTabs;
  }

  /**
   * Returns -1 for an empty id or an id that is not in the list. Example: for tabs [post,
   * buzz_qa], "buzz_qa" gives 1.
   */
  private int indexOfTab(String tab) {
    if (StringUtils.isEmpty(tab)) {
      return -1;
    }

    for (int i = 0; i < topTabs.size(); i++) {
      TopTab topTab = topTabs.get(i);
      if (topTab.getId().equals(tab)) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Example: tabs [post, buzz_qa] with only buzz_qa marked default; index -1 with the flag true
   * selects 1, and with the flag false falls to indexOfTab("post"), which gives 0.
   */
  public void selectTab(boolean ifNotExistedSelectDefault, int tabIndex) {
    if (topTabs == null || topTabs.isEmpty()) {
      return;
    }

    boolean found = false;
    if (tabIndex < topTabs.size() && tabIndex >= 0) {
      found = true;
    }

    if (!found && ifNotExistedSelectDefault) {
      // The loop does not break, so when several tabs are marked default the last one wins.
      for (int i = 0; i < topTabs.size(); i++) {
        TopTab topTab = topTabs.get(i);
        if (topTab.getIsDefault()) {
          found = true;
          tabIndex = i;
        }
      }
    }

    // Fall back to the post tab when neither a valid nor a default tab was found.
    if (!found && (tabIndex >= topTabs.size() || tabIndex < 0)) {
      // indexOfTab can return -1 here when no tab has the id "post", and that value goes on to
      // setCurrentTab.
      tabIndex = indexOfTab("post");
    }

    setCurrentTab(tabIndex);
  }

  @Override
  public void onTabSelected(String tab) {
    // Empty ids are ignored; an unknown id selects the default tab through selectTab.
    if (StringUtils.isEmpty(tab)) {
      return;
    }
    selectTab(true, indexOfTab(tab));
  }

  /**
   * Returns null for a null tab, a detached fragment or an empty show name. Every tab item
   * receives the same base arguments.
   */
  private ProfileTabItem createTabItem(TopTab tab) {
    if (tab == null || getActivity() == null) {
      return null;
    }
    if (TextUtils.isEmpty(tab.getShowName())) {
      return null;
    }
    String category = null;
    String data = null;
    String extJson = null;
    Bundle args = getArguments();
    if (args != null) {
      // "72" is used only when arguments exist but lack the key; with no arguments all three
      // values go into the bundle as null.
      category = args.getString("category", "72");
      data = args.getString("data", "");
      extJson = args.getString("ext_json", "");
    }

    Bundle bundle = new Bundle();
    bundle.putString("enter_profile_position", "home_page_list");
    bundle.putString("category", category);
    bundle.putString("data", data);
    bundle.putString("extra_json", extJson);

    PagerSlidingTabStrip.TabTitleItem titleItem =
        new PagerSlidingTabStrip.TabTitleItem(tab.getId(), tab.getShowName());
    ProfileTabItem tabItem = null;
    // "buzz_qa" loads its URL with the common parameters appended, "post" gets the native posts
    // list, and any other id opens a plain browser page on its raw URL.
    switch (tab.getId()) {
      case "buzz_qa":
        bundle.putString("bundle_url", BaseApiClient.appendCommonParams(tab.getUrl()));
        bundle.putBoolean("bundle_user_webview_title", false);
        bundle.putBoolean("allows_custom_fragment", true);
        bundle.putBoolean("show_empty", false);
        tabItem = new ProfileTabItem(titleItem, BuzzQABrowserFragment.class, bundle);
        break;
      case "post":
        String categoryParameter = "";
        // The first positive id wins. Example: userId 0 and mediaId 55 give "55"; with neither,
        // the profile's own user id is used.
        if (userId > 0) {
          categoryParameter = String.valueOf(userId);
        } else if (mediaId > 0) {
          categoryParameter = String.valueOf(mediaId);
        } else if (profileInfo != null) {
          categoryParameter = String.valueOf(profileInfo.getUserId());
        } else {
          categoryParameter = "";
        }
        bundle.putString("category_parameter", categoryParameter);
        tabItem = new ProfileTabItem(titleItem, MyPostsFragment.class, bundle);
        break;
      default:
        bundle.putString("bundle_url", tab.getUrl());
        bundle.putBoolean("bundle_user_webview_title", false);
        bundle.putBoolean("allows_custom_fragment", true);
        tabItem = new ProfileTabItem(titleItem, BrowserFragment.class, bundle);
    }
    return tabItem;
  }

  /**
   * Sends scroll offsets to the header presenter and the host activity. The cast requires the host
   * to be a NativeProfileActivity.
   */
  private void initScrollLayout() {
    scrollDownLayout.setEnable(true);
    ProfileScrollDownLayout.ScrollDownListener layoutListener =
        new ProfileScrollDownLayout.ScrollDownListener() {
          @Override
          public void onScrollProgressChanged(float offset) {
            if (headerPresenter != null) {
              headerPresenter.onOffsetChanged(offset);
            }
            if (getActivity() != null) {
              ((NativeProfileActivity) getActivity()).onHeaderOffset(offset);
            }
          }

          @Override
          public void onStatusChanged(ProfileScrollDownLayout.Status status) {
            if (headerPresenter != null) {
              headerPresenter.onStatusChanged(status);
            }
          }

          // Tells the header presenter that the page is being hidden as soon as a scroll starts.
          @Override
          public void onScrollStart() {
            if (headerPresenter != null) {
              headerPresenter.onPageHidden();
            }
          }
        };
    scrollDownLayout.setOnScrollChangedListener(layoutListener);
  }

  /**
   * Each tab wraps its content, fills the strip's height and is centered.
   */
  private void initTabStripLayout() {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    params.gravity = Gravity.CENTER;
    tabStrip.setTabLayoutParams(params);
  }

  /**
   * Returns the header layout to its starting scroll position.
   */
  @Override
  public void onRefresh() {
    scrollDownLayout.resetScroll();
  }

  /**
   * Tabs are not given up front; they arrive with the profile response and populateTabs installs
   * them through setTabs.
   */
  @Override
  public List<ProfileTabItem> getTabs() {
    return Collections.emptyList();
  }

  /**
   * Unregistering stops block events from reaching a fragment whose views are gone; the header
   * presenter is reset along with them.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (headerPresenter != null) {
      headerPresenter.resetHeader();
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  /**
   * Ignores positions outside topTabs. Selecting the Q&A tab reloads its URL each time, recolors
   * its web view and links it to the scroll layout. The posts tab recolors a visible list and
   * links it. Any other tab reports its fragment's class name, or "Null" when there is none.
   */
  @Override
  public void onPageSelected(int position) {
    if (topTabs == null || position >= topTabs.size()) {
      return;
    }

    if (scrollDownLayout == null || pagerAdapter == null) {
      return;
    }
    final EventHelper.MeProfileTabEvent tabEvent = new EventHelper.MeProfileTabEvent();
    final TopTab tab = topTabs.get(position);
    if (pagerAdapter.getFragment(position) instanceof BuzzQABrowserFragment) {
      tabEvent.enter_method = "click";
      tabEvent.tab_name = "buzz_qa";
      final BuzzQABrowserFragment browser = (BuzzQABrowserFragment) pagerAdapter.getFragment(position);
      if (browser.webView != null) {
        browser.webView.setBackgroundColor(
            getResources().getColor(com.ss.android.uilib.R.color.ssxinmian4));
        browser.loadUrlAndShowEmpty(BaseApiClient.appendCommonParams(tab.getUrl()), false);
      }
      scrollDownLayout.setAssociatedWebView(browser.webView);
    } else if (pagerAdapter.getFragment(position) instanceof MyPostsFragment) {
      tabEvent.enter_method = "click";
      tabEvent.tab_name = "post";
      MyPostsFragment fragment = (MyPostsFragment) pagerAdapter.getFragment(position);
      if (fragment.getRecyclerView() != null
          && fragment.getRecyclerView().getVisibility() == View.VISIBLE) {
        fragment.getRecyclerView()
            .setBackgroundColor(getResources().getColor(com.ss.android.uilib.R.color.ssxinmian4));
      }
      scrollDownLayout.setAssociatedListView(fragment.getRecyclerView());
    } else {
      Fragment fragment = pagerAdapter.getFragment(position);
      tabEvent.enter_method = "click";
      if (null != fragment) {
        tabEvent.tab_name = fragment.getClass().getSimpleName();
      } else {
        tabEvent.tab_name = "Null";
      }
    }
    EventReporter.report(getContext(), tabEvent);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  /**
   * Scrolls only when the new position stays within [-maxOffset, -minOffset] and the touch lies
   * above the header's visible edge. Example: maxOffset 600, minOffset 100, scrollY -400, dy 50
   * and touch y 300; -350 is in range and 300 ≤ 400, so the layout scrolls by 50 and the method
   * returns true.
   */
  @Override
  public boolean onScrollBy(float dy, MotionEvent event) {
    if (scrollDownLayout == null) {
      return false;
    }
    if (scrollDownLayout.getScrollY() + dy < -scrollDownLayout.getMaxOffset()) {
      return false;
    } else if (scrollDownLayout.getScrollY() + dy > -scrollDownLayout.getMinOffset()) {
      return false;
    } else {
      if (event.getY() > -scrollDownLayout.getScrollY()) {
        return false;
      }
      scrollDownLayout.scrollByOffset(0, (int) dy);
      return true;
    }
  }

  /**
   * Flings are ignored when the touch lies below the header's visible edge, using the same test as
   * onScrollBy.
   */
  @Override
  public void onFling(int velocityY, MotionEvent event) {
    if (scrollDownLayout != null && event.getY() > -scrollDownLayout.getScrollY()) {
      return;
    }
    if (scrollDownLayout != null) {
      scrollDownLayout.startFling(velocityY);
    }
  }

  /**
   * Returns early once the view is invalid; no message value has a case of its own.
   */
  @Override
  public void handleMsg(Message msg) {
    if (!isViewValid()) {
      return;
    }
    switch (msg.what) {
      default:
        break;
    }
  }

  /**
   * Combines the source params, then the stat params built with isPlayOld true, then the extra
   * map, before reporting.
   */
  @Override
  public void reportEvent(StatisticEvent statEvent, Article article, Map<String, Object> extra) {
    statEvent.combineEvent(getSourceParam());
    statEvent.combineEvent(getStatParam(true));
    statEvent.combineMap(extra);
    EventReporter.report(getContext(), statEvent);
  }

  /**
   * Returns false until the header exists, leaving the back press to the caller.
   */
  @Override
  public boolean onBackPressed() {
    if (headerPresenter == null) {
      return false;
    }
    return headerPresenter.onBackPressed();
  }

  /**
   * A touch on a tab strip that is scrolled horizontally returns false. False is also returned
   * when the header container is missing while the scroll layout exists, or when the header
   * presenter declines the point. Past these checks every branch returns true.
   */
  @Override
  public boolean isPointInContent(float x, float y) {
    if (tabStrip != null && tabStrip.getVisibility() == View.VISIBLE) {
      int[] location = new int[2];
      tabStrip.getLocationOnScreen(location);
      if (x >= tabStrip.getLeft()
          && x < tabStrip.getRight()
          && y >= location[1]
          && y < location[1] + tabStrip.getHeight()) {
        if (tabStrip.getScrollX() > 0) {
          return false;
        }
      }
    }
    if (headerContainer == null && scrollDownLayout != null) {
      return false;
    }
    if (headerPresenter != null && !headerPresenter.shouldIntercept(x, y)) {
      return false;
    }

    if (scrollDownLayout.getCurrentStatus() == ProfileScrollDownLayout.Status.OPENED) {
      if (x >= headerContainer.getTop() && x <= headerContainer.getBottom()) {
        if (y >= headerContainer.getLeft() && y <= headerContainer.getRight()) {
          return true;
        } else {
          return true;
        }
      } else {
        return true;
      }
    } else {
      return true;
    }
  }

  private void hideScrollLayout() {
    if (scrollDownLayout == null) {
      return;
    }
    com.bytedance.common.utility.j.a(scrollDownLayout, View.GONE);
  }

  private void showScrollLayout() {
    if (scrollDownLayout == null) {
      return;
    }
    com.bytedance.common.utility.j.a(scrollDownLayout, View.VISIBLE);
  }

  private void hideBannedLayout() {
    com.bytedance.common.utility.j.a(bannedLayout, View.GONE);
  }

  /**
   * The title shows the profile's name when it is non-empty, otherwise the launch argument name.
   */
  private void showBannedLayout() {
    com.bytedance.common.utility.j.a(bannedLayout, View.VISIBLE);
    String userName = profileInfo != null && !StringUtils.isEmpty(profileInfo.getName())
        ? profileInfo.getName()
        : this.userName;
    tabsController.showTitleText(userName);
  }

  /**
   * Both the page and the view inside it are made visible before the loading animation starts.
   */
  private void showLoadingState() {
    com.bytedance.common.utility.j.a(detailStatusPage, View.VISIBLE);
    com.bytedance.common.utility.j.a(detailStatusView, View.VISIBLE);
    detailStatusView.showLoading();
  }

  private void hideLoadingState() {
    com.bytedance.common.utility.j.a(detailStatusPage, View.GONE);
    com.bytedance.common.utility.j.a(detailStatusView, View.GONE);
  }

  /**
   * Repeats the full cycle: loading state, then fetch.
   */
  @Override
  public void onRetry() {
    refreshProfile();
  }

  @Override
  public void hideComment() {}

  @Override
  public void onCommentSelected(CommentItem item) {}

  /**
   * Returns this fragment as the page context for comment handling.
   */
  @Override
  public BasePageFragment getPageContext() {
    return this;
  }

  @Override
  public Job getJob() {
    return null;
  }

  /**
   * Marks events as coming from the "HomePage" source and the "Me" tab.
   */
  @Override
  public StatisticParam getSourceParam() {
    ArticleEvents.VideoSliceBaseEvent event = new ArticleEvents.VideoSliceBaseEvent();
    event.mSource = "HomePage";
    event.mSourceTab = "Me";
    return event;
  }

  /**
   * With true, the event carries view "HomePage"; with false, it carries source "HomePage".
   */
  @Override
  public StatisticParam getStatParam(boolean isPlayOld) {
    if (isPlayOld) {
      ArticleEvents.VideoSliceEvent event = new ArticleEvents.VideoSliceEvent();
      event.mView = "HomePage";
      return event;
    } else {
      ArticleEvents.VideoSliceBaseEvent event = new ArticleEvents.VideoSliceBaseEvent();
      event.mSource = "HomePage";
      return event;
    }
  }

  /**
   * For request 123, result 111 finishes the host activity and result 112 refetches the profile
   * without showing the loading state.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 123) {
      if (resultCode == 111) {
        getActivity().finish();
      } else if (resultCode == 112) {
        loadProfileInfo();
      }
    }
  }

  /**
   * Delivered on the main thread and ignored until a profile has loaded. The user id goes into
   * eventParamHelper before the helper reports the profile display. Logged-in users see a confirm
   * dialog; otherwise the helper's confirmBlockIfLoggedIn is called.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBockUserEvent(BlockUserEvent event) {
    if (getActivity() == null || profileInfo == null) {
      return;
    }
    BlockUserHelper blockHelper =
        new BlockUserHelper(profileInfo, eventParamHelper, getActivity(), blockHolder, this);
    eventParamHelper.put("to_user_id", profileInfo.getUserId());
    blockHelper.reportProfileShow();
    if (AccountManager2.getInstance().isLogin()) {
      blockHelper.showConfirmDialog();
    } else {
      blockHelper.confirmBlockIfLoggedIn();
    }
  }

  /**
   * The base class inflates this layout and looks up its tab strip and pager with the two ids
   * below.
   */
  @Override
  protected int getLayoutId() {
    return com.ss.android.article.pagenewark.R.layout.native_profile_fragment;
  }

  @Override
  public StatisticEventReporter getPageParams() {
    return this;
  }

  @Override
  protected int getTabStripId() {
    return com.ss.android.article.pagenewark.R.id.tabs;
  }

  @Override
  protected int getViewPagerId() {
    return com.ss.android.article.pagenewark.R.id.view_pager;
  }
}
