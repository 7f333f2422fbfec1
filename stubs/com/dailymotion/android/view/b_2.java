// Stands in for the Dailymotion player SDK (com.dailymotion.android), which no registry serves: a plain stand-in player view
// with no web player inside; initialize() reports an "error" event.
// com.dailymotion.android.view.b: listener of full screen changes (a entered, b left).
package com.dailymotion.android.view;

public interface b_2 {
    void a();

    void b();
}
