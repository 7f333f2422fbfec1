/*
 * Carries out HttpApiClient requests through retrofit service interfaces obtained from the
 * ApiServiceProvider given at construction. The request methods share one path. h.a splits the URL
 * into a host and a path. The host selects a service from createService for own endpoints or
 * createThirdPartyService for other hosts. The interface call is run with a(), and the response
 * wrapper goes to parseResponse, which returns the body or throws HttpResponseException. When the
 * static flag com.bytedance.ttnet.config.a_2.a is set, the own-endpoint methods rewrite "https" to
 * "http" in the host first, and the shared JsonParser turns JSON strings into request bodies.
 */
package com.bytedance.ttnet_wrapper.apiclient.frame;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.f;
import com.bytedance.frameworks.baselib.network.http.c.h;
import com.bytedance.retrofit2.a.b_2;
import com.bytedance.retrofit2.d.d;
import com.bytedance.retrofit2.d.e;
import com.bytedance.retrofit2.d.g;
import com.bytedance.retrofit2.t;
import com.bytedance.ttnet_wrapper.apiclient.ApiServiceProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrofitApiClient implements HttpApiClient {

    public static final String TAG = "c";

    /**
     * Reused by parseJsonObject for every JSON body sent through this instance.
     */
    protected JsonParser parser = new JsonParser();
    /**
     * Each request asks this provider for a service bound to that request's host.
     */
    private final ApiServiceProvider config;

    public RetrofitApiClient(ApiServiceProvider config) {
        f.b(TAG, "new instance: " + this);
        this.config = config;
    }

    @Override
    public boolean isAvailable() {
        // Always reports ready, where StubApiClient reports false.
        return true;
    }

    @Override
    public String doGet2(String url, Map<String, String> headers, List<b_2> priorHeaders, List<Headers> outHeaders) throws Exception {
        f.b(TAG, "doGet2: " + url);
        // A null headers map is replaced by an empty ordered map, so h.a and the service call
        // always receive a map.
        if (headers == null) {
            headers = new LinkedHashMap<String, String>();
        }

        // h.a receives both the URL and the headers map. The pair's first element becomes the
        // service host and its second becomes the request path.
        Pair<String, String> host2path = h.a(url, headers);
        String host = host2path.first;
        if (com.bytedance.ttnet.config.a_2.a) {
            host = host.replace("https", "http");
        }
        String path = host2path.second;

        IHttpInterfaceForTTNet iface = config.createService(host, IHttpInterfaceForTTNet.class);
        // The trailing true is passed on own-endpoint calls, and false on the third-party ones.
        t<String> response = iface.doGet(path, headers, priorHeaders, true).a();

        // Response headers are copied into an ordered map, so a name repeated in the response
        // keeps only its last value. One Headers object is appended to outHeaders per call.
        if (outHeaders != null) {
            Map<String, String> outHeaderMap = new LinkedHashMap<>();
            for (b_2 header : response.c()) {
                outHeaderMap.put(header.a(), header.b());
            }
            outHeaders.add(Headers.of(outHeaderMap));
        }

        // outHeaders is filled before parseResponse runs, so the caller gets the headers even when
        // an error status makes parseResponse throw.
        return parseResponse(url, response);
    }

    @Override
    public String doPost2(String url, String jsonString, Map<String, String> headers, List<b_2> priorHeaders) throws Exception {
        f.b(TAG, "doPost2: " + url);

        if (headers == null) {
            headers = new LinkedHashMap<String, String>();
        }

        Pair<String, String> host2path = h.a(url, headers);
        String host = host2path.first;
        String path = host2path.second;
        if (com.bytedance.ttnet.config.a_2.a) {
            host = host.replace("https", "http");
        }

        IHttpInterfaceForTTNet iface = config.createService(host, IHttpInterfaceForTTNet.class);
        // jsonString must parse to a JSON object, or parseJsonObject throws before any request is
        // sent.
        return parseResponse(url, iface.doPost(path, headers, parseJsonObject(jsonString), priorHeaders, true).a());
    }

    @Override
    public String doPostWithHeaders(String url, String jsonString, Map<String, String> headers, List<b_2> priorHeaders, Map<String, String> needResHeaders) throws Exception {
        f.b(TAG, "doPost2: " + url);

        if (headers == null) {
            headers = new LinkedHashMap<String, String>();
        }

        Pair<String, String> host2path = h.a(url, headers);
        String host = host2path.first;
        String path = host2path.second;
        if (com.bytedance.ttnet.config.a_2.a) {
            host = host.replace("https", "http");
        }

        IHttpInterfaceForTTNet iface = config.createService(host, IHttpInterfaceForTTNet.class);
        t<String> response = iface.doPost(path, headers, parseJsonObject(jsonString), priorHeaders, true).a();
        // Headers are copied only when the caller supplied a map and the response carries headers.
        // Null entries and empty names are skipped, and a repeated name overwrites the earlier
        // value in needResHeaders.
        if (needResHeaders != null && response.c() != null && !response.c().isEmpty()) {
            for (b_2 header : response.c()) {
                if (header == null || TextUtils.isEmpty(header.a())) {
                    continue;
                }
                needResHeaders.put(header.a(), header.b());
            }
        }
        // As in doGet2, needResHeaders is already filled if parseResponse then throws for an error
        // status.
        return parseResponse(url, response);
    }

    @Override
    public String doPostBytes(String url, byte[] bytes, Map<String, String> headers, List<b_2> priorHeaders) throws Exception {
        f.b(TAG, "doPost2: " + url);

        if (headers == null) {
            headers = new LinkedHashMap<String, String>();
        }

        Pair<String, String> host2path = h.a(url, headers);
        String host = host2path.first;
        String path = host2path.second;
        if (com.bytedance.ttnet.config.a_2.a) {
            host = host.replace("https", "http");
        }

        String contentType = null;
        // priorHeaders must be non-null here. The scan ignores case and the last Content-Type
        // entry wins, e.g. "content-type: text/plain" followed by "Content-Type:
        // application/octet-stream" yields the second. With no match, the body gets a null type.
        for (b_2 header : priorHeaders) {
            if (header.a().equalsIgnoreCase("Content-Type")) {
                contentType = header.b();
            }
        }

        d body = new d(contentType, bytes);

        IHttpInterfaceForTTNet iface = config.createService(host, IHttpInterfaceForTTNet.class);
        return parseResponse(url, iface.doPost(path, headers, body, priorHeaders, true).a());
    }

    @Override
    public String doPostForm2(String url, Map<String, String> fields) throws Exception {
        f.b(TAG, "doPostForm2: " + url);

        // Form posts start from a fresh header map and send no prior headers, so only the fields
        // map goes into the body.
        Map<String, String> headers = new LinkedHashMap<String, String>();
        Pair<String, String> host2path = h.a(url, headers);
        String host = host2path.first;
        if (com.bytedance.ttnet.config.a_2.a) {
            host = host.replace("https", "http");
        }
        String path = host2path.second;

        IHttpInterfaceForTTNet iface = config.createService(host, IHttpInterfaceForTTNet.class);
        return parseResponse(url, iface.doPostForm(path, headers, fields).a());
    }

    @Override
    public String doPostImage(String url, Map<String, String> headers, File imageFile, byte[] imageBytes) throws Exception {
        f.b(TAG, "doPostImageFile2: " + url);

        // headerParams is handed only to h.a. The caller's headers map becomes form parts below,
        // not HTTP headers.
        Map<String, String> headerParams = new LinkedHashMap<String, String>();
        Pair<String, String> host2path = h.a(url, headerParams);
        String host = host2path.first;
        if (com.bytedance.ttnet.config.a_2.a) {
            host = host.replace("https", "http");
        }
        String path = host2path.second;

        IHttpInterfaceForTTNet iface = config.createService(host, IHttpInterfaceForTTNet.class);
        // Each caller entry becomes a text part keyed by its name. The parts added next overwrite
        // any entry already named "image" or "fantasy_log".
        Map<String, g> postMap = toTypedOutput(headers);

        // A file that does not exist on disk is left out instead of failing the request.
        if (imageFile != null && imageFile.exists()) {
            postMap.put("image", new e(null, imageFile));
        }

        if (imageBytes != null) {
            postMap.put("fantasy_log", new d(null, imageBytes));
        }

        f.b(TAG, "url");
        return parseResponse(url, iface.doPostImage(path, postMap).a());
    }

    @Override
    public String doThirdPartyGet(String url, List<b_2> priorHeaders) throws Exception {
        f.b(TAG, "doThirdPartyGet: " + url);

        // Third-party GETs use createThirdPartyService, skip the https rewrite, and pass false
        // where own-endpoint calls pass true.
        Map<String, String> headers = new LinkedHashMap<String, String>();
        Pair<String, String> host2path = h.a(url, headers);
        String host = host2path.first;
        String path = host2path.second;

        IHttpInterfaceForTTNet iface = config.createThirdPartyService(host, IHttpInterfaceForTTNet.class);
        return parseResponse(url, iface.doGet(path, headers, priorHeaders, false).a());
    }

    @Override
    public String doThirdPartyPost(String url, String jsonString, List<b_2> priorHeaders) throws Exception {
        f.b(TAG, "doThirdPartyPost: " + url);

        Map<String, String> headers = new LinkedHashMap<String, String>();
        Pair<String, String> host2path = h.a(url, headers);
        String host = host2path.first;
        String path = host2path.second;
        IHttpInterfaceForTTNet iface = config.createThirdPartyService(host, IHttpInterfaceForTTNet.class);
        return parseResponse(url, iface.doPost(path, headers, parseJsonObject(jsonString), priorHeaders, false).a());
    }

    @Override
    public void doThirdPartyHead(String url) throws Exception {
        f.b(TAG, "doThirdPartyHead: " + url);

        Map<String, String> headers = new LinkedHashMap<String, String>();
        Pair<String, String> host2path = h.a(url, headers);
        String host = host2path.first;
        String path = url.substring(url.indexOf(host2path.second), url.length());

        IHttpInterfaceForTTNet iface = config.createThirdPartyService(host, IHttpInterfaceForTTNet.class);
        // The HEAD response is discarded without parseResponse, so an error status raises no
        // HttpResponseException here.
        iface.doHead(path, false).a();
    }

    public JsonObject parseJsonObject(String jsonString) {
        // Gson's getAsJsonObject throws IllegalStateException when the text parses to an array or
        // primitive, so callers must pass a JSON object.
        return parser.parse(jsonString).getAsJsonObject();
    }

    /**
     * Wraps every value in a retrofit2.d.h typed output, keeps insertion order, and logs each
     * pair. A null map throws NullPointerException.
     */
    public static Map<String, g> toTypedOutput(Map<String, String> headers) {
        Map<String, g> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            g output = new com.bytedance.retrofit2.d.h(entry.getValue());
            result.put(entry.getKey(), output);
            f.b(TAG, "toTypedOutput: " + entry.getKey() + ": " + entry.getValue());
        }
        return result;
    }

    private <T> T parseResponse(String url, t<T> response) throws Exception {
        // A successful response (d() true) returns its body unchanged. Otherwise the status from
        // b(), the headers and the body from e() are packed into the exception message.
        if (response.d()) {
            return response.e();
        } else {
            JSONObject headers = new JSONObject();
            List<b_2> resHeaders = response.c();
            if (resHeaders != null && resHeaders.size() > 0) {
                for (b_2 header : resHeaders) {
                    try {
                        // JSONObject.put replaces an existing name, so repeated headers show only
                        // their last value. A header whose put throws is printed and left out.
                        headers.put(header.a(), header.b());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // toString(2) indents the header JSON by two spaces. The message lines are URL,
            // status, headers, then body, and the same status is also the exception's status code.
            throw new HttpResponseException(response.b(), url + "\n" + response.b() + "\n" + headers.toString(2) + "\n" + response.e());
        }
    }
}
