// Stands in for Firebase JobDispatcher (com.firebase.jobdispatcher), which no registry serves: what a started job is.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
