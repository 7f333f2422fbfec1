package com.ss.android.framework.retrofit;

import android.text.TextUtils;
import android.webkit.CookieManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's plain http client: GET and POST that return the response text. Unless a method says
 * "Direct", the app's common params are added to the url, and every request carries the app's
 * headers (user agent, device). An unsuccessful http status throws.
 */
public class HttpClient extends BaseApiClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile HttpClient instance;

    protected final OkHttpClient okHttpClient;

    protected HttpClient() {
        okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(deviceFingerprintInterceptor)
            .addInterceptor(headerInterceptor)
            .addInterceptor(mockInterceptor)
            .cookieJar(WEB_VIEW_COOKIES)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();
    }

    /** As the maker's network library does, the cookies are shared with the web view's (CookieManager). */
    private static final CookieJar WEB_VIEW_COOKIES = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            for (Cookie cookie : cookies) {
                CookieManager.getInstance().setCookie(url.toString(), cookie.toString());
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            String header = CookieManager.getInstance().getCookie(url.toString());
            for (String pair : TextUtils.isEmpty(header) ? new String[0] : header.split(";")) {
                Cookie cookie = Cookie.parse(url, pair.trim());
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
            return cookies;
        }
    };

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public String get(String url) throws Exception {
        return getWithCommonParams(url, null);
    }

    /** With withCommonParams false the url is sent as it is. */
    public String get(String url, boolean withCommonParams) throws Exception {
        return withCommonParams ? getWithCommonParams(url, null) : getDirect(url, null);
    }

    public String get(String url, Map<String, String> headers) throws Exception {
        return getWithCommonParams(url, headers);
    }

    /**
     * A GET that also sends statistics JSON, in the "X-SS-Stats" header, with the given headers.
     * The cookie list of the TTNet path is not used here.
     */
    public String get(String url, String statisticsJson, List<?> cookies, Map<String, String> headers)
        throws Exception {
        Request.Builder builder = new Request.Builder().url(withCommonParams(url));
        addHeaders(builder, headers);
        if (!TextUtils.isEmpty(statisticsJson)) {
            builder.header("X-SS-Stats", statisticsJson);
        }
        return execute(builder.get().build());
    }

    public String getWithCommonParams(String url, Map<String, String> headers) throws Exception {
        return getDirect(withCommonParams(url), headers);
    }

    public String getDirect(String url, Map<String, String> headers) throws Exception {
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, headers);
        return execute(builder.get().build());
    }

    /** Posts the text as JSON. */
    public String post(String url, String body) throws Exception {
        return postWithCommonParams(url, body, null);
    }

    public String post(String url, String body, Map<String, String> headers) throws Exception {
        return postWithCommonParams(url, body, headers);
    }

    /** Posts the params as a form. */
    public String post(String url, Map<String, String> params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return execute(new Request.Builder().url(withCommonParams(url)).post(form.build()).build());
    }

    public String postWithCommonParams(String url, String body, Map<String, String> headers) throws Exception {
        return postDirect(withCommonParams(url), body, headers);
    }

    public String postDirect(String url, String body, Map<String, String> headers) throws Exception {
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, headers);
        RequestBody requestBody = RequestBody.create(JSON, body == null ? "" : body);
        return execute(builder.post(requestBody).build());
    }

    /**
     * Posts a multipart form: the params as text parts and the file (when it exists) as the part
     * named fileField, "image" when that is null.
     */
    public String postMultipart(String url, File file, String fileField, Map<String, String> params)
        throws Exception {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        if (file != null && file.isFile()) {
            multipart.addFormDataPart(fileField == null ? "image" : fileField, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return execute(new Request.Builder().url(withCommonParams(url)).post(multipart.build()).build());
    }

    /** Uploads the file as the one part of a multipart form and returns the response text. */
    public String upload(String url, String name, String mimeType, File file) throws Exception {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse(mimeType), file))
            .build();
        return execute(new Request.Builder().url(withCommonParams(url)).post(body).build());
    }

    /** The same as upload: the file as the part named name, with the given mime type. */
    public String postFile(String url, String name, String mimeType, File file) throws Exception {
        return upload(url, name, mimeType, file);
    }

    protected String withCommonParams(String url) {
        return addCommonParams(url);
    }

    private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
    }

    protected String execute(Request request) throws IOException {
        try (Response response = okHttpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("http " + response.code() + " for " + request.url());
            }
            ResponseBody body = response.body();
            return body == null ? null : body.string();
        }
    }
}
