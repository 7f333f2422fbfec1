/*
 * Turns an article into displayable content, first from the local article cache and otherwise by
 * transcoding its web page inside a hidden WebView. loadArticle looks up the cached detail on a
 * network thread. A stored shareUrl is returned at once; otherwise fetchHtml downloads the page,
 * or takes it from an in-memory cache, and loads it under an asset base URL. When that page
 * finishes, the injected script and a crawl call run, and the page reports back by navigating to
 * an sslocal URL, which handleSchemeUri turns into finishLoad. Two timeout tasks on the UI handler
 * guard the whole load and the download; either one mutes all later results.
 */
package com.ss.android.application.article.detail.newdetail;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.common.utility.CollectionUtils;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.DetailArticleInfo;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.script.AssetScriptBuilder;
import com.ss.android.utils.kit.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ArticleWebLoader {

  /**
   * Receives the outcome of a load. Results from finishLoad arrive through the UI handler, while
   * timeout failures are delivered directly from the timeout task.
   */
  public interface LoadCallback {
    void onLoadFailed(String failDetail, int detailCode);

    void onContentLoaded(String content);

    void onPrepare();
  }

  /**
   * Timestamps and durations for one load, in milliseconds from System.currentTimeMillis. A zero
   * start stamp means the step never began, and reportStatistics uses zero durations to skip
   * reporting.
   */
  private class LoadTimings {
    /**
     * Time stamp for start load
     */
    private long startTime = 0L;

    /**
     * Time stamp for start download html
     */
    private long htmlStartTime = 0L;

    /**
     * Time stamp for start run transcode js
     */
    private long scriptStartTime = 0L;

    /**
     * Time cost for load from db if has
     */
    private long dbTime = 0L;

    /**
     * Time cost for download html
     */
    private long downloadTime = 0L;

    /**
     * Time cost for transcode by js
     */
    private long transCodeTime = 0L;

    /**
     * Article content was found in db
     */
    private boolean hasContent = false;
  }

  /**
   * This webview client will handle the js transcode callback url, and provide fake file response for
   * js, css, image, etc.
   */
  private class ArticleWebViewClient extends WebViewClient {

    private final ByteArrayInputStream emptyStream = new ByteArrayInputStream(new byte[0]);

    /**
     * The base URL given in loadDataIntoWebView is reported here when the downloaded page
     * finishes. Scripts are injected only then, so they never run against an unloaded document,
     * and about:blank is ignored.
     */
    @Override
    public void onPageFinished(WebView webView, String urlStr) {
      if (urlStr.equals("file:///android_asset/article/")) {
        injectScripts();
      }
    }

    /**
     * API 21+ variant; hands the request URL to the same check as the string variant, and a null
     * request or URL falls through to normal loading.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
      return (request != null && request.getUrl() != null) ? buildInterceptResponse(
          request.getUrl().toString()) : null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
      if (!TextUtils.isEmpty(url)) {
        return buildInterceptResponse(url);
      }
      return null;
    }

    /**
     * Returning true for sslocal URLs keeps the WebView from navigating to them; other URLs load
     * normally.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      return handleUrl(url);
    }

    /**
     * Answers script, style and image requests with an empty body, so the page renders without
     * fetching them. A null return leaves the request to the WebView, so HTML and unknown types
     * still load over the network.
     */
    private WebResourceResponse buildInterceptResponse(String url) {
      if (TextUtils.isEmpty(url)) {
        return null;
      }
      // Pass an empty response for known resource types.
      String mimeType = guessMimeType(url);
      if (!TextUtils.isEmpty(mimeType)) {
        return new WebResourceResponse(mimeType, "utf-8", emptyStream);
      }
      return null;
    }

    /**
     * Matches by substring anywhere in the URL, checked in this order, so a query string counts
     * too: "a/b?f=x.png" gives image/png. ".jpe" also covers ".jpeg".
     */
    private String guessMimeType(String url) {
      if (url.contains(".js")) {
        return "text/javascript";
      } else if (url.contains(".css")) {
        return "text/css";
      } else if (url.contains(".png")) {
        return "image/png";
      } else if (url.contains(".gif")) {
        return "image/gif";
      } else if (url.contains(".jpg") || url.contains(".jpe")) {
        return "image/jpeg";
      }
      return null;
    }
  }

  /**
   * Read once when the class loads. The cache lifetime is converted from days to seconds for
   * replaceDetail, e.g. 7 days gives 604800. Both timeouts are milliseconds for postDelayed.
   */
  private final static long cacheExpireSeconds =
      TimeUnit.DAYS.toSeconds(DisplaySettings.getInstance().getDbCacheTimeoutDays());
  private final static long detailTimeoutMs = DisplaySettings.getInstance().getTransCodeTimeoutMillis();
  private final static long htmlTimeoutMs = DisplaySettings.getInstance().getHtmlDownloadTimeoutMillis();
  /**
   * Scheme the crawl script navigates to when it finishes; see handleSchemeUri.
   */
  private final static String jsCallbackPrefix = "sslocal";

  private Context context;
  private Article currentArticle;
  private ArticleWebViewClient webViewClient;
  private final WebView webView;
  private MessageHandler2 uiHandler;
  private LoadTimings timings;
  private WeakReference<LoadCallback> callbackRef;
  private AppData settings;
  private boolean preload;
  /**
   * Downloaded HTML keyed by URL; every access in this class is made under lock.
   */
  private LRUCacheLinkedHashMap<String, String> htmlCache;
  private final Object lock = new Object();
  /**
   * Set only by the timeout tasks and never reset here, so one timeout permanently mutes this
   * instance's later callbacks and reports.
   */
  private volatile boolean destroyed = false;

  /**
   * Single fixed instances, so scheduleTask can remove exactly the task it posted.
   */
  private final Runnable loadTimeoutTask = createLoadTimeoutTask();
  private final Runnable htmlTimeoutTask = createHtmlTimeoutTask();

  /**
   * Creates a WebView, so it must run on the UI thread. The callback is held weakly, so the caller
   * must keep its own reference for results to arrive.
   */
  public ArticleWebLoader(Context ctx, MessageHandler2 handler, boolean isPreload, LoadCallback load) {
    this.context = ctx;
    this.webView = new WebView(ctx);
    this.webViewClient = new ArticleWebViewClient();
    this.uiHandler = handler;
    this.timings = new LoadTimings();
    this.callbackRef = new WeakReference<>(load);
    this.settings = AppData.getInstance();
    this.preload = isPreload;
    this.htmlCache = settings.createLruCache(16);
    setupWebView();
  }

  /**
   * A null article still triggers onPrepare, but no timer or lookup starts.
   */
  public void loadArticle(Article article) {
    currentArticle = article;
    notifyPrepare();
    if (this.currentArticle != null) {
      timings.startTime = System.currentTimeMillis();
      // The overall timeout is posted before any work. finishLoad removes it; if it fires first,
      // loadTimeoutTask fails the load with code 0.
      scheduleTask(true, loadTimeoutTask, detailTimeoutMs);
      // The cache query runs on the network scheduler, and its result is handled on the main
      // thread, where the WebView and timing work happen.
      Observable
          .create(new Observable.OnSubscribe() {
            @Override
            public void call(Object s) {
              buildArticleDetail((Subscriber) s);
            }

            public void buildArticleDetail(Subscriber<? super DetailArticleInfo> subscriber) {
              subscriber.onNext(fetchArticleDetail(currentArticle));
            }
          })
          .subscribeOn(ThreadPoolUtils.getNetworkScheduler())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<DetailArticleInfo>() {
            @Override
            public void onNext(DetailArticleInfo detailArticleInfo) {
              onDetailLoaded(detailArticleInfo);
            }

            @Override
            public void onError(Throwable throwable) {
              finishLoad(false, null, "download html on error", 5, false);
            }

            @Override
            public void onCompleted() {
            }

            // Records the DB lookup time. A stored shareUrl counts as content and finishes the
            // load as non-final, so nothing is reported or saved again; otherwise the article's
            // page URL is downloaded and transcoded.
            public void onDetailLoaded(DetailArticleInfo detail) {
              timings.dbTime = elapsedSince(timings.startTime);
              timings.hasContent = (detail != null) && !TextUtils.isEmpty(detail.shareUrl);
              if (timings.hasContent) {
                finishLoad(true, detail.shareUrl, null, -1, false);
              } else {
                fetchHtml(currentArticle.mArticleUrl);
              }
            }
          });
    }
  }

  /**
   * Used by the timeout tasks: calls the callback at once with a null detail instead of posting
   * it, then attempts a report, which reportStatistics drops if transcoding never finished.
   */
  private void reportFailure(int detailCode) {
    LoadCallback callback = callbackRef.get();
    if (callback != null) {
      callback.onLoadFailed(null, detailCode);
    }
    reportStatistics(context, false, null, detailCode);
  }

  private void notifyPrepare() {
    LoadCallback callback = callbackRef.get();
    if (callback != null) {
      callback.onPrepare();
    }
  }

  /**
   * Failure codes: 0 overall timeout, 1 download timeout, 2 script result, 3 missing transcode
   * rules or inject script, 4 download error, 5 cache lookup error. isFinal is true only for the
   * script result and the download error. Those outcomes also cancel the HTML timeout, report
   * statistics and, on success, save the content. The overall timeout is always removed.
   */
  private void finishLoad(final boolean success, final String content, final String failureDetail,
      final int failureCode, final boolean isFinal) {
    if (isFinal) {
      scheduleTask(false, htmlTimeoutTask, -1);
    }
    scheduleTask(false, loadTimeoutTask, -1);
    if (success && currentArticle != null) {
      currentArticle.applySettingDisplay(!isFinal);
    }
    // The callback is posted rather than called, so it runs on the handler's thread even when
    // finishLoad is reached from a WebView callback. After a timeout nothing is posted.
    if (uiHandler != null && !destroyed) {
      uiHandler.post(new Runnable() {
        @Override
        public void run() {
          final LoadCallback callback = callbackRef.get();
          if (callback != null) {
            // A success whose content counts as empty is delivered as a failure with the given
            // detail and code.
            if (success && !CollectionUtils.isEmpty(content)) {
              callback.onContentLoaded(content);
            } else {
              callback.onLoadFailed(failureDetail, failureCode);
            }
          }
        }
      });
    }
    if (isFinal && !destroyed) {
      reportStatistics(context, success, failureDetail, failureCode);
    }
    if (success && isFinal) {
      saveArticleContent(content);
    }
  }

  /**
   * Sends one transcode event with the collected durations. It returns without reporting when
   * there is no context, when the load never started, or when transCodeTime is zero because no
   * navigation callback came back. Examples are the cached shareUrl path and a timeout that fires
   * before the script answers.
   */
  private void reportStatistics(Context ctx, boolean success, String failureDetail, int failureCode) {
    if (ctx == null) {
      return;
    }
    EventHelper.NativeTransCodeEvent event = new EventHelper.NativeTransCodeEvent();
    event.mDuration = elapsedSince(timings.startTime);
    if (event.mDuration == 0) {
      return;
    }
    event.mDurationDownloadWeb = timings.downloadTime;
    event.mDurationGetContentFromDB = timings.dbTime;
    event.mDurationTransCode = timings.transCodeTime;
    if (event.mDurationTransCode == 0) {
      return; // an unfinished state
    }
    if (success) {
      event.mResult = "success";
    } else {
      event.mResult = "fail";
      event.mFailureType = Integer.toString(failureCode);
      event.mScriptExecuteFailureMsg = failureDetail;
    }
    event.mLoadType = preload ? "preload" : "detail_load";
    EventReporter.report(ctx, event);
  }

  /**
   * With add true, the task is posted after milliSeconds. With add false, any pending instance is
   * removed and the delay is ignored. Without a handler nothing is scheduled, so no timeout can
   * fire.
   */
  private void scheduleTask(boolean add, final Runnable task, long milliSeconds) {
    if (task == null) {
      return;
    }
    if (uiHandler != null) {
      if (add) {
        uiHandler.postDelayed(task, milliSeconds);
      } else {
        uiHandler.removeCallbacks(task);
      }
    }
  }

  /**
   * A missing article or transcode rule fails the load with code 3 before null is returned, so
   * callers only need to skip their own work.
   */
  private String getArticleTransCode() {
    if ((currentArticle == null) || (currentArticle.mArticleTransCode == null)) {
      finishLoad(false, null, "xpath is null", 3, false);
      return null;
    }
    return currentArticle.mArticleTransCode.toString();
  }

  /**
   * Inserts the transcode rules verbatim as the argument of crawlArticle inside a javascript: URL.
   * That function must already exist, which is why this runs only after the injected script.
   */
  private String buildCrawlScript(String xml) {
    return "javascript:(function() { crawlArticle(" + xml + "); })();";
  }

  /**
   * Marks the start of transcoding, then runs the injected script followed by the crawl call. From
   * KitKat, the crawl call waits for evaluateJavascript's result callback, so it starts only after
   * the injected script has run. Older versions load both as javascript: URLs, in order.
   */
  private void runScript(final String script) {
    timings.scriptStartTime = System.currentTimeMillis();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      webView.evaluateJavascript(script, new ValueCallback<String>() {
        @Override
        public void onReceiveValue(String result) {
          onScriptResult(result);
        }

        public void onScriptResult(String result) {
          if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            String transCode = getArticleTransCode();
            if (transCode != null) {
              webView.evaluateJavascript(buildCrawlScript(transCode), null);
            }
          }
        }
      });
    } else {
      webView.loadUrl(script);
      String transCode = getArticleTransCode();
      if (transCode != null) {
        webView.loadUrl(buildCrawlScript(transCode));
      }
    }
  }

  /**
   * The WebView stays invisible; it only hosts the page so the script can extract content.
   */
  @SuppressLint("SetJavaScriptEnabled")
  private void setupWebView() {
    webView.getSettings().setJavaScriptEnabled(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      // The article html is loaded with a file:// base url; its scripts get no access to other files or origins.
      webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
      webView.getSettings().setAllowFileAccessFromFileURLs(false);
    }
    webView.setWebViewClient(webViewClient);
    webView.setVisibility(View.INVISIBLE);
  }

  /**
   * Runs off the main thread. Any exception from the cache is logged and treated as no cached
   * detail, which sends the load down the download path.
   */
  private DetailArticleInfo fetchArticleDetail(Article article) {
    if (article == null) {
      return null;
    }
    try {
      ArticleCache cache = ArticleCache.getInstance(this.context);
      return (cache != null) ? cache.queryDetail(article, false) : null;
    } catch (Throwable ex) {
      Logger.d("DetailTransCodeHelper", "get article detail exception: " + ex);
    }
    return null;
  }

  /**
   * Reuses the assembled script saved in settings. Otherwise it builds the script from one
   * stylesheet and two script assets and saves it for later loads; an empty build fails with code
   * 3.
   */
  private void injectScripts() {
    String injectedScript = settings.getCachedInjectScript();
    if (!TextUtils.isEmpty(injectedScript)) {
      runScript(injectedScript);
    } else {
      String tmpJsStr = AssetScriptBuilder
          .build(context, new String[] { "article/article.css" },
              new String[] { "article/zepto.js", "article/crawl_article.js" });
      if (!TextUtils.isEmpty(tmpJsStr)) {
        settings.saveInjectScript(tmpJsStr);
        runScript(tmpJsStr);
      } else {
        finishLoad(false, null, "getInjectScriptStr Error", 3, false);
      }
    }
  }

  /**
   * Stores the article and its transcoded content with the current time and cacheExpireSeconds.
   * mContentLoaded is set only when replaceDetail reports a positive count.
   */
  private void saveArticleContent(String content) {
    if ((currentArticle != null) && (context != null)) {
      // Save this article to db.
      ArticleCache.getInstance(context).saveArticle(currentArticle);
      boolean ok = (ArticleCache.getInstance(context)
          .replaceDetail(currentArticle, content, null, null, null, null, System.currentTimeMillis(), cacheExpireSeconds)
          > 0);
      if (ok) {
        currentArticle.mContentLoaded = true;
      }
    }
  }

  private void fetchHtml(final String url) {
    String html;
    synchronized (lock) {
      html = htmlCache.get(url);
    }
    // A cached page is loaded at once, and no download timeout is started for it.
    if (!TextUtils.isEmpty(html)) {
      loadDataIntoWebView(html);
      return;
    }
    // If the cache reports this URL as pending, no second download is started.
    synchronized (lock) {
      if (htmlCache.containsPendingKey(url)) {
        return;
      }
    }
    // Download time is measured from here, and the download timeout is posted before the request
    // goes out.
    timings.htmlStartTime = System.currentTimeMillis();
    scheduleTask(true, htmlTimeoutTask, htmlTimeoutMs);
    Observable
        .create(new Observable.OnSubscribe() {
          @Override
          public void call(Object s) {
            download((Subscriber) s);
          }

          // Runs on the IO scheduler with a new OkHttpClient per call. An empty body or an
          // IOException becomes onError, and onCompleted is signalled in every case.
          public void download(Subscriber<? super String> subscriber) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            try {
              String ret = client.newCall(request).execute().body().string();
              if(!TextUtils.isEmpty(ret)) {
                subscriber.onNext(ret);
              } else {
                subscriber.onError(new Throwable("Empty Response"));
              }
            } catch (IOException e) {
              e.printStackTrace();
              subscriber.onError(e);
            } finally {
              subscriber.onCompleted();
            }
          }
        })
        .subscribeOn(ThreadPoolUtils.getIoScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<String>() {
          @Override
          @SuppressLint("JavascriptInterface")
          public void onNext(String s) {
            onHtmlLoaded(s);
          }

          @Override
          public void onError(Throwable throwable) {
            // Clear pending key even if failed.
            synchronized (lock) {
              if (htmlCache != null) {
                htmlCache.removePendingKey(url);
              }
            }
            // A download error is a final failure with code 4, which also cancels the HTML
            // timeout.
            finishLoad(false, null, "download html on error", 4, true);
          }

          @Override
          public void onCompleted() {
          }

          // Ignored after a timeout. Otherwise it cancels the HTML timeout (the delay argument has
          // no effect on removal), records the download time and caches the page before loading
          // it.
          @SuppressLint("JavascriptInterface")
          public void onHtmlLoaded(String htmlContent) {
            if (!destroyed) {
              scheduleTask(false, htmlTimeoutTask, htmlTimeoutMs);
              timings.downloadTime = elapsedSince(timings.htmlStartTime);
              synchronized (lock) {
                htmlCache.put(url, htmlContent);
              }
              loadDataIntoWebView(htmlContent);
            }
          }
        });
  }

  /**
   * onPageFinished matches this asset base URL to inject the scripts, and the page's resource
   * requests go through the client's intercept.
   */
  private void loadDataIntoWebView(String htmlContent) {
    webView.loadDataWithBaseURL("file:///android_asset/article/", htmlContent, "text/html", "utf-8", "");
  }

  /**
   * Gives zero for an unset stamp, so an untimed step stays zero instead of becoming the time
   * since the epoch.
   */
  private long elapsedSince(long timeStamp) {
    return (timeStamp == 0) ? 0 : (System.currentTimeMillis() - timeStamp);
  }

  /**
   * Any overriding navigation with a non-empty URL updates transCodeTime, including URLs that are
   * not sslocal.
   */
  private boolean handleUrl(String urlStr) {
    if (TextUtils.isEmpty(urlStr)) {
      return false;
    }
    timings.transCodeTime = elapsedSince(timings.scriptStartTime);
    return handleSchemeUri(Uri.parse(urlStr));
  }

  private boolean handleSchemeUri(Uri uri) {
    if (uri == null) {
      return false;
    }
    final boolean handle = jsCallbackPrefix.equals(uri.getScheme());
    if (!handle) {
      return false;
    }
    String result = getQueryParam(uri, "result");
    String articleContent = getQueryParam(uri, "content");
    String errorMsg = getQueryParam(uri, "error");
    finishLoad("1".equals(result), articleContent, errorMsg, 2, true);
    return true;
  }

  /**
   * Returns "" when parsing throws, as Uri does for a non-hierarchical URI. Otherwise it returns
   * what getQueryParameter gives, which is null for a missing parameter.
   */
  private String getQueryParam(Uri uri, String name) {
    String val = "";
    try {
      val = uri.getQueryParameter(name);
    } catch (Exception e) {
    }
    return val;
  }

  /**
   * Overall timeout: marks the loader destroyed and cancels the download timeout so only one
   * failure is reported. It then reports code 0 and blanks the WebView to stop further script
   * callbacks.
   */
  private Runnable createLoadTimeoutTask() {
    return new Runnable() {
      @Override
      public void run() {
        destroyed = true;
        scheduleTask(false, htmlTimeoutTask, -1);
        reportFailure(0);
        if (webView != null) {
          webView.stopLoading();
          webView.loadUrl("about:blank");
        }
      }
    };
  }

  /**
   * Download timeout: same steps as the overall timeout, but it reports code 1 and cancels the
   * overall timer instead.
   */
  private Runnable createHtmlTimeoutTask() {
    return new Runnable() {
      @Override
      public void run() {
        destroyed = true;
        scheduleTask(false, loadTimeoutTask, -1);
        reportFailure(1);
        if (webView != null) {
          webView.stopLoading();
          webView.loadUrl("about:blank");
        }
      }
    };
  }
}
