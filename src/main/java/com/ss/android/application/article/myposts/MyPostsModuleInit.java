/*
 * Runs module setup by calling init on the supplied adapter, which must not be null.
 */
package com.ss.android.application.article.myposts;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

public class MyPostsModuleInit {

    public MyPostsModuleInit() {
    }

    public void initModule(IModuleInitAdapter adapter) {
        adapter.init();
    }
}
