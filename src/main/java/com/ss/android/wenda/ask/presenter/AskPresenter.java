/*
 * Validates a question title and publishes or edits the question after uploading its images.
 * uploadImagesAndPost builds one RxJava chain on the io scheduler: each picked Image is compressed
 * and uploaded unless it already has a remote uri, the resulting uris are joined with commas, and
 * that list is posted through createPostObservable. The view gets the result on the main thread
 * through onPostSuccess or onPostError. The title checks read titleLength, which changes only when
 * updateTitleLength reads the view's current title, so that call must come before checkTitleLength
 * or isTitleValid.
 */
package com.ss.android.wenda.ask.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.common.utility.io.FileUtils;
import com.bytedance.retrofit2.HttpCall;
import com.bytedance.retrofit2.HttpResponse;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.framework.image.Image;
import com.ss.android.framework.retrofit.RetrofitConfig;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.wenda.ask.upload.ImageUploader;
import com.ss.android.wenda.ask.view.PostQuestionView;
import com.ss.android.wenda.common.mvp.presenter.BasePresenter;
import com.ss.android.wenda.editor.image.ImageCompressor;
import com.ss.android.wenda.network.ITTNetWendaApi;
import com.ss.android.wenda.network.IWendaApi;
import com.ss.android.wenda.network.ServiceFactory;
import com.ss.android.wenda.network.WendaApiError;
import com.ss.android.wenda.response.PostQuestionResponse;
import com.ss.android.wenda.response.SimpleApiResponse;
import com.ss.android.wenda.utils.WendaSettings;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.functions.Func1;

public class AskPresenter extends BasePresenter<PostQuestionView> {

    private static final String TAG = "a";
    private int titleLength;
    /**
     * Both limits are read from WendaSettings once, when the presenter is created.
     */
    private final int maxTitleLength = WendaSettings.getInstance().getAskMaxWords();
    private final int minTitleLength = WendaSettings.getInstance().getAskMinWords();

    public AskPresenter(Context context) {
        super(context);
    }

    /**
     * Uses the same range as isTitleValid but also shows a toast naming the limit that was
     * crossed; the lower bound is checked first.
     */
    public boolean checkTitleLength() {
        if (titleLength < minTitleLength) {
            ToastUtils.showText(String.format(getContext().getString(R.string.tiwen_title_min_num_hint),
                                minTitleLength),
                                Toast.LENGTH_SHORT);
            return false;
        }

        if (titleLength > maxTitleLength) {
            ToastUtils.showText(String.format(getContext().getString(R.string.tiwen_title_max_num_hint),
                            maxTitleLength),
                            Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Silent variant of checkTitleLength; both bounds are inclusive.
     */
    public boolean isTitleValid() {
        return titleLength >= minTitleLength && titleLength <= maxTitleLength;
    }

    public void updateTitleLength() {
        // Example: "Why?" has length 4 and is counted as 3; the test is contains, so one character
        // is subtracted whatever the number of question marks.
        String title = getView().getTitle();
        // a question mark in the title is not counted
        titleLength = title.contains("?") ? title.length() - 1 : title.length();
    }

    /**
     * Passes a null qid, so createPostObservable takes the new-question endpoint.
     */
    public void publish(final String apiParam) {
        uploadImagesAndPost(null, apiParam);
    }

    public void uploadImagesAndPost(final String qid, final String apiParam) {
        // When no images are picked, one new Image is emitted instead, because reduce without a
        // seed fails on an empty stream; the chain therefore still reaches the post step.
        addSubscription(
                Observable.from(getView()
                        .getImages())
                        .switchIfEmpty(Observable.just(new Image()))
                        .subscribeOn(ThreadPoolUtils.ioScheduler())
                        .map(new Func1()
                {
                    @Override
                    public Object call(Object o)
                    {
                        Image image = (Image) o;
                        return compressAndUpload(image);
                    }

                    public String compressAndUpload(Image image)
                    {
                        // An image that already carries a remote uri is not uploaded again; that
                        // uri is passed on as it is.
                        if (!TextUtils.isEmpty(image.uri)) {
                            return image.uri;
                        }

                        String uri = image.local_uri;

                        Logger.debug(TAG, "compress:" + uri);
                        // A null from compressImage, which comes from an empty path or a missing
                        // file, makes uploadImage return null as well.
                        uri = compressImage(uri);

                        Logger.debug(TAG, "compressed:" + uri);
                        uri = ImageUploader.uploadImage(uri);
                        Logger.debug(TAG, "upload:" + uri);

                        // Only a successful upload is stored on the image and reported through
                        // onImageSelected; a failed one still emits its null or empty uri
                        // downstream.
                        if (!TextUtils.isEmpty(uri))
                        {
                            image.uri = uri;
                            getView().onImageSelected(image);
                        }
                        return uri;
                    }

                })
                        // joins the uploaded image uris with commas
                        .reduce(new Func2<String, String, String>()
                        {
                            @Override
                            public String call(String joined, String imageUri)
                            {
                                // Empty uris are not appended. Example: "u1", "u2", "u3" give
                                // "u1,u2" and then "u1,u2,u3"; reduce starts from the first uri as
                                // it was emitted.
                                if (!TextUtils.isEmpty(imageUri))
                                {
                                    joined = (new StringBuffer(joined)).append(",").append(imageUri).toString();
                                    return joined;
                                }
                                return joined;
                            }
                        })
                        .last()
                        .flatMap(new Func1()
                {
                    @Override
                    public Object call(Object o)
                    {
                        // Receives the single joined string that reduce and last produce.
                        String uri = (String) o;
                        return postWithImages(uri);
                    }

                    public Observable<PostQuestionResponse> postWithImages(String strImgList)
                    {
                        Logger.debug(TAG, "flatMap:" + strImgList);
                        return createPostObservable(qid, strImgList, apiParam);
                    }

                })
                        .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber()
                                {
                                    @Override
                                    public void onCompleted()
                                    {
                                        Logger.debug(TAG, "onCompleted!");
                                    }

                                    @Override
                                    public void onError(Throwable throwable)
                                    {
                                        // An error from any step, whether upload, the image count
                                        // check or the request, ends here and is passed to the
                                        // view on the main thread.
                                        Logger.error(TAG, "onError:" + throwable.getMessage());
                                        getView().onPostError(throwable);
                                    }

                                    @Override
                                    public void onNext(Object obj)
                                    {
                                        // Receives the response data that createPostObservable
                                        // emits when the post succeeds.
                                        PostQuestionResponse response = (PostQuestionResponse) obj;
                                        deliverResponse(response);
                                    }

                                    public void deliverResponse(PostQuestionResponse response)
                                    {
                                        Logger.debug(TAG, "onNext:");
                                        getView().onPostSuccess(response);
                                    }
                                })
        );


    }

    /**
     * Wraps one blocking request in an Observable that runs on the subscribing thread, here the io
     * thread the upstream chain uses. On success it emits the response data and completes.
     * Otherwise it calls onError with a plain Exception when the body is missing, a WendaApiError
     * carrying err_no and err_tips when the server reports failure, or the exception that was
     * thrown.
     */
    private Observable<PostQuestionResponse> createPostObservable(final String qid,
                                                                     final String picList,
                                                                     final String apiParam)
    {
        return Observable.create(new Observable.OnSubscribe()
        {
            @Override
            public void call(Object obj)
            {
                Subscriber < ? super PostQuestionResponse > subscriber =
                        (Subscriber)obj;
                subscribePost(subscriber);
            }

            public void subscribePost(Subscriber < ? super PostQuestionResponse > subscriber)
            {
                Logger.debug(TAG, "createPostQuestionObservable");
                int imgs = 0;
                if (picList != null)
                {
                    // Example: "u1,u2" splits into 2 entries, which must equal the view's 2
                    // images; any other count aborts the post with an error.
                    imgs = TextUtils.split(picList, ",").length;
                }
                // every picked image must have been uploaded
                if (getView().getImages().size() != imgs)
                {
                    subscriber.onError(new Exception());
                    return;
                }
                String url = null;
                Map<String, String> params = new HashMap<String, String>();
                // An empty qid posts a new question; a non-empty qid edits that question and is
                // also sent as the qid parameter.
                if (TextUtils.isEmpty(qid))
                {
                    url = "/buzzqa/v1/commit/postquestion/";
                } else {
                    url = "/buzzqa/v1/commit/editquestion/";
                    params.put("qid", qid);
                }

                params.put("title", getView().getTitle());
                params.put("content", getView().getContent());
                if (!TextUtils.isEmpty(picList)) {
                    params.put("pic_list", picList);
                }
                String valThird;
                if (getView().isAnonymous())
                {
                    valThird = "1";
                } else {
                    valThird = "0";
                }
                params.put("is_anonymous_ask", valThird);
                if (!TextUtils.isEmpty(apiParam))
                {
                    params.put("api_param", apiParam);
                }
                // Client type 1 sends the request through the TT network service; any other type
                // uses the plain Retrofit IWendaApi. Both branches apply the same body and success
                // checks.
                if (RetrofitConfig.getClientType() == 1)
                {
                    ITTNetWendaApi wendaApiTT = ServiceFactory
                            .createTtService(ApiEndpoints.httpsIUrl,
                                            ITTNetWendaApi.class);
                    HttpCall<SimpleApiResponse<PostQuestionResponse>> apiCall =
                            wendaApiTT.postQuestion(url, params);
                    try
                    {
                        HttpResponse<SimpleApiResponse<PostQuestionResponse>> respM = apiCall.execute();
                        if (respM == null || respM.body() == null)
                        {
                            subscriber.onError(new Exception());
                            return;
                        }
                        if (!((SimpleApiResponse) respM.body()).isSuccess())
                        {
                            subscriber.onError(new WendaApiError(((SimpleApiResponse)respM.body()).err_no,
                                                                ((SimpleApiResponse)respM.body()).err_tips));
                            return;
                        }
                        ((Subscriber) subscriber).onNext(((SimpleApiResponse) respM.body()).data);
                        subscriber.onCompleted();
                    } catch(Exception ex) {
                        // This branch passes any Exception on to onError.
                        Logger.error(TAG, ex.getMessage());
                        subscriber.onError(ex);
                    }
                } else {
                    IWendaApi wendaApiHttp =
                            ServiceFactory.createService(ApiEndpoints.httpsIUrl, IWendaApi.class);
                    Call<SimpleApiResponse<PostQuestionResponse>> postCall =
                            wendaApiHttp.postQuestion(url, params);
                    Response<SimpleApiResponse<PostQuestionResponse>> response = null;
                    try {
                        response = postCall.execute();
                        if (response == null || response.body() == null) {
                            subscriber.onError(new Exception());
                            return;
                        }
                        if (!((SimpleApiResponse) response.body()).isSuccess())
                        {
                            subscriber.onError(new WendaApiError(((SimpleApiResponse) response.body()).err_no,
                                    ((SimpleApiResponse) response.body()).err_tips));
                            return;
                        }
                        ((Subscriber) subscriber).onNext(((SimpleApiResponse) response.body()).data);
                        subscriber.onCompleted();
                    } catch(IOException ex) {
                        // This branch catches only IOException before passing it on.
                        Logger.error(TAG, ex.getMessage());
                        subscriber.onError(ex);
                    }

                }

            }
        });
    }

    /**
     * Returns null for an empty path or a missing file. Files that FileUtils reports as already
     * compressed are kept; others go through ImageCompressor, and its result replaces the path
     * only when it is non-null. Any throwable is swallowed and the path as passed in is returned.
     */
    public String compressImage(String path)
    {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        try {
            File f = new File(path);
            if (!f.exists())
            {
                return null;
            }
            File newFile = null;
            if (FileUtils.isCompressed(f) == false)
            {
                newFile = ImageCompressor.compressImage(f.getAbsolutePath(), 3.0F);
            }
            if (newFile != null)
            {
                f = newFile;
            }
            path = f.getAbsolutePath();
        } catch (Throwable throwable) {
        }
        return path;
    }

}
