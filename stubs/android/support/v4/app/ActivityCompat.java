// Stands in for the support library's ActivityCompat (android.support.v4, which no registry here serves), with the
// two calls ARouter 1.5.2 makes to open a page: the app is on AndroidX, whose ActivityCompat does the work, as the
// calls read after a build's Jetifier.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityCompat {
    public static void startActivity(Context context, Intent intent, Bundle options) {
        androidx.core.content.ContextCompat.startActivity(context, intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }
}
