/*
 * A contract for setup code that is given an Android Context through init.
 */
package com.torvelia;

import android.content.Context;

public interface Initializer {

    void init(Context context);
}
