package com.ss.android.article.js;

import android.content.Context;
import android.view.View;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.download.DownloadUtils;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.kit.string.StringHashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Class for managing JS files used in article html.
 */
public class ArticleTemplateManager {

  private static final String artTemplateFile = "artTemplate.js";
  private static final String articleJsFile = "article.js";
  private static final String articleCssFile = "article.css";
  private static final String jsBridgeFile = "jsBridge.js";
  private static final String zeptoFile = "zepto.js";
  private static final String fastClickFile = "fastclick.js";
  private static final String clientBaseFile = "client.base.js";
  private static final String buzzqaJsFile = "buzzqa/js/buzzqa.js";
  private static final String buzzqaLibFile = "buzzqa/js/lib.js";
  private static final String buzzqaCssFile = "buzzqa/css/buzzqa.css";

  /**
   * Each entry must be a regular file under the served directory, or buildHtml and getBaseUrl wipe
   * it. Nested entries such as buzzqa/js/lib.js resolve inside that same directory.
   */
  private static final String[] assetFiles = {artTemplateFile,
      articleJsFile,
      articleCssFile,
      jsBridgeFile,
      zeptoFile,
      fastClickFile,
      clientBaseFile,
      buzzqaJsFile,
      buzzqaLibFile,
      buzzqaCssFile
  };
  private static final ArticleTemplateManager INSTANCE = new ArticleTemplateManager();

  public static ArticleTemplateManager getInstance() {
    return INSTANCE;
  }

  /**
   * UNINIT means nothing is prepared yet, or the last check failed. WORKING means the background
   * check is running. READY means readyAsset has been set.
   */
  private static final int STATE_UNINIT = 1;
  private static final int STATE_WORKING = 2;
  private static final int STATE_READY = 3;

  private int state = STATE_UNINIT;

  /**
   * Record whose download is queued or running; scheduleUpdate uses it to skip repeats, and
   * applyUpdate clears it on every exit.
   */
  private JsAssetRecord pendingAsset;
  /**
   * Record whose directory under getFilesDir() is served; null when no usable copy exists.
   */
  private JsAssetRecord readyAsset;

  /**
   * Does nothing unless state is UNINIT, so calls made while WORKING or READY return at once.
   */
  public synchronized void prepareAssets(final Context context) {
    if (state != STATE_UNINIT) {
      return;
    }
    JsAssetRecord firstSaved = JsAssetRecord.loadSaved(context, "js/article1/");
    if (firstSaved == null) {
      ThreadPoolUtils.execute(new Runnable() {
        @Override
        public void run() {
          // The task locks the same monitor, so its body cannot run until prepareAssets has set
          // WORKING and released the lock. notifyAll then wakes any thread waiting in
          // updateFromConfig.
          synchronized (ArticleTemplateManager.this) {
            if (isAssetReady(context, "js/article1/")) {
              // Stores the bundled copy under fixed md5 and url strings, so any hotfix whose md5
              // or url differs from them gets scheduled.
              readyAsset = JsAssetRecord
                  .createAndSave(context, "asset_md5", "asset_url", "js/article1/");
              state = STATE_READY;
            } else {
              // Back to UNINIT so that a later prepareAssets call checks the bundled files again.
              state = STATE_UNINIT;
            }

            ArticleTemplateManager.this.notifyAll();
          }
        }
      });
      state = STATE_WORKING;
    } else {
      readyAsset = firstSaved;
      state = STATE_READY;
    }
  }

  /**
   * Can block the calling thread in wait() for as long as preparation stays WORKING.
   */
  public void updateFromConfig(Context context, JSONObject config) {
    if (readyAsset == null && state != STATE_READY) {
      if (state == STATE_UNINIT) {
        prepareAssets(context);
      }
      synchronized (this) {
        // no asset is ready yet
        // wait for the preparing to finish
        while (state == STATE_WORKING) {
          try {
            wait();
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
    }

    if (readyAsset == null) {
      // no ready asset, can't update
      return;
    }

    // Updates alternate between two directories: while js/article1/ is served, the new package
    // unpacks into js/article2/, and the other way round, so the served copy is never written
    // over.
    String path;
    if ("js/article1/".equals(readyAsset.path)) {
      path = "js/article2/";
    } else {
      path = "js/article1/";
    }

    // Null when the config has no hotfix object or its md5 or patch URL is empty; nothing is
    // scheduled then.
    JsAssetRecord newUpdate = JsAssetRecord.parseHotfix(config, path);
    if (newUpdate == null) {
      return;
    }

    // check the md5 & url
    if (!newUpdate.md5.equals(readyAsset.md5) || !newUpdate.url.equals(readyAsset.url)) {
      scheduleUpdate(context, newUpdate);
    }
  }

  public String buildHtml(final Context context,
                          String header, Article article, AppData appData, String globalConfig,
                          String appGlobalConfig) {
    String baseUrl = "";
    if (readyAsset != null) {
      // If any file is missing, the directory, the record and the saved preferences are all
      // cleared, so the next prepareAssets checks the bundled files again.
      File dir = new File(context.getFilesDir(), readyAsset.path);
      boolean needClean = false;
      if (dir.exists() && dir.isDirectory()) {
        for (String f : assetFiles) {
          File aFile = new File(dir, f);
          if (!aFile.exists() || !aFile.isFile()) {
            needClean = true;
            break;
          }
        }
      } else {
        needClean = true;
      }

      if (needClean) {
        FileUtils.clean(dir);
        readyAsset = null;
        JsAssetRecord.saveToPrefs(context, null);
      } else {
        String path = dir.getAbsolutePath();
        baseUrl = "file://" + path + (path.endsWith("/") ? "" : "/");
      }
    }

    StringBuilder sb = new StringBuilder();
    // Right-to-left locales get dir='rtl' on the html element.
    if (androidx.core.text.TextUtilsCompat.getLayoutDirectionFromLocale(AppData.getInstance().getLocale()) == View.LAYOUT_DIRECTION_RTL) {
      sb.append("<html dir='rtl'><head>");
    } else {
      sb.append("<html><head>");
    }

    sb.append("<meta name=\"viewport\" "
        + "content=\"width=device-width, user-scalable=no, initial-scale=1.0\" >\n");
    sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
    sb.append(baseUrl);
    sb.append(articleCssFile);
    sb.append("\" />\n");

    // Font size 1 maps to font_s, 2 to font_l and 3 to font_xl; any other value keeps font_m.
    String fontClass = "font_m";
    int fontSize = appData.getFontSize();
    if (fontSize == 1) {
      fontClass = "font_s";
    } else if (fontSize == 2) {
      fontClass = "font_l";
    } else if (fontSize == 3) {
      fontClass = "font_xl";
    }
    // The buzz flag only adds native-player ahead of the font class; news-republic is appended in
    // both branches when enabled.
    boolean fromBuzz = appData.isBuzzFlag();
    if (fromBuzz) {
      sb.append("</head><body class=\"native-player ");
      sb.append(fontClass);
      if (StatisticConfig.isNewsRepublicEnabled()) {
        sb.append(" ");
        sb.append("news-republic");
      }
      sb.append("\"> ");
    } else {
      sb.append("</head><body class=\"");
      sb.append(fontClass);
      if (StatisticConfig.isNewsRepublicEnabled()) {
        sb.append(" ");
        sb.append("news-republic");
      }
      sb.append("\"> ");
    }
    sb.append("<div class=\"content-container\">");
    // With a header present, an inline style hides share-btn-group elements before the header
    // markup is inserted.
    if (header != null) {
      sb.append("<style>\n" +
          "    div.share-btn-group {\n" +
          "        display: none;\n" +
          "    }\n" +
          "</style>");
      sb.append(header);
    }
    sb.append("</div>");

    sb.append("<iframe id=\"__jsBridgeIframe__\" style=\"display:none\"></iframe>");

    //script jsBridgeFile
    appendScript(baseUrl, jsBridgeFile, sb);
    appendScript(baseUrl, zeptoFile, sb);
    appendScript(baseUrl, fastClickFile, sb);

    // FastClick.attach runs inline, so fastclick.js must be appended before it; plain script tags
    // run in document order.
    sb.append("<script type=\"text/javascript\">");
    sb.append("FastClick.attach(document.body);");
    sb.append("</script>");

    sb.append("<script type=\"text/javascript\">");
    sb.append("window.appGlobalConfig=");
    sb.append(appGlobalConfig);
    sb.append("</script>");

    sb.append("<script type=\"text/javascript\">");
    sb.append("window.globalConfig=");
    sb.append(globalConfig);
    sb.append("</script>");

    // These scripts come after both window config assignments, so they can read those values when
    // they load.
    appendScript(baseUrl, clientBaseFile, sb);
    appendScript(baseUrl, artTemplateFile, sb);
    appendScript(baseUrl, articleJsFile, sb);
    sb.append("<script src=\"http://cdn.ravenjs.com/1.3.0/jquery,native/raven.min.js\"></script>\n" +
        "<script>\n" +
        "  Raven.config('http://YOUR_SENTRY_KEY@sentry.example/24').install();\n" +
        "</script>");
    sb.append("</body></html>");
    // Appended after every other script, so the PageWillEnter event fires only once they have all
    // run.
    sb.append("<script> (function() { var event = new CustomEvent('PageWillEnter', { detail: {}"
        + "}); document.dispatchEvent(event); }()); </script>");
    return sb.toString();
  }

  private void appendScript(String baseUrl, String file, StringBuilder sb) {
    sb.append("<script type=\"text/javascript\" src=\"");
    sb.append(baseUrl);
    sb.append(file);
    sb.append("\" ></script>");
  }

  /**
   * Skips a record equal to pendingAsset (equal means the same md5, see JsAssetRecord.equals).
   * applyUpdate keeps this monitor for the whole download, so a call made during it blocks until
   * it finishes.
   */
  private synchronized void scheduleUpdate(final Context context, final JsAssetRecord record) {
    if (record.equals(pendingAsset)) {
      return;
    }
    pendingAsset = record;
    ThreadPoolUtils.execute(new Runnable() {
      @Override
      public void run() {
        applyUpdate(context, record);
      }
    });
  }

  private synchronized void applyUpdate(final Context context, final JsAssetRecord newRecord) {
    File filesDir = context.getFilesDir();
    File tmpFile = new File(filesDir, "temp_article_detail_js_zip");

    // With no served record there is no old directory to merge from, so the update is dropped.
    if (readyAsset == null) {
      pendingAsset = null;
      return;
    }
    File oldAsset = new File(filesDir, readyAsset.path);
    File newAsset = new File(filesDir, newRecord.path);

    FileInputStream fis = null;
    FileOutputStream fos = null;
    try {
      if (filesDir.exists() && filesDir.isDirectory() || filesDir.mkdirs()) {

        // Clears any leftover zip and the target directory first; if either cannot be cleared the
        // update stops, and finally still resets pendingAsset.
        if (!FileUtils.clean(tmpFile) || !FileUtils.clean(newAsset)) {
          return;
        }

        // download packages
        List<BasicNameValuePair> basicNameValuePairs = new ArrayList<>();
        basicNameValuePairs.add(new BasicNameValuePair("Accept-Encoding", "gzip"));
        if (DownloadUtils
            .download(1024 * 1000, newRecord.url, filesDir.getAbsolutePath(), null,
                "temp_article_detail_js_zip", null, null, null, basicNameValuePairs, null, null)) {
          // Stops if another record became pending before this download was checked.
          if (!newRecord.equals(pendingAsset)) {
            return;
          }
          if (tmpFile.isFile()) {
            // A zip is unpacked only when its md5 matches the hotfix md5; on a mismatch readyAsset
            // stays as it was.
            String downloadMd5 = StringHashUtils.computeMd5(tmpFile);
            if (newRecord.md5.equals(downloadMd5)) {
              if (!FileUtils.unzip(tmpFile, newAsset.getAbsolutePath())) {
                return;
              }

              // An unzip that leaves the target directory empty counts as a failure.
              String[] list = newAsset.list();
              if (list == null || list.length == 0) {
                return;
              }
              // move old asset files to new dir
              FileUtils.moveDirectory(oldAsset.getAbsolutePath(), newAsset.getAbsolutePath());
              // readyAsset switches and is saved only after unpacking and the move, so readers
              // keep the old path until the new directory is complete.
              readyAsset = JsAssetRecord.saveToPrefs(context, newRecord);
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Runs on every exit, early returns and exceptions included, so the temp zip never survives
      // and a later update is not blocked by a stale pendingAsset.
      FileUtils.clean(tmpFile);
      closeStreams(fis, fos);
      pendingAsset = null;
    }
  }

  private void closeStreams(FileInputStream fis, FileOutputStream fos) {
    if (fis != null) {
      try {
        fis.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    if (fos != null) {
      try {
        fos.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }


  private synchronized boolean isAssetReady(Context context, String path) {
    return FileUtils.verifyAsset(context, "article", path);
  }

  /**
   * Same check and cleanup as buildHtml, but returns the buzzqa/ subdirectory URL, or the relative
   * "buzzqa/" when no valid copy exists.
   */
  public String getBaseUrl(Context context) {
    String baseUrl = "buzzqa/";
    if (readyAsset != null) {
      File dir = new File(context.getFilesDir(), readyAsset.path);
      boolean needClean = false;
      if (dir.exists() && dir.isDirectory()) {
        for (String f : assetFiles) {
          File aFile = new File(dir, f);
          if (!aFile.exists() || !aFile.isFile()) {
            needClean = true;
            break;
          }
        }
      } else {
        needClean = true;
      }

      if (needClean) {
        FileUtils.clean(dir);
        readyAsset = null;
        JsAssetRecord.saveToPrefs(context, null);
      } else {
        String path = dir.getAbsolutePath();
        baseUrl = "file://" + path + (path.endsWith("/") ? "buzzqa/" : "/buzzqa/");
      }
    }
    return baseUrl;
  }
}
