/*
 * Offers a prepare(Context) entry point whose body does nothing with the context.
 */
package com.ss.android.framework.migration.helper;

import android.content.Context;

public class EmptyMigrationHelper {

    public static void prepare(Context context) {

    }
}
