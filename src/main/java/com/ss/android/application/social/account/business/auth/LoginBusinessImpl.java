/*
 * Implements LoginDispatcher by starting a separate worker for each request: platform login and
 * user-info refresh each run on a new UserInfoThread, email binding on a new EmailBindView, and
 * session verification goes through the account SDK's AccountService. Before verifying,
 * ensureSdkInitialized lazily sets up AccountSdk with an AppHost whose host name is parsed from a
 * URL built by AccountApi, and whose NetworkAdapter sends every SDK GET and POST through
 * AccountApi. The SDK therefore shares AccountApi's transport, and HTTP failures are turned into
 * the SDK's numeric error codes by checkResponseException.
 */
package com.ss.android.application.social.account.business.auth;

import android.content.Context;

import com.bytedance.sdk.account.NetworkAdapter;
import com.bytedance.sdk.account.api.callback.ApiCallback;
import com.bytedance.sdk.account.api.callback.ApiResponse;
import com.bytedance.sdk.account.impl.AccountService;
import com.google.gson.Gson;
import com.ss.android.AppHost;
import com.ss.android.account.AccountSdk;
import com.ss.android.application.social.account.business.profile.listener.BindCallback;
import com.ss.android.application.social.account.business.profile.listener.ProgressListener;
import com.ss.android.application.social.account.client.email.view.EmailBindView;
import com.ss.android.application.social.account.network.api.AccountApi;
import com.ss.android.framework.statistic.params.EventParams;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.BasicNameValuePair;

public class LoginBusinessImpl implements LoginDispatcher {

    @Override
    public void startPlatformLogin(final Context context, final EventParams loginStatistic, final int requestCode,
                                   final String platform, final String accessToken,
                                   final String accessTokenSecret, final String expiresIn,
                                   final String uid, final int newPlatformCode,
                                   final String type, final int subscribeNewsletter, final String code,
                                   final ProgressListener listener) {
        // Uses UserInfoThread's token constructor, which logs in or links the platform with the
        // given credentials; the outcome reaches the listener from that thread's run().
        new UserInfoThread(context, loginStatistic, requestCode, platform, accessToken,
                accessTokenSecret, expiresIn, uid, newPlatformCode, type, subscribeNewsletter, code, listener).start();
    }

    @Override
    public void startEmailBinding(final Context context, final String email, final String code,
                                  EmailBindView.EmailBindListener listener, final ProgressListener userInfoListener) {
        // A new EmailBindView is created and started for each request and no reference is kept, so
        // the caller learns the outcome only through the two listeners passed in.
        new EmailBindView(context, email, code, listener, userInfoListener).start();
    }

    @Override
    public void fetchUserInfo(final Context context, final String platform, final int requestCode, final int newPlatformCode,
                              final Boolean newUser, final ProgressListener listener) {
        // Uses UserInfoThread's refresh constructor, which sends no token data and only reloads
        // the profile; newUser may be null.
        new UserInfoThread(context, platform, requestCode, newPlatformCode, newUser, listener).start();
    }

    @Override
    public void verifyAccountSession(Context context, String ticket, final BindCallback callback) {
        // Runs before AccountService is obtained so that AccountSdk has already been set up with
        // this module's host and network adapter.
        ensureSdkInitialized(context);
        AccountService accountService = AccountService.getInstance(context);
        accountService.verifySession(ticket, new ApiCallback<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                // A null response drops the result: neither callback method runs, so a caller
                // waiting on it gets no signal. Otherwise success maps to onSuccess and failure
                // passes the SDK's error code and message to onFailure.
                if (callback != null && response != null) {
                    if (response.success) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(response.errorCode, response.errorMessage);
                    }
                }
            }
        });
    }

    /**
     * Initializes AccountSdk only when getInstance reports no instance, either by returning null
     * or by throwing IllegalStateException; an existing instance is left as it is, so repeated
     * calls do no extra work.
     */
    public static void ensureSdkInitialized(Context context) {
        try {
            if (AccountSdk.getInstance() == null) {
                initSdk(context);
            }
        } catch (IllegalStateException e) {
            initSdk(context);
        }
    }

    private static void initSdk(final Context context) {
        // The host object keeps the given context but hands the SDK only that context's
        // application context.
        AccountSdk.init(new AppHost() {
            @Override
            public String getHost() {
                // Derives the host by asking AccountApi to build a URL and parsing it with
                // java.net.URI; if parsing throws, the exception is printed and the initial value
                // is returned.
                URI uri = null;
                String hostName = "";
                try {
                    uri = new URI(AccountApi.getInstance().buildUrl(hostName));
                    if (uri != null) {
                        hostName = uri.getHost();
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return hostName;
            }

            @Override
            public Context getApplicationContext() {
                return context.getApplicationContext();
            }

            @Override
            public NetworkAdapter getNetworkAdapter() {
                return new NetworkAdapter() {
                    @Override
                    public String executeGet(int method, String url) throws Exception {
                        // GET requests go straight to AccountApi with the full URL.
                        return AccountApi.getInstance().get(url);
                    }

                    @Override
                    public String executePost(int method, String url, Map<String, String> params) throws Exception {
                        // Each map entry is copied into a NameValuePair and the list is serialized
                        // with Gson, so AccountApi receives a JSON string rather than a form body;
                        // the order follows the map's own iteration order.
                        List<NameValuePair> keyValues = new ArrayList<>();
                        for(Map.Entry<String, String> entry : params.entrySet()) {
                            keyValues.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                        }
                        Gson gson = new Gson();
                        String paramJson = gson.toJson(keyValues);
                        return AccountApi.getInstance().post(url, paramJson);
                    }

                    @Override
                    public int checkResponseException(Context context, Throwable throwable) {
                        // An HttpResponseException with status 503 gives -19, any other HTTP
                        // status such as 404 gives -16, and every other throwable gives 0.
                        int error = 0;
                        if(throwable instanceof HttpResponseException) {
                            HttpResponseException ex = (HttpResponseException) throwable;
                            if(ex.getStatusCode() == 503) {
                                error = -19;
                            } else {
                                error = -16;
                            }
                        }
                        return error;
                    }
                };
            }
        });
    }
}
