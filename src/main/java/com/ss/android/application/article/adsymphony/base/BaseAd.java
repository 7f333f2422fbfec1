/*
 * Holds the fields every ad shares and reports its show and impression events at most once each.
 * parseCommonData reads "common_data" from a JSON object into adId, fillStrategy, placementTypes
 * and a log-extra string. buildStatParams joins the lazily made stat logger with the extra params
 * a subclass supplies. reportShow and recordImpression send those params with the placement types,
 * guarded by flags in displayState. The proxy ad is kept once set; until then each get asks the
 * subclass to build one.
 */
package com.ss.android.application.article.adsymphony.base;

import com.bytedance.ad.symphony.ad.ProxyAd;
import com.bytedance.ad.symphony.event.AdEventReporter;
import com.bytedance.ad.symphony.strategy.FillStrategy;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.article.adsymphony.stat.DisplayState;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseAd<PROXYAD extends ProxyAd> {
  public String adId = "";
  public List<String> placementTypes;
  public FillStrategy fillStrategy;

  protected DisplayState displayState = new DisplayState();
  protected EventParams statLogger = null;
  protected Map<String, Object> extraParams;
  private String logExtra;
  private PROXYAD proxyAd = null;

  /**
   * 解析公共字段
   */
  public void parseCommonData(JSONObject data, boolean removeKey) {

    // getJSONObject and getJSONArray throw when a key is missing, and the error is only logged, so
    // fields set before the failure keep their new values and later ones keep their old ones; for
    // example, a missing fill_strategy leaves adId updated but placementTypes and logExtra
    // unchanged.
    try {
      JSONObject common = data.getJSONObject("common_data");
      adId = common.optString("ad_id");
      JSONObject fillStrategyJson = common.getJSONObject("fill_strategy");//广告填充策略
      fillStrategy = FillStrategy.fromJson(fillStrategyJson.toString());
      placementTypes = new ArrayList<>();
      JSONArray placementTypesJson = common.getJSONArray("placement_type");
      if (placementTypesJson != null) {
        for (int i = 0; i < placementTypesJson.length(); i++) {
          String type = placementTypesJson.optString(i);
          placementTypes.add(type);
        }
      }
      // log_extra is optional; it is kept as JSON text, or null when absent, and turned back into
      // a map in fillLogExtra.
      JSONObject logExtra = common.optJSONObject("log_extra");
      this.logExtra = logExtra != null ? logExtra.toString() : null;

    } catch (Exception e) {
      Logger.error("BaseAd", "parse error", e);
    }
  }

  /**
   * 获取统计对象
   */
  public EventParams getStatLogger() {
    // Built on first use, so buildStatParams always has a logger even if no subclass set one.
    if (statLogger == null) {
      statLogger = new EventParams(BaseAd.class.getName());
    }
    return statLogger;
  }

  public void reportShow() {
    // The flag is set before reporting, so a second call returns early even if the first report is
    // still in progress.
    if (getDisplayState().isShowReported()) {
      return;
    }
    getDisplayState().markShowReported();
    AdEventReporter.reportShow(placementTypes, buildStatParams());
  }

  public DisplayState getDisplayState() {
    return displayState;
  }

  protected void fillLogExtra(Map<String, Object> extraParams) {
    if (extraParams == null) {
      extraParams = new HashMap<>(20);
    }
    if (!StringUtils.isEmpty(logExtra)) {
      try {
        // The TypeToken carries the generic HashMap<String, Object> type so Gson parses log_extra
        // into a map; its keys overwrite same-named keys already in extraParams, and a parse
        // failure is logged with the raw text.
        Type type = (new TypeToken<HashMap<String, Object>>() {
        }).getType();
        HashMap<String, Object> logExtraMap = GsonProvider.getGson().fromJson(logExtra, type);
        extraParams.putAll(logExtraMap);
      } catch (Exception e) {
        Logger.error("BaseAd", logExtra, e);
      }
    }
  }

  public Map<String, Object> buildStatParams() {
    return StatisticParams.basicParams(getStatLogger(), buildExtraParams());
  }

  /**
   * children can override it when creating params
   */
  protected abstract Map<String, Object> buildExtraParams();

  protected void recordImpression(boolean isVisibleToUser) {
    // An impression counts only once the ad is visible to the user, and only the first such call
    // reports it.
    if (!displayState.isImpressionReported() && isVisibleToUser) {
      displayState.markImpressionReported();
      /**
       * Reporting impression information here
       */
      AdEventReporter.reportImpression(placementTypes, buildStatParams());
    }
  }

  public void setProxyAd(PROXYAD proxyAd) {
    // A null argument is ignored, so a proxy once set is never cleared through this method.
    if (proxyAd != null)
      this.proxyAd = proxyAd;
  }

  public PROXYAD getProxyAd() {
    // When no proxy has been set, a new one is built on every call and is not stored.
    return proxyAd != null ? proxyAd : createProxyAd();
  }

  protected abstract PROXYAD createProxyAd();
}
