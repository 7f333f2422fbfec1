/*
 * A no-op Initializer handed out by InitializerRegistry; init ignores its Context.
 */
package com.torvelia;

import android.content.Context;

public class DefaultInitializer implements Initializer {

    @Override
    public void init(Context context) {
        // Intentionally does nothing.
    }
}
