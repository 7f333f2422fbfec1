// Stands in for the Dailymotion player SDK (com.dailymotion.android), which no registry serves: a plain stand-in player view
// with no web player inside; initialize() reports an "error" event.
// com.dailymotion.android.view.a: listener of player events (event name and its fields).
package com.dailymotion.android.view;

import java.util.HashMap;

public interface a_2 {
    void a(String event, HashMap<String, String> msg);
}
