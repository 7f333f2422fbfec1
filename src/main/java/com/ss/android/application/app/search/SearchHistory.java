/*
 * Keeps recent search queries in memory, newest first, and stores them in the "sp_search"
 * SharedPreferences under "history" as one string joined with "@&". The constructor loads the
 * stored list. addItem, removeItem and clearHistory change only the in-memory list, which
 * getHistory returns directly, so changes are stored only when saveHistory runs.
 */
package com.ss.android.application.app.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHistory {
    private static final String TAG = "b";
    private SharedPreferences preferences;
    private List<String> history = new ArrayList<>();

    public SearchHistory(Context context) {
        preferences = context.getSharedPreferences("sp_search", Context.MODE_PRIVATE);
        loadHistory();
    }

    private void loadHistory() {
        String historyJson = preferences.getString("history", "");
        history = splitHistory(historyJson);
    }

    public void saveHistory() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("history", joinHistory(history));
        editor.apply();
    }

    public List<String> getHistory() {
        return history;
    }

    public List<String> removeItem(String query) {
        history.remove(query);
        return history;
    }

    public void clearHistory() {
        history.clear();
    }

    /**
     * Moves an existing query to the front instead of adding a second copy: [a, b, c] plus "b"
     * gives [b, a, c].
     */
    public List<String> addItem(String query) {
        if (history.contains(query)) {
            // 去重
            history.remove(query);
        }
        history.add(0, query);
        return history;
    }


    private String joinHistory(List<String> history) {
        StringBuilder joinBuilder = new StringBuilder();
        // Only the first 100 entries are written, so 150 entries save as 100; three entries a, b,
        // c save as "a@&b@&c".
        int size = Math.min(history.size(), 100);
        for (int i = 0; i < size; i++) {
            joinBuilder.append(history.get(i));
            if (i < size - 1) {
                joinBuilder.append("@&");
            }
        }
        return joinBuilder.toString();
    }

    private List<String> splitHistory(String query) {
        List<String> splitResult = new ArrayList<>();
        // Missing or empty stored text gives an empty list. The Arrays.asList result is copied
        // into an ArrayList so that later add and remove calls work.
        if (!StringUtils.isEmpty(query)) {
            List<String> data = Arrays.asList(query.split("@&"));
            splitResult = new ArrayList<>(data);
        }
        return splitResult;
    }
}
