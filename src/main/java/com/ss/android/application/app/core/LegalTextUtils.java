/*
 * Builds clickable legal text in a TextView. setupLegalText colours up to three keywords from
 * string resources and makes each one open a fixed legal page in BrowserActivity, with the app
 * locale added as query parameters. linkifyUrlSpans instead rebuilds a TextView's existing text so
 * that each URLSpan range opens its own URL in that activity and is coloured the same way. Both
 * install LinkMovementMethod so the spans receive taps, and both share highlightKeyword,
 * openBrowser and addLocaleParams.
 */
package com.ss.android.application.app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.utils.kit.Logger;

public class LegalTextUtils {
  public static void setupLegalText(final Context context, TextView tvLegalText, int resId,
                       int strServiceId, int strPrivacyId, int strCookiesId) {
    // Any failure, such as a missing resource, is logged and leaves the TextView unchanged,
    // because setText only runs at the end.
    try {
      SpannableStringBuilder bld = new SpannableStringBuilder();
      final String msgTxt = context.getResources().getString(resId);
      bld.append(msgTxt);
      highlightKeyword(context, msgTxt, bld, strServiceId, new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          openBrowser(context, "", addLocaleParams("http://www.legal-pages.example/useragreement/1184"));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
          // Only the underline is turned off; the keyword colour comes from the separate
          // ForegroundColorSpan.
          ds.setUnderlineText(false);
        }
      });
      highlightKeyword(context, msgTxt, bld, strPrivacyId, new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          openBrowser(context, "", addLocaleParams("http://www.legal-pages.example/privacy/1184"));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
          ds.setUnderlineText(false);
        }
      });

      highlightKeyword(context, msgTxt, bld, strCookiesId, new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          openBrowser(context, "", addLocaleParams("http://www.legal-pages.example/cookies/1184"));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
          ds.setUnderlineText(false);
        }
      });

      tvLegalText.setText(bld);
      tvLegalText.setMovementMethod(LinkMovementMethod.getInstance());
      // A zero highlight colour hides the background shown while a link is pressed.
      tvLegalText.setHighlightColor(0);

    } catch (Exception e) {
      Logger.w("LegalTextUIUtils", "", e);
    }
  }

  public static void highlightKeyword(Context context, String msgTxt, SpannableStringBuilder bld,
                          int strId, ClickableSpan clickableSpan) {
    // A resource id of 0 means that keyword is not linked, so callers can pass fewer than three.
    if (strId == 0 || bld == null) {
      return;
    }

    String keyword = context.getResources().getString(strId);
    // Falls back to the lowercase keyword when the exact form is absent, e.g. "Privacy Policy" in
    // a sentence that spells it "privacy policy".
    if (!msgTxt.contains(keyword)) {
      keyword = keyword.toLowerCase();
    }
    // Only the first occurrence is marked. For "Read our Terms of Use" and keyword "Terms of Use",
    // start is 9 and end is 21; if both lookups miss, start is -1 and the range check skips the
    // spans.
    int service_start_index = msgTxt.indexOf(keyword);
    int service_end_index = service_start_index + keyword.length();
    ForegroundColorSpan span = new ForegroundColorSpan(
            context.getResources().getColor(R.color.new_login_legal_text_keyword));
    if (service_start_index >= 0 && service_end_index <= bld.length()) {
      bld.setSpan(clickableSpan, service_start_index, service_end_index,
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      bld.setSpan(span, service_start_index, service_end_index,
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  public static void linkifyUrlSpans(final Context context, TextView tvLegalText) {
    CharSequence legal_text = tvLegalText.getText();
    if (TextUtils.isEmpty(legal_text))
      return;

    int length = legal_text.length();
    // The SpannableString copy keeps the URLSpans so their positions can be read. The builder copy
    // is stripped of every span and receives only the new ones.
    SpannableString main_UserTerms_Spanns = new SpannableString(legal_text);
    URLSpan[] spans = main_UserTerms_Spanns.getSpans(0, length, URLSpan.class);
    SpannableStringBuilder main_UserTerms_SpansCopy = new SpannableStringBuilder(
            legal_text);
    main_UserTerms_SpansCopy.clearSpans();

    for (final URLSpan urlSpan : spans) {

      // Each span captures its own URLSpan, so a tap opens that span's URL.
      ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          openBrowser(context, "", urlSpan.getURL());
        }
      };

      ForegroundColorSpan fcsRed = new ForegroundColorSpan(
              context.getResources().getColor(R.color.new_login_legal_text_keyword));
      // Both copies hold the same characters, so offsets read from one apply unchanged to the
      // stripped builder.
      int start = main_UserTerms_Spanns.getSpanStart(urlSpan);
      int end = main_UserTerms_Spanns.getSpanEnd(urlSpan);
      main_UserTerms_SpansCopy.setSpan(clickableSpan, start, end,
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      main_UserTerms_SpansCopy.setSpan(fcsRed, start, end,
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


    }

    tvLegalText.setMovementMethod(LinkMovementMethod.getInstance());
    tvLegalText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
    tvLegalText.setText(main_UserTerms_SpansCopy);

  }

  private static void openBrowser(Context context, String title, String url) {
    // The URL goes in as the intent data and the title as an extra, and statistics parameters are
    // copied from the context before the start.
    Intent intent = new Intent(context, BrowserActivity.class);
    intent.setData(Uri.parse(url));
    intent.putExtra("title", title);
    StatisticParams.putEventParamKeyIntent(intent, context);
    context.startActivity(intent);
  }

  /**
   * Appends the app locale, lowercased, e.g. locale en_US turns ".../1184" into
   * ".../1184?language=en&region=us". Any failure returns url unchanged.
   */
  public static String addLocaleParams(String url) {

    try {
      Uri uri = Uri.parse(url);
      Uri.Builder b = uri.buildUpon();
      String language = AppData.getInstance().getAppLocale().getLanguage().toLowerCase();
      String country = AppData.getInstance().getAppLocale().getCountry().toLowerCase();

      // Uri.Builder appends these after any existing query parameters and encodes the values.
      b.appendQueryParameter("language", language);
      b.appendQueryParameter("region", country);
      uri = b.build();
      return uri.toString();
    } catch (Exception e) {
    }

    return url;
  }
}
