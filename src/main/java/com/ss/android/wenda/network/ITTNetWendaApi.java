/*
 * Declares the TTNet-side wenda endpoints, which ServiceFactory.createTtService turns into an
 * implementation bound to one host. Most methods return b_2 of a SimpleApiResponse, the same type
 * RequestHolder.ttCall holds, so their call objects can be run by WendaApiExecutor, which calls
 * a() on them and reads e() from the result. Each method takes the request url as a String
 * argument, and most also take a params map.
 */
package com.ss.android.wenda.network;

import com.bytedance.retrofit2.b.ab;
import com.bytedance.retrofit2.b.d;
import com.bytedance.retrofit2.b.f;
import com.bytedance.retrofit2.b.g;
import com.bytedance.retrofit2.b.h;
import com.bytedance.retrofit2.b.n;
import com.bytedance.retrofit2.b.p;
import com.bytedance.retrofit2.b.s;
import com.bytedance.retrofit2.b.v;
import com.bytedance.retrofit2.b.z;
import com.bytedance.retrofit2.b_2;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.model.Comment;
import com.ss.android.wenda.model.detail.AnswerDetailData;
import com.ss.android.wenda.model.detail.AnswerInformation;
import com.ss.android.wenda.response.AnswerListResponse;
import com.ss.android.wenda.response.CommentListResponse;
import com.ss.android.wenda.response.FoldAnswerListResponse;
import com.ss.android.wenda.response.ImageUploadResponse;
import com.ss.android.wenda.response.PostQuestionResponse;
import com.ss.android.wenda.response.SimpleApiResponse;

import java.util.Map;

public interface ITTNetWendaApi {

    /**
     * The result is wrapped in the shared SimpleApiResponse envelope, whose isSuccess, err_no and
     * err_tips the executor and interceptor check.
     */
    @g
    @s
    b_2<SimpleApiResponse<PostQuestionResponse>> postQuestion(@ab String url, @f Map<String, String> params);

    @g
    @s
    b_2<SimpleApiResponse<Answer>> postAnswer(@ab String url, @f Map<String, String> params);


    @g
    @s
    b_2<SimpleApiResponse<Comment>> postComment(@ab String url, @f Map<String, String> params);


    @g
    @s
    b_2<SimpleApiResponse<AnswerListResponse>> answerList(@ab String url, @f Map<String, String> params);


    @g
    @s
    b_2<SimpleApiResponse<CommentListResponse>> commentList(@ab String url, @f Map<String, String> params);

    @g
    @s
    b_2<SimpleApiResponse<FoldAnswerListResponse>> foldAnswerList(@ab String url, @f Map<String, String> params);

    /**
     * Unlike its neighbours, this takes a map named headers rather than params, under a different
     * annotation pair.
     */
    @h
    b_2<SimpleApiResponse<AnswerDetailData>> answerDetailContent(@ab String url, @z Map<String, String> headers);

    @g
    @s
    b_2<SimpleApiResponse<AnswerInformation>> answerDetailInfo(@ab String url, @f Map<String, String> params);


    /**
     * The int method is chosen per call, and with a Void payload only the envelope's success and
     * error fields carry information.
     */
    @g
    @s
    b_2<SimpleApiResponse<Void>> postFormUrl(@n int method, @ab String url, @f(a = true) Map<String, String> params);

    /**
     * Returns ImageUploadResponse without the SimpleApiResponse envelope, so its call does not fit
     * RequestHolder.ttCall and cannot go through WendaApiExecutor.
     */
    @p
    @s
    b_2<ImageUploadResponse> imageUpload(@ab String url, @z(a = true) Map<String, String> headers,
                                       @v Map<String, com.bytedance.retrofit2.d.g> maps, @d Object progressPartList);
}
