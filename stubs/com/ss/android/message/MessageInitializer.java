// Stands in for the maker's push SDK (com.ss.android.message): applies the SDK settings; the stand-in keeps none.
package com.ss.android.message;

import android.content.Context;

public final class MessageInitializer {

    private MessageInitializer() {
    }

    public static void initSettings(Context context) {
    }
}
