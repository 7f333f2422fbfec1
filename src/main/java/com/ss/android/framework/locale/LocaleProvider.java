/*
 * Contract for reading and changing the app's locale, with a default implementation fixed to
 * en_us.
 */
package com.ss.android.framework.locale;

public interface LocaleProvider {

  String getLocale();

  void setLocale(String locale);

  boolean isCustomLocale();

  int getLocaleCode();

  String getLocaleName();

  String[] getSupportedLocales();

  class DefaultLocaleProvider implements LocaleProvider {

    @Override
    public String[] getSupportedLocales() {
      return new String[]{"en_us"};
    }

    @Override
    public String getLocale() {
      return "en_us";
    }

    /**
     * Ignores the new value, so getLocale keeps returning en_us afterwards.
     */
    @Override
    public void setLocale(String locale) {
    }

    @Override
    public boolean isCustomLocale() {
      return false;
    }

    @Override
    public int getLocaleCode() {
      // A fixed code, returned whatever setLocale was given.
      return 1184;
    }

    @Override
    public String getLocaleName() {
      return "en_us";
    }
  }
}
