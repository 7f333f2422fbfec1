package com.ss.android;

import com.ss.android.framework.page.AbsApplication;

import dagger.android.AndroidInjector;

/** The application's root injector; AppComponentImpl builds it. */
public interface AppComponent extends AndroidInjector<AbsApplication> {

    abstract class AppComponentBuilder extends AndroidInjector.Builder<AbsApplication> {
        @Override
        public abstract AppComponent build();

        /** Seeds the application and builds the component. */
        public AppComponent application(AbsApplication application) {
            seedInstance(application);
            return build();
        }
    }
}
