/*
 * Declares the HTTP operations an ApiClient exposes: JSON, form, multipart and raw-byte posts and
 * GETs to the app's own services, some of which hand back response headers, plus GET, POST and
 * HEAD to third-party hosts. Each returns the response body as a String, except the HEAD call, and
 * any of them may throw Exception.
 */
package com.bytedance.ttnet_wrapper.apiclient.frame;

import com.bytedance.retrofit2.a.b_2;
import com.bytedance.ttnet_wrapper.apiclient.ApiClient;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public interface HttpApiClient extends ApiClient {
    String doThirdPartyPost(String url, String jsonString, List<b_2> priorHeaders) throws Exception;

    String doPost2(String url, String jsonString, Map<String, String> headers, List<b_2> priorHeaders) throws Exception;

    String doPostWithHeaders(String url, String jsonString, Map<String, String> headers, List<b_2> priorHeaders, Map<String, String> needResHeaders) throws Exception;

    String doThirdPartyGet(String url, List<b_2> priorHeaders) throws Exception;

    String doPostForm2(String url, Map<String, String> fields) throws Exception;

    String doPostImage(String url, Map<String, String> headers, File imageFile, byte[] imageBytes) throws Exception;

    /**
     * When outHeaders is non-null, it receives one Headers object built from the response headers.
     * A null headers map is accepted.
     */
    String doGet2(String url, Map<String, String> headers, List<b_2> priorHeaders, List<Headers> outHeaders) throws Exception;

    String doPostBytes(String url, byte[] bytes, Map<String, String> headers, List<b_2> priorHeaders) throws Exception;

    void doThirdPartyHead(String url) throws Exception;
}
