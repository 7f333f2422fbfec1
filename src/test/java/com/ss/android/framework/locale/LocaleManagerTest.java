package com.ss.android.framework.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocaleManagerTest {

    private static SettingLocaleEntity entity(String language, String region) {
        SettingLocaleEntity entity = new SettingLocaleEntity();
        entity.language = language;
        entity.region = region;
        return entity;
    }

    @Test
    public void serverLocalesBecomeCodeFormAndProviderFallsBackToDefault() {
        assertEquals("pt_br", SettingLocaleEntity.toLocaleString(entity("PT", "BR")));
        assertEquals("de", SettingLocaleEntity.toLocaleString(entity("De", "")));
        assertNull(SettingLocaleEntity.toLocaleString(entity("", "US")));
        assertNull(SettingLocaleEntity.toLocaleString(null));

        LocaleManager manager = LocaleManager.getInstance();
        LocaleProvider custom = new LocaleProvider.DefaultLocaleProvider() {
            @Override
            public String getLocale() {
                return "ja_jp";
            }
        };
        manager.setProvider(custom);
        assertSame(custom, manager.getProvider());
        manager.setProvider(null);
        assertEquals("en_us", manager.getProvider().getLocale());
    }
}
