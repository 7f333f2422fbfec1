package com.ss.android.application.app.mine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Each row of the font size dialog stores the size the article page reads under that name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FontSizeChoicesTest {

    @Test
    public void eachRowStoresTheSizeOfItsName() {
        List<String> rows = Arrays.asList(RuntimeEnvironment.getApplication().getResources()
                .getStringArray(com.ss.android.R.array.fontsize_choices));
        // the page's sizes: 0 medium (font_m), 1 small (font_s), 2 large (font_l), 3 extra large (font_xl)
        assertEquals(1, SettingFragment.fontSizeMap[rows.indexOf("Small")]);
        assertEquals(0, SettingFragment.fontSizeMap[rows.indexOf("Medium")]);
        assertEquals(2, SettingFragment.fontSizeMap[rows.indexOf("Large")]);
        assertEquals(3, SettingFragment.fontSizeMap[rows.indexOf("Extra large")]);
    }
}
