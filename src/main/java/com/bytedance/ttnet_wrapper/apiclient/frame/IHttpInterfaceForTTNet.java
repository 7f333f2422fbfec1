package com.bytedance.ttnet_wrapper.apiclient.frame;

import com.bytedance.retrofit2.b.a;
import com.bytedance.retrofit2.b.ab;
import com.bytedance.retrofit2.b.f;
import com.bytedance.retrofit2.b.g;
import com.bytedance.retrofit2.b.h;
import com.bytedance.retrofit2.b.i;
import com.bytedance.retrofit2.b.l;
import com.bytedance.retrofit2.b.p;
import com.bytedance.retrofit2.b.s;
import com.bytedance.retrofit2.b.v;
import com.bytedance.retrofit2.b.z;
import com.bytedance.retrofit2.b_2;

import java.util.List;
import java.util.Map;

/**
 * The generic requests of RetrofitApiClient: the path (with the host split off) is the call's
 * url, the query map holds the url's parameters, and the header list goes on as it is. The
 * boolean says whether the app's common parameters are added.
 */
public interface IHttpInterfaceForTTNet {

    @h
    b_2<String> doGet(@ab String path, @z Map<String, String> query,
                      @l List<com.bytedance.retrofit2.a.b_2> headers, @a boolean addCommonParams);

    @s
    b_2<String> doPost(@ab String path, @z Map<String, String> query, @com.bytedance.retrofit2.b.b_2 Object body,
                       @l List<com.bytedance.retrofit2.a.b_2> headers, @a boolean addCommonParams);

    @g
    @s
    b_2<String> doPostForm(@ab String path, @z Map<String, String> query, @f Map<String, String> fields);

    @p
    @s
    b_2<String> doPostImage(@ab String path, @v Map<String, com.bytedance.retrofit2.d.g> parts);

    @i
    b_2<String> doHead(@ab String path, @a boolean addCommonParams);
}
