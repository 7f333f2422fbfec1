/*
 * Sends account profile changes to the server and reports the results through RxJava.
 * updateNewsletter subscribes itself: it runs the POST on a background scheduler and calls the
 * callback on the main thread. The static methods return observables with no scheduler set, which
 * the caller must subscribe to. In uploadAvatar, compressImage writes a JPEG at quality 70 to one
 * fixed cache file, which each call overwrites. The file is then uploaded, parseUploadResponse
 * extracts the returned uri, and a profile update sends that uri. saveProfile posts only the name,
 * plus a description for fake-registered accounts. On every path, success means the response JSON
 * has a "message" equal to "success".
 */
package com.ss.android.application.social.account.business.auth;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ss.android.application.social.account.R;
import com.ss.android.application.social.account.network.api.AccountApi;
import com.ss.android.application.social.account.network.api.AccountUrls;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;

public class AccountActions {
    /**
     * 更新邮件订阅设置，结果通过回调返回.
     */
    public void updateNewsletter(final Context context, final boolean newsletter,
                                 final ResultCallback2 callback) {
        // The background work and its error strings use the application context rather than the
        // caller's context.
        final Context appContext = context.getApplicationContext();
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // 判断是否有网络
                if (!NetworkUtils.isNetworkAvailable(appContext)) {
                    // With no network the callback gets false and this localized message, because
                    // onError passes e.getMessage() through.
                    subscriber.onError(new RuntimeException(appContext.getString(R.string
                            .ss_error_no_connections)));
                    subscriber.onCompleted();
                    return;
                }

                String updateUrl = AccountUrls.getInstance().getProfileUpdateUrl();
                // The body is built by hand, so true gives {"newsletter_subscription": 1} and
                // false gives 0.
                String body = "{\"newsletter_subscription\": " + (newsletter ? 1 : 0) + "}";
                boolean isErr;
                String responseString = null;
                // Any exception from post leaves responseString null, which the next check treats
                // as an error.
                try {
                    responseString = AccountApi.getInstance().post(updateUrl, body);
                } catch (Exception e) {
                    // ignore
                }

                isErr = TextUtils.isEmpty(responseString);
                if (!isErr) {
                    try {
                        JSONObject jObj = new JSONObject(responseString);
                        // A missing "message" key yields "", so only an exact "success" counts as
                        // success.
                        isErr = !"success".equals(jObj.optString("message"));

                        if (!isErr) {
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isErr = true;
                    }
                }

                // An empty response, a different message and unparseable JSON all end here with
                // the same server-error message.
                if (isErr) {
                    subscriber.onError(new RuntimeException(appContext.getString(R.string
                            .ss_error_server_error)));
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(ThreadPoolUtils.getBackgroundScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        onSuccess(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The callback receives the newsletter value that was requested, not a
                        // value read back from the server.
                        callback.onFinished(newsletter, false, e.getMessage());
                    }

                    @Override
                    public void onCompleted() {
                    }

                    // Reports the requested newsletter value and ignores the emitted Boolean.
                    public void onSuccess(Boolean success) {
                        callback.onFinished(newsletter, true, null);
                    }
                });
    }

    /**
     * Receives the requested setting, whether the update succeeded, and the error message on
     * failure (null on success).
     */
    public interface ResultCallback2 {
        void onFinished(boolean newsletter, boolean isSuccess, String errMsg);
    }

    /**
     * Decodes the file at full size and re-encodes it as JPEG at quality 70 into the file from
     * getUploadFile, then emits that file's absolute path. It emits null if decoding, compression
     * or writing fails. The work runs on whatever thread subscribes.
     */
    public static Observable<String> compressImage(final String filePath, final Activity activity) {
        return Observable.just(filePath)
                .map(new Func1<String, String>() {

                    @Override
                    public String call(String filePath) {
                        Bitmap compedBitmap = BitmapFactory.decodeFile(filePath);
                        if (compedBitmap == null)
                            return null;
                        File compedFile = getUploadFile(activity);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(compedFile);//覆盖上次压缩的结果
                            if (!compedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos))
                                return null;
                            fos.flush();
                            fos.close();
                            return compedFile.getAbsolutePath();
                        } catch (IOException e) {
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {

                                }
                            }
                        }
                        // Reached only after an IOException during writing.
                        return null;
                    }
                });
    }

    /**
     * Chains compression, image upload and a profile update carrying the returned uri, emitting
     * one UploadResult. Any earlier failure becomes success false instead of an error.
     */
    public static Observable<UploadResult> uploadAvatar(final boolean isFakeRegistered, final String avatarPath,
                                                        final String name, final Activity activity) {
        return compressImage(avatarPath, activity)
                .map(new Func1<String, UploadResult>() {
                    @Override
                    public UploadResult call(String localPath) {
                        // A null path from compressImage ends here with null, which the next step
                        // turns into a failed result.
                        if (activity == null || localPath == null)
                            return null;

                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                            ToastUtils.show(activity.getResources().getString(R.string.ss_error_no_connections), 0);
                            return null;
                        }
                        String responseString = null;
                        try {
                            responseString = AccountApi.getInstance().uploadFile(AccountUrls.getInstance().getImageUploadUrl(),
                                    "image", "image/*", new File(localPath));
                        } catch (Exception e) {
                            ToastUtils.show(activity.getResources().getString(R.string.ss_error_connect_timeout), 0);
                        }

                        //解析返回数据
                        return parseUploadResponse(responseString);
                    }
                }).map(new Func1<UploadResult, UploadResult>() {

                    @Override
                    public UploadResult call(UploadResult result) {
                        JSONObject body = new JSONObject();
                        // Nothing was uploaded or no uri came back, so no profile update is sent.
                        // Callers get success false.
                        if (result == null || TextUtils.isEmpty(result.uri)) {
                            result = new UploadResult();
                            result.success = false;
                            return result;
                        }

                        JSONObject responseObj = null;
                        try {
                            body.put("name", name);
                            body.put("avatar_uri", result.uri);
                            // Fake-registered accounts post to a separate URL. The body is, for
                            // example, {"name":"Ann","avatar_uri":"<uri from upload>"}.
                            String responseString = AccountApi.getInstance().post(isFakeRegistered ? AccountUrls.getInstance().getFakeProfileUpdateUrl() :
                                    AccountUrls.getInstance().getProfileUpdateUrl(), body.toString());
                            // If the post or the JSON parse throws, responseObj stays null, so
                            // success remains false while uri and thumbUrl are kept.
                            responseObj = new JSONObject(responseString);
                        } catch (Exception e) {
                            if (activity != null) {
                                ToastUtils.show(activity.getResources().getString(R.string.ss_error_connect_timeout), 0);
                            }
                        }

                        if (responseObj != null) {
                            // opt returns an Object, so only a string value "success" makes this
                            // true.
                            result.success = "success".equals(responseObj.opt("message"));
                        }
                        return result;
                    }
                });

    }

    /**
     * Returns the same cacheDir/images/upload.JPEG path on every call, so compressions share and
     * overwrite one file. mkdirs is harmless when the folder already exists.
     */
    private static File getUploadFile(Activity activity) {
        // 创建压缩的路径和文件
        String compedFolderPath = activity.getCacheDir() +
                "/images/";
        File compedFolder = new File(compedFolderPath);
        compedFolder.mkdirs();
        return new File(compedFolder, "upload.JPEG");
    }

    /**
     * Expects {"data":{"uri":...,"thumb_url_list":[{"url":...},...]}} and keeps only the first
     * thumbnail url. A missing key or an empty list throws JSONException before either field is
     * set. The result then keeps a null uri, which uploadAvatar reports as failure.
     */
    private static UploadResult parseUploadResponse(String responseStr) {
        UploadResult result = new UploadResult();
        if (responseStr == null)
            return result;
        try {
            JSONObject jSon = new JSONObject(responseStr);
            JSONObject imageObject = jSon.getJSONObject("data");
            JSONArray imgUrlList = imageObject.getJSONArray("thumb_url_list");
            JSONObject imgJSonObject = (JSONObject) imgUrlList.get(0);
            String imgUrl = imgJSonObject.optString("url");
            String imgUri = imageObject.optString("uri");
            result.thumbUrl = imgUrl;
            result.uri = imgUri;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts the name, and for fake-registered accounts also a description set to avatarUrl or "".
     * It emits an UploadResult with only success set. activity must be non-null, because its
     * application context is read when this method is called.
     */
    public static Observable<UploadResult> saveProfile(final boolean isFakeRegistered, final String name,
                                                       final String avatarUrl, final Activity activity) {
        final Context appContext = activity.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<UploadResult>() {
            @Override
            public void call(Subscriber<? super UploadResult> subscriber) {
                JSONObject body = new JSONObject();
                if (appContext == null)
                    return;

                // 判断是否有网络
                if (!NetworkUtils.isNetworkAvailable(appContext)) {
                    subscriber.onError(new RuntimeException(appContext.getString(R.string.ss_error_no_connections)));
                    subscriber.onCompleted();
                    return;
                }

                try {
                    body.put("name", name);
                    if (isFakeRegistered) {
                        body.put("description", StringUtils.isEmpty(avatarUrl) ? "" : avatarUrl);
                    }
                } catch (JSONException e) {
                    subscriber.onError(e);
                    subscriber.onCompleted();
                }

                JSONObject responseObj = null;
                try {
                    String responseString = AccountApi.getInstance().post(isFakeRegistered ? AccountUrls.getInstance().getFakeProfileUpdateUrl() :
                            AccountUrls.getInstance().getProfileUpdateUrl(), body.toString());
                    responseObj = new JSONObject(responseString);
                } catch (Exception e) {
                    // A failed post or an unparseable response both surface as the connect-timeout
                    // message.
                    subscriber.onError(new RuntimeException(appContext.getResources().getString(R.string.ss_error_connect_timeout)));
                    subscriber.onCompleted();
                    return;
                }
                UploadResult result = new UploadResult();

                // A missing or different message is emitted as success false through onNext, not
                // as an error.
                result.success = responseObj.optString("message").equals("success");
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * success defaults to false. uri is the value the upload returned and is later sent as
     * avatar_uri. thumbUrl is the first thumbnail url.
     */
    public static class UploadResult {
        public boolean success;
        public String uri;
        public String thumbUrl;
    }
}
