/*
 * Declares the Q&A endpoints for Retrofit. Every call takes its URL as an argument through @Url,
 * and most send their parameters as a form body. The caller runs each returned Call once, executed
 * or enqueued. Except for imageUpload, replies arrive wrapped in SimpleApiResponse around the
 * typed payload.
 */
package com.ss.android.wenda.network;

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

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The Q&A API on Retrofit, the same calls as ITTNetWendaApi: forms are posted, the detail content
 * is read with a query.
 */
public interface IWendaApi {

    @FormUrlEncoded
    @POST
    Call<SimpleApiResponse<PostQuestionResponse>> postQuestion(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<SimpleApiResponse<Answer>> postAnswer(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<SimpleApiResponse<Comment>> postComment(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<SimpleApiResponse<AnswerListResponse>> answerList(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<SimpleApiResponse<CommentListResponse>> commentList(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<SimpleApiResponse<FoldAnswerListResponse>> foldAnswerList(@Url String url, @FieldMap Map<String, String> params);

    @GET
    Call<SimpleApiResponse<AnswerDetailData>> answerDetailContent(@Url String url, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<SimpleApiResponse<AnswerInformation>> answerDetailInfo(@Url String url, @FieldMap Map<String, String> params);

    /**
     * The body is Void, so only success or error is reported.
     */
    @FormUrlEncoded
    @POST
    Call<SimpleApiResponse<Void>> postFormUrl(@Url String url, @FieldMap Map<String, String> params);

    @POST
    Call<ImageUploadResponse> imageUpload(@Url String url, @Body MultipartBody body);
}
