package com.ss.android.utils.app;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** Names locale codes for menus: the app's own string when it has one, else the locale's own name. */
public class LocaleNameResolver {
    private static volatile String sDefaultLocale = "en_us";

    public static void setDefaultLocale(String code) {
        if (!TextUtils.isEmpty(code)) {
            sDefaultLocale = code;
        }
    }

    public static String getDefaultLocale() {
        return sDefaultLocale;
    }

    /**
     * One name per code, in order. With requireNewInstance the names are read from a fresh
     * context in the app's language, so a just changed language shows.
     */
    public static List<String> resolve(Context context, String[] codes, boolean requireNewInstance) {
        List<String> names = new ArrayList<>();
        if (codes == null) {
            return names;
        }
        Context ctx = context;
        if (context != null && requireNewInstance) {
            android.content.res.Configuration configuration =
                    new android.content.res.Configuration(context.getResources().getConfiguration());
            configuration.setLocale(AppLocaleManager.getInstance().getLocale());
            ctx = context.createConfigurationContext(configuration);
        }
        for (String code : codes) {
            int res = AppLocaleHelper.getLocaleNameResId(code);
            String name = res > 0 && ctx != null ? ctx.getString(res) : AppLocaleManager.getInstance().localize(code);
            names.add(name);
        }
        return names;
    }
}
