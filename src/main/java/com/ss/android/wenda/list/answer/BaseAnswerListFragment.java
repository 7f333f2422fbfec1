/*
 * Base fragment for a question's answer list: it reads the question id, extra JSON, API parameters
 * and entry source from the activity intent, and passes them to the page-list presenter on first
 * load. It builds a single-layout adapter that attaches an impression event, filled from the extra
 * JSON, to every bound answer. While its view exists it is registered on the EventBus. Digg/bury
 * events update the matching cached Answer and redraw its dig button if that row is on screen.
 * Favor events for the current question flip its follow state. Subclasses supply the page tag and
 * view type.
 */
package com.ss.android.wenda.list.answer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.detail.DetailFlag;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.event.impression.ListImpressionEvent;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.application.article.favor.FavorManager;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.wenda.ask.activity.AskActivity;
import com.ss.android.wenda.common.adapter.BaseListAdapter;
import com.ss.android.wenda.common.fragment.BaseListFragment;
import com.ss.android.wenda.common.pagelist.PageListPresenter;
import com.ss.android.wenda.list.log.AnswerListLogger;
import com.ss.android.wenda.list.view.AnswerListToolbar;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.model.Question;
import com.ss.android.wenda.network.WendaRequests;
import com.ss.android.wenda.payload.ItemRef;
import com.ss.android.wenda.utils.EmptyApiCallback;
import com.ss.android.wenda.utils.JsonUtils;
import com.ss.android.wenda.utils.ParamsMap;
import com.ss.android.wenda.utils.UrlParamUtils;
import com.ss.android.wenda.utils.WendaUtils;
import com.ss.android.wenda.widget.CommonTitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * P is the page-list presenter type; the page tag from getPageTag serves both as the adapter
 * category and as a tracking value appended to apiParam.
 */
public abstract class BaseAnswerListFragment<P extends PageListPresenter> extends BaseListFragment<P> implements
    AnswerListConfig, CommonTitleBar.TitleBarClickCallback {
  protected String enterFrom;
  protected String qid;
  protected String extJson;
  protected String apiParam;
  /**
   * Footer that addBottomSpacer adds when the list content is shorter than the RecyclerView.
   */
  protected View spacerView;
  /**
   * Read by onFavorClick and toggleFollow; toggleFollow dereferences it without a check, so it
   * must be non-null before a follow toggle.
   */
  protected Question question;
  protected CommonTitleBar titleBar;
  protected AnswerListToolbar answerToolbar;

  @Override
  protected void initVars() {
    super.initVars();

    Intent intent = getActivity().getIntent();

    if (intent != null) {
      extJson = intent.getStringExtra("gd_ext_json");
      apiParam = intent.getStringExtra("api_param");
      // enter_from inside the extra JSON takes priority; the plain intent extra is only a fallback
      // when the JSON gives an empty value.
      enterFrom = JsonUtils.optString(extJson, "enter_from");
      if (TextUtils.isEmpty(enterFrom)) {
        enterFrom = intent.getStringExtra("enter_from");
      }
      // Runs after enterFrom is resolved, so the rewritten apiParam used by first load and follow
      // requests carries the final entry source and page tag.
      apiParam = UrlParamUtils.appendTrackingParams(apiParam, enterFrom, getPageTag());
      qid = intent.getStringExtra("qid");
    }

    // Without a question id there is nothing to load, so the activity is finished and the method
    // returns before EventBus registration and the enter log.
    if (StringUtils.isEmpty(qid)) {
      getActivity().finish();
      return;
    }

    // Pairs with the unregister in onDestroyView; the @Subscribe handlers below receive events
    // only while registered.
    EventBus.getDefault().register(this);

    AnswerListLogger.logEnter(extJson);
  }

  @Override
  protected void initViews(View view) {
    super.initViews(view);
    titleBar = (CommonTitleBar) findView(com.ss.android.article.buzz.base.R.id.title_bar);
    answerToolbar = (AnswerListToolbar) findView(R.id.tool_bar);
  }

  @Override
  protected void bindData(View view, Bundle savedInstanceState) {
    super.bindData(view, savedInstanceState);

    titleBar.setTitle(getString(R.string.buzz_qa_title));
    titleBar.setClickCallback(this);

    adapter.setCategory(getPageTag());

    setListAdapter(adapter);
  }

  @Override
  protected BaseListAdapter createAdapter() {
    // Every answer maps to view type 0 and the answer_list_item layout; the onResume and onPause
    // hooks do nothing.
    return new BaseListAdapter<Answer>(getActivity(), BaseAnswerListFragment.this) {
      @Override
      protected SparseArrayCompat<Integer> createLayoutIdMap() {
        SparseArrayCompat<Integer> map = new SparseArrayCompat<>();
        map.put(0, R.layout.answer_list_item);

        return map;
      }

      @Override
      protected int getItemType(Answer answer) {
        return 0;
      }

      public void onResume() {

      }

      public void onPause() {

      }

      @Override
      public void bindExtra(ImpressionHelper impressionHelper, Answer info) {
        super.bindExtra(impressionHelper, info);

        // Each bound answer gets a list impression event that merges tracking fields from extJson,
        // the answer and question ids, an "Article Stay" event and the "v1" JSON object from
        // extJson.
        ListImpressionEvent event = new ListImpressionEvent();
        event.mLogPb = JsonUtils.optString(extJson, "log_pb");
        event.mArticleClass = JsonUtils.optString(extJson, "article_class");
        event.mArticleSubClass = JsonUtils.optString(extJson, "article_sub_class");
        event.mEnterFrom = enterFrom;
        event.mImprId = JsonUtils.optString(extJson, "impr_id");

        ArticleEvents.CommentBaseEvent base = new ArticleEvents.CommentBaseEvent();
        base.ansid = info.ansid;
        // The answer id fills both the answer id and the group id of the base event.
        base.mGroupId = info.ansid;
        base.qid = info.qid;

        event.combineEvent(base);
        event.combineEvent(AppLog.createEvent(context, "Article Stay"));
        event.combineJsonObject(JsonUtils.optString(extJson, "v1"));

        impressionHelper.bindImpression(7,
            info.ansid, info.ansid, "", "Item ID", 0L, "Aggr Type", 0, event);
      }

      @Override
      protected boolean ensureImpressionManager() {
        return true;
      }
    };
  }

  @Override
  protected int getLayoutId() {
    return R.layout.answer_list_fragment;
  }

  protected abstract String getPageTag();

  /**
   * Posted to the view queue so the check runs after layout, when the RecyclerView height and
   * scroll range are measured. If content is shorter than the view, a c5-colored footer fills the
   * rest, sized as height minus scroll extent; for example, a height of 1000 px and an extent of
   * 600 px give a 400 px spacer.
   */
  protected void addBottomSpacer() {
    getView().post(new Runnable() {
      @Override
      public void run() {
        // The fragment or its view may be gone by the time the posted task runs.
        if (isDestroyed() || !isViewValid()) {
          return;
        }

        if (recyclerView == null) {
          return;
        }

        if (recyclerView.getHeight() > recyclerView.computeVerticalScrollRange()) {
          spacerView = new View(getActivity());

          spacerView.setLayoutParams(
              new ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT,
                  recyclerView.getHeight() - recyclerView.computeVerticalScrollExtent()
              )
          );
          spacerView.setBackgroundColor(ContextCompat.getColor(getActivity(), com.ss.android.media.R.color.c5));
          recyclerView.addFooterView(spacerView);
        }
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onFirstLoad() {
    // The presenter receives the question id, the apiParam already extended in initVars, and the
    // raw extra JSON.
    ParamsMap params = new ParamsMap();

    params.put("qid", qid);
    params.put("api_param", apiParam);
    params.put("gd_ext_json", extJson);

    ((PageListPresenter) getPresenter()).setParams(params);
  }

  @Override
  public void onMoreClick() {
  }

  @Override
  public String getExtJson() {
    return extJson;
  }

  @Override
  public String getApiParam() {
    return apiParam;
  }

  @Override
  public void onBackClick() {
    if (isDestroyed()) {
      return;
    }

    getActivity().finish();
  }

  @Override
  public void onAskClick() {
    Intent intent = new Intent();

    intent.setClass(getActivity(), AskActivity.class);

    startActivity(intent);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAnswerDiggBury(ItemRef event) {
    if (isDestroyed() || !isViewValid()) {
      return;
    }

    // Events whose position is 2 are ignored.
    if (event.position == 2) {
      return;
    }

    List<Answer> items = adapter.getItems();

    if (CollectionUtils.isEmpty(items)) {
      return;
    }

    // Linear search for the first answer whose ansid equals the label; with no match, answer stays
    // null and the event is dropped.
    int index = -1;
    Answer answer = null;
    for (int i = 0, size = items.size(); i < size; ++i) {
      Answer item = items.get(i);

      if (TextUtils.equals(item.ansid, event.label)) {
        index = i;
        answer = item;
        break;
      }
    }

    if (answer == null) {
      return;
    }

    // 0: digg, 1: cancel digg, 2: bury, 3: cancel bury
    if (event.rank == 0) {
      // Digg and bury exclude each other: a digg first clears an active bury. For example, digg 5,
      // bury 2, is_buryed 1 become digg 6, is_digg 1, bury 1, is_buryed 0. Rank values outside 0
      // to 3 change nothing, but the view refresh below still runs.
      if (answer.is_buryed > 0) {
        answer.is_buryed = 0;
        answer.bury_count--;
      }

      answer.digg_count++;
      answer.is_digg = 1;
    } else if (event.rank == 1) {
      answer.digg_count--;
      answer.is_digg = 0;
    } else if (event.rank == 2) {
      if (answer.is_digg > 0) {
        answer.is_digg = 0;
        answer.digg_count--;
      }
      answer.bury_count++;
      answer.is_buryed = 1;
    } else if (event.rank == 3) {
      answer.bury_count--;
      answer.is_buryed = 0;
    }

    // Header views shift adapter positions, so the list index is offset by the header count; for
    // example, index 3 with one header gives adapter position 4. A row not currently laid out
    // yields no holder and is left alone.
    int position = index + recyclerView.getHeadersCount();
    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);

    if (holder == null) {
      return;
    }

    View itemView = holder.itemView;

    if (itemView == null) {
      return;
    }

    if (!(itemView.findViewById(R.id.dig_view) instanceof DetailActionItemView)) {
      return;
    }

    DetailActionItemView digView =
        (DetailActionItemView) itemView.findViewById(R.id.dig_view);

    if (digView == null) {
      return;
    }

    // The bind-id tag guards against a recycled holder now showing another answer. Only the digg
    // count and the digg selection are redrawn, not the bury state.
    if (digView.getTag(R.id.tag_bind_id) instanceof String && TextUtils
        .equals((String) digView.getTag(R.id.tag_bind_id), event.label)) {
      digView.setText(UIUtils.getDisplayCount(answer.digg_count));
      digView.setActionSelected(answer.is_digg > 0, false);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFavorClick(DetailFlag detailFlag) {
    // The flag's timestamp is compared as a string with the question id; only a match toggles
    // follow, with "article_menu" as the entrance.
    if (question != null && TextUtils
        .equals(String.valueOf(detailFlag.timestamp), question.qid)) {
      toggleFollow("article_menu");

      return;
    }
  }

  public void toggleFollow(String entrance) {
    // The request is sent with an empty callback and local state changes at once, without waiting
    // for a result. The request asks for 1 when is_follow is 0 or less, while 1 - is_follow flips
    // correctly only when is_follow is 0 or 1.
    WendaRequests.followQuestion(
        question.qid,
        question.is_follow > 0 ? 0 : 1, apiParam,
        new EmptyApiCallback()
    );

    question.is_follow = 1 - question.is_follow;

    boolean isFollowing = question.is_follow > 0;

    if (isFollowing) {
      ToastUtils.showDrawableText(IconFontBuilder.createDrawable(getContext(),
          com.ss.android.media.R.style.FontIcon_DonePopup),
          com.ss.android.R.string.action_forall_saved, Toast.LENGTH_SHORT);

      question.follow_count++;
    } else {
      question.follow_count--;
    }

    // FavorManager, the toolbar icon and the follow/unfollow log all read the flipped state
    // computed above.
    FavorManager.updateFavor(isFollowing, WendaUtils.parseLong(question.qid).longValue());
    answerToolbar.setFavIconSelected(isFollowing);

    if (question.is_follow > 0) {
      AnswerListLogger.logFollow(entrance, extJson);
    } else {
      AnswerListLogger.logUnfollow(entrance, extJson);
    }
  }
}
