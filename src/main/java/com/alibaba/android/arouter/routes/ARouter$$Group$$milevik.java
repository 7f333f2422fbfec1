package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.enums.TypeKind;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ss.android.application.app.nativeprofile.NativeProfileActivity;
import com.ss.android.article.community.detail.CommunityDetailActivity;

import java.util.HashMap;
import java.util.Map;

/** The app's "milevik" routes: the detail page that the schema router opens and the profile page of the community cards. */
public class ARouter$$Group$$milevik implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/milevik/buzz/detail", RouteMeta.build(RouteType.ACTIVITY, CommunityDetailActivity.class, "/milevik/buzz/detail", "milevik", params("group_id", "item_id", "aggr_type"), -1, Integer.MIN_VALUE));
        atlas.put("/milevik/user_profile", RouteMeta.build(RouteType.ACTIVITY, NativeProfileActivity.class, "/milevik/user_profile", "milevik", params("user_id"), -1, Integer.MIN_VALUE));
    }

    /** The parameters that a link's query hands the page, with their types (ids long, aggr_type int), as ARouter's compiler declares them. */
    private static Map<String, Integer> params(String... names) {
        Map<String, Integer> types = new HashMap<>();
        for (String name : names) {
            types.put(name, "aggr_type".equals(name) ? TypeKind.INT.ordinal() : TypeKind.LONG.ordinal());
        }
        return types;
    }
}
