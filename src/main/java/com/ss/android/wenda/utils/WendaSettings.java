/*
 * Process-wide holder of question-and-answer settings, kept both as the raw JSON string and as a
 * parsed JSONObject. load reads the string from SharedPreferences under "wenda_settings" and
 * parses it, and save writes the raw string back. Each getter reads one key from the parsed object
 * with a built-in default, and several clamp the result to a range. The two fields are set
 * independently, so setSettings does not change what save writes and setSettingsJson does not
 * change what the getters return.
 */
package com.ss.android.wenda.utils;

import android.content.SharedPreferences;
import android.os.Build;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.article.pagenewark.R;
import com.bytedance.common.utility.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WendaSettings {
    private String settingsJson;
    /**
     * While this is null, every getter returns its built-in default.
     */
    private JSONObject settings;

    public void setSettings(JSONObject settings) {
        this.settings = settings;
    }

    public void setSettingsJson(String settingsJson) {
        this.settingsJson = settingsJson;
    }

    public static WendaSettings getInstance() {
        return Holder.INSTANCE;
    }

    private WendaSettings() {

    }

    public void load(SharedPreferences preferences) {
        // A missing key yields an empty string, which skips parsing and leaves settings as it was.
        settingsJson = preferences.getString("wenda_settings", "");
        if (!StringUtils.isEmpty(settingsJson)) {
            try {
                settings = new JSONObject(settingsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void save(SharedPreferences.Editor editor) {
        editor.putString("wenda_settings", settingsJson);
    }

    public String getDetailReport() {
        if (settings == null) {
            return "";
        }
        return settings.optString("wenda_detail_report", "");
    }

    public String getAnswerPlaceholder() {
        // The default is read from resources on every call, even when the setting is present.
        String defaultHolder =
                BaseApplication.getInstance2().getString(R.string.post_answer_placeholder);

        if (settings == null) {
            return defaultHolder;
        }
        return settings.optString("post_answer_placeholder", defaultHolder);
    }

    public int getAnswerDetailCommentLines() {
        if (settings == null) {
            return 8;
        }
        // optInt returns the default when the key is missing or its value cannot be read as a
        // number.
        return settings.optInt("answer_detail_comment_lines", 8);
    }

    public int getListAnswerTextMaxCount() {
        if (settings == null) {
            return 6;
        }
        int count = settings.optInt("list_answer_text_max_count", 6);
        // The result is clamped to 3 through 15; for example, 20 becomes 15, 1 becomes 3, and 10
        // is kept.
        if (count > 15) {
            count = 15;
        } else if (count < 3) {
            count = 3;
        }

        return count;
    }

    public int getListAnswerHasImgTextMaxCount() {
        if (settings == null) {
            return 4;
        }
        int count = settings.optInt("list_answer_has_img_text_max_count", 4);
        // The result is clamped to 2 through 15, so a configured 0 becomes 2.
        if (count > 15) {
            count = 15;
        } else if (count < 2) {
            count = 2;
        }

        return count;
    }

    public int getMoreListAnswerTextMaxCount() {
        if (settings == null) {
            return 3;
        }
        int count = settings.optInt("more_list_answer_text_max_count", 3);
        // The range is 2 through 15, and the default of 3 lies inside it.
        if (count > 15) {
            count = 15;
        } else if (count < 2) {
            count = 2;
        }

        return count;
    }

    public int getMoreListAnswerHasImgTextMaxCount() {
        if (settings == null) {
            return 4;
        }
        int count = settings.optInt("more_list_answer_has_img_text_max_count", 4);
        // The range is 2 through 15, with a default of 4.
        if (count > 15) {
            count = 15;
        } else if (count < 2) {
            count = 2;
        }

        return count;
    }

    /**
     * @return 当前设定的要使用的编辑器
     */
    public int getAnswerEditorUse() {
        if (settings == null) {
            return 1;
        }
        return settings.optInt("answer_editor_use", 1);
    }

    /**
     * 是否应该使用原生编辑器
     */
    public boolean shouldUseLegacyEditor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }

        // A value of 1 selects the newer editor, and any other value, such as 0 or 2, selects the
        // legacy one. Before KitKat the setting is ignored and the legacy editor is always chosen.
        return getAnswerEditorUse() == 1 ? false : true;
    }

    public int getMinAnswerLength() {
        if (settings == null) {
            return 1;
        }
        // No clamping is applied, so a configured 0 or negative value is returned as is.
        return settings.optInt("min_answer_length", 1);
    }

    public String getMinAnswerLengthText() {
        if (settings == null) {
            return "";
        }
        return settings.optString("min_answer_length_text", "");
    }

    public String getSettingsJson() {
        return settingsJson;
    }

    /**
     * @return answer_host_list 配置
     */
    public String getAnswerHostList() {
        if (settings == null) {
            return "";
        }
        return settings.optString("answer_host_list", "");
    }

    /**
     * 提问的最大字数
     */
    public int getAskMaxWords() {
        if (settings == null) {
            return 200;
        }
        // Unlike the list counts, word limits are not clamped, and nothing checks them against
        // getAskMinWords.
        return settings.optInt("ask_max_words", 200);
    }

    /**
     * 提问最少字数
     */
    public int getAskMinWords() {
        if (settings == null) {
            return 4;
        }
        return settings.optInt("ask_min_words", 4);
    }

    public String getQuestionTitleHint() {
        String defaultHolder =
                BaseApplication.getInstance2().getString(R.string.post_question_title_text);
        if (settings == null) {
            return defaultHolder;
        }

        return settings.optString("post_question_place_holder", defaultHolder);
    }

    public String getAskTipUrl() {
        if (settings == null) {
            // The same fallback URL is used whether settings is missing or lacks the key.
            return "http://news.example/article/ask_tip";
        }

        return settings.optString("ask_tip_url", "http://news.example/article/ask_tip");
    }

    private static class Holder {
        /**
         * The instance is created when Holder is first loaded by getInstance, giving lazy creation
         * that the JVM's class initialization makes thread-safe.
         */
        static WendaSettings INSTANCE = new WendaSettings();
    }
}
