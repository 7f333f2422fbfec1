/*
 * Keeps two debug values in a multi-process shared preference model: an on/off switch and a list
 * of title font sizes. The single instance comes from getInstance. Each getter reads its stored
 * value and each setter writes it back. The list's full generic type is given through a Gson
 * TypeToken.
 */
package com.ss.android.application.app.mine;

import com.google.gson.reflect.TypeToken;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The debug title font sizes that the settings page's font dialog edits (normal, small, large,
 * extra large), and whether they are switched on.
 */
public class DebugFontSettings extends MultiProcessSharedPrefModel {

    /**
     * Created eagerly. The constructor is private, so this is the only instance.
     */
    private static final DebugFontSettings INSTANCE = new DebugFontSettings();

    public static DebugFontSettings getInstance() {
        return INSTANCE;
    }

    private final BooleanValue debugFontEnabled = new BooleanValue("debug_font_enabled", false);
    /**
     * A plain List.class would lose the Integer element type to erasure, so the TypeToken carries
     * the full type List<Integer> for reading the value back. The default is an empty list.
     */
    private final ObjectValue<List<Integer>> titleFontSizes = new ObjectValue<>("debug_title_font_sizes",
            new ArrayList<Integer>(), new TypeTokenProvider<List<Integer>>() {
                @Override
                protected Object create() {
                    // The empty anonymous subclass is what captures the type argument, since
                    // TypeToken's constructor is protected.
                    return new TypeToken<List<Integer>>() {
                    };
                }
            });

    private DebugFontSettings() {
    }

    public boolean isDebugFontEnabled() {
        return debugFontEnabled.getValue();
    }

    public void setDebugFontEnabled(boolean enabled) {
        debugFontEnabled.setValue(enabled);
    }

    /** Empty until sizes were saved. */
    public List<Integer> getTitleFontSizes() {
        return titleFontSizes.getValue();
    }

    public void setFontSizes(List<Integer> sizes) {
        titleFontSizes.setValue(sizes);
    }

    @Override
    protected String getPrefName() {
        // Name of the preference file that holds both values. Values saved under any other name
        // are not read here.
        return "debug_font_settings";
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }
}
