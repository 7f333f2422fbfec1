/*
 * Derives every API host and URL from one domain suffix that is fixed when the class loads. The
 * static block first picks sdkDomain, localDomain, domainRegion and webHost. In oversea builds it
 * picks them from the app locale, and otherwise it uses fixed values. It then puts a host prefix
 * in front of the suffix and a scheme in front of each host. The final fields keep those first
 * values, so a later updateDomainsForLocale changes only the four mutable statics and what
 * isApiHost and isSgsDomain see. The build*Url helpers add a path to one of the base URLs.
 */
package com.ss.android.framework.config;

import com.ss.android.application.app.core.AppData;
import com.ss.android.common.applog.ServerRegion;
import com.ss.android.framework.locale.LocaleConstants;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.utils.app.LocaleUtils;

import java.util.Locale;

public class ApiEndpoints implements LocaleConstants {

  /**
   * Every final host except iHostAlt ends with this suffix as it stood at class load.
   */
  public static String sdkDomain;
  /**
   * Only iHostAlt and isApiHost use this suffix. In the domestic region it equals sdkDomain, and
   * elsewhere it differs.
   */
  public static String localDomain;
  public static ServerRegion domainRegion;

  /**
   * isApiHost accepts this host only on an exact match.
   */
  protected static String webHost;

  public static final String channelHost;
  public static final String iHost;
  public static final String isubHost;
  public static final String logHost;
  public static final String rtlogHost;
  public static final String monHost;
  public static final String clientMonitorHost;
  public static final String partnerHost;
  public static final String iHostAlt;
  public static final String openHost;
  public static final String vasHost;

  public static final String httpsIUrl;
  public static final String httpsIsubUrl;
  public static final String httpsChannelUrl;
  public static final String httpsLogUrl;
  public static final String httpsRtlogUrl;
  public static final String httpsMonUrl;
  public static final String httpsIUrlBase;
  public static final String httpClientMonitorUrl;
  public static final String httpsPartnerUrl;
  public static final String httpsIUrlAlt;
  public static final String httpsOpenUrl;
  public static final String httpVasUrl;

  static {
    // Here updateDomainsForLocale's own isOversea check also passes, so both branches set all four
    // statics before any host is built.
    if (isOversea()) {
      updateDomainsForLocale(AppData.getInstance().getLocale());
    } else {
      sdkDomain = ".sdk-main.example";
      localDomain = ".sdk-main.example";
      domainRegion = ServerRegion.PRIMARY;
      webHost = "www.news-app.example";
    }
    // This must run after the branch above: a null sdkDomain would concatenate to the text "null",
    // giving "ichannelnull".
    channelHost = "ichannel" + sdkDomain;
    iHost = "i" + sdkDomain;
    isubHost = "isub" + sdkDomain;
    logHost = "log" + sdkDomain;
    rtlogHost = "rtlog" + sdkDomain;
    monHost = "mon" + sdkDomain;
    clientMonitorHost = "client_monitor" + sdkDomain;
    partnerHost = "partner" + sdkDomain;
    iHostAlt = "i" + localDomain;
    openHost = "open" + sdkDomain;
    vasHost = "vas" + sdkDomain;

    httpsIUrl = "https://" + iHost;
    httpsIsubUrl = "https://" + isubHost;
    httpsChannelUrl = "https://" + channelHost;
    httpsLogUrl = "https://" + logHost;
    httpsRtlogUrl = "https://" + rtlogHost;
    httpsMonUrl = "https://" + monHost;
    // Holds the same string as httpsIUrl.
    httpsIUrlBase = "https://" + iHost;
    // The client monitor and vas URLs use http, and all the others use https.
    httpClientMonitorUrl = "http://" + clientMonitorHost;
    httpsPartnerUrl = "https://" + partnerHost;
    httpsIUrlAlt = "https://" + iHostAlt;
    httpsOpenUrl = "https://" + openHost;
    httpVasUrl = "http://" + vasHost;
  }

  /**
   * True only when sdkDomain currently holds the non-domestic suffix that getDomainForLocale
   * returns, so the result follows later locale updates.
   */
  public static boolean isSgsDomain() {
    return ".sdk-intl.example".equals(sdkDomain);
  }

  /**
   * Picks the domains for the given locale.
   *
   * @return whether the sdk domain changed
   */
  public static boolean updateDomainsForLocale(final Locale locale) {
    if (isOversea()) {
      Locale lookupLocale;
      // The language codes nn and nb are looked up as the no_no locale, so both get whatever
      // region no_no resolves to.
      if ("nn".equalsIgnoreCase(locale.getLanguage().toLowerCase(Locale.ENGLISH)) || "nb".equalsIgnoreCase(locale.getLanguage().toLowerCase(Locale.ENGLISH))) {
        lookupLocale = LocaleUtils.parseLocale("no_no");
      } else {
        lookupLocale = locale;
      }
      // The old and new suffixes are compared before sdkDomain is overwritten, ignoring case. For
      // example, an old ".sdk-main.example" and a locale outside SUPPORTED_LOCALES yields
      // ".sdk-intl.example", so changed is true.
      boolean changed = !getDomainForLocale(lookupLocale).equalsIgnoreCase(sdkDomain);
      sdkDomain = getDomainForLocale(lookupLocale);
      // These three values use the same domestic check as sdkDomain, which keeps the four statics
      // in agreement.
      localDomain = isInDomesticRegion(lookupLocale) ? ".sdk-main.example" : ".sdk-global.example";
      domainRegion = isInDomesticRegion(lookupLocale) ? ServerRegion.PRIMARY : ServerRegion.SECONDARY;
      webHost = isInDomesticRegion(lookupLocale) ? "www.news-app.example" : "web.news-app.example";
      return changed;
    }
    // Non-oversea builds keep their fixed domains and always report no change.
    return false;
  }

  /** Host of the legal pages (privacy policy, terms of service, cookie policy) that the privacy settings open. */
  public static final String legalHost = "www.legal.example";

  /** Host of the same legal pages as the sign-in dialog's and the Me tab's legal notice open them (LegalTextUtils). */
  public static final String legalNoticeHost = "www.legal-pages.example";

  /** Whether the host is one of the hosts above: the API's (sdk and local domains), the web pages' or the legal pages'. */
  public static boolean isApiHost(String host) {
    // The two domains are checked by suffix and the other three hosts by exact match, all against
    // the current statics. A null host throws a NullPointerException.
    return host.endsWith(sdkDomain) || host.endsWith(localDomain) || host.equals(webHost) || host.equals(legalHost)
        || host.equals(legalNoticeHost);
  }

  private static boolean isOversea() {
    return StatisticConfig.isOverseaBuild();
  }

  /**
   * These URL fields come after the static block in the source, so they read the base URLs it set.
   * Moved above it, they would start with "null".
   */
  public static final String appEventUrl = buildLogUrl(
      "/api/741/service/app_event");

  public static final String locationUpdateUrl =
      buildIUrl("/api/741/location/update");

  public static final String appLogConfigUrl = buildLogUrl(
      "/api/741/service/app_log_config");

  public static final String appMonitorUrl = buildMonUrl(
      "/api/741/service/app_monitor");

  public static final String deviceTokenUpdateUrl = buildIUrl("/api/741/service/update_device_token");

  /** Host of the main api, the first of the feed's hosts. */
  public static final String DEFAULT_API_HOST = iHost;

  /** Base of the video open api. */
  public static final String MH_API_CONST = httpsIUrl;

  /** Whether the app talks to the test servers (the debug api host mode). */
  public static boolean isTestEnv() {
    // True only when UserSettingsManager's API host mode equals API_HOST_TEST. No host or URL in
    // this class reads this value.
    return com.ss.android.framework.setting.UserSettingsManager.getInstance().getApiHostMode()
        == com.ss.android.framework.setting.UserSettingsManager.API_HOST_TEST;
  }

  /**
   * No separator is added between the base URL and the path, so paths must start with '/'. For
   * example, "/api/741/location/update" is appended straight after httpsIUrl.
   */
  public static String buildIUrl(String path) {
    return httpsIUrl + path;
  }

  public static String buildIAltUrl(String path) {
    return httpsIUrlAlt + path;
  }

  public static String buildIsubUrl(String path) {
    return httpsIsubUrl + path;
  }

  public static String buildChannelUrl(String path) {
    return httpsChannelUrl + path;
  }

  public static String buildLogUrl(String path) {
    return httpsLogUrl + path;
  }

  public static String buildRtlogUrl(String path) {
    return httpsRtlogUrl + path;
  }

  public static String buildMonUrl(String path) {
    return httpsMonUrl + path;
  }

  public static String buildClientMonitorUrl(String path) {
    return httpClientMonitorUrl + path;
  }

  public static String buildPartnerUrl(String path) {
    return httpsPartnerUrl + path;
  }

  /**
   * Domestic locales get the same suffix that non-oversea builds use, and every other locale gets
   * the non-domestic one.
   */
  public static String getDomainForLocale(Locale locale) {
    if (isInDomesticRegion(locale)) {
      return ".sdk-main.example";
    } else {
      return ".sdk-intl.example";
    }
  }

  private static boolean isInDomesticRegion(Locale locale) {

    // A locale is domestic when localeToString's form of it, lowercased, is in SUPPORTED_LOCALES
    // from LocaleConstants.
    return SUPPORTED_LOCALES
        .contains(LocaleUtils.localeToString(locale).toLowerCase(Locale.ENGLISH));
  }

}
