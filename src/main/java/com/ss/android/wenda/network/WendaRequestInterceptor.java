/*
 * Registered on each per-host TTNet client that ServiceFactory builds. The one-argument a rewrites
 * each request url to add wd_version=1. The two-argument a turns a SimpleApiResponse whose
 * isSuccess is false into a thrown WendaApiError.
 */
package com.ss.android.wenda.network;

import android.text.TextUtils;

import com.bytedance.retrofit2.t;
import com.bytedance.ttnet_wrapper.apiclient.c.a_2;
import com.ss.android.utils.app.ParamsBuilder;
import com.ss.android.wenda.response.SimpleApiResponse;

public class WendaRequestInterceptor extends a_2 {

    @Override
    public void a(com.bytedance.retrofit2.a.c request, t response) throws Exception {
        super.a(request, response);
        // Null responses and models that are not a SimpleApiResponse pass through untouched.
        if (response == null) {
            return;
        }
        Object model = response.e();
        if (!(model instanceof SimpleApiResponse)) {
            return;
        }
        SimpleApiResponse baseApiResponse = (SimpleApiResponse) model;
        if (!baseApiResponse.isSuccess()) {
            throw new WendaApiError(baseApiResponse.err_no, baseApiResponse.err_tips);
        }
    }

    @Override
    public com.bytedance.retrofit2.a.c a(com.bytedance.retrofit2.a.c request) {
        com.bytedance.retrofit2.a.c cookedRequest = super.a(request);
        if (cookedRequest == null) {
            return cookedRequest;
        }
        String url = cookedRequest.b();
        // An empty url is left as is; otherwise the request is rebuilt with the new url, matching
        // the wd_version parameter WendaRetrofitClient adds on the Retrofit path.
        if (!TextUtils.isEmpty(url)) {
            ParamsBuilder builder = new ParamsBuilder(url);
            builder.addParam("wd_version", "1");
            cookedRequest = cookedRequest.i().a(builder.build()).a();
        }
        return cookedRequest;
    }
}
