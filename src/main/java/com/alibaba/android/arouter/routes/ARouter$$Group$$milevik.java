package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ss.android.application.app.nativeprofile.NativeProfileActivity;
import com.ss.android.article.community.detail.CommunityDetailActivity;

import java.util.Map;

/** The app's "milevik" routes: the detail page that the schema router opens and the profile page of the community cards. */
public class ARouter$$Group$$milevik implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/milevik/buzz/detail", RouteMeta.build(RouteType.ACTIVITY, CommunityDetailActivity.class, "/milevik/buzz/detail", "milevik", null, -1, Integer.MIN_VALUE));
        atlas.put("/milevik/user_profile", RouteMeta.build(RouteType.ACTIVITY, NativeProfileActivity.class, "/milevik/user_profile", "milevik", null, -1, Integer.MIN_VALUE));
    }
}
