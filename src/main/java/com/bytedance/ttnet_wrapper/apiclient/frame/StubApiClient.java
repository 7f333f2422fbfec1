/*
 * A placeholder HttpApiClient that reports itself unavailable and refuses every request.
 * isAvailable returns false. Each request method throws an unchecked RuntimeException with the
 * message "Not Implemented" rather than the IOException its signature declares, so a caller
 * catching only IOException will not intercept it. No fields are kept.
 */
package com.bytedance.ttnet_wrapper.apiclient.frame;

import com.bytedance.retrofit2.a.b_2;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class StubApiClient implements HttpApiClient {
    @Override
    public boolean isAvailable() {
        // Returns false where RetrofitApiClient returns true, so availability can be checked
        // before calling any request method.
        return false;
    }

    @Override
    public String doGet2(String url, Map<String, String> headers, List<b_2> priorHeaders, List<Headers> outHeaders) throws IOException {
        // The same throw is repeated in all nine request methods, and none of them reads its
        // arguments.
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public String doPost2(String url, String jsonString, Map<String, String> headers, List<b_2> priorHeaders) throws IOException {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public String doPostWithHeaders(String url, String jsonString, Map<String, String> headers, List<b_2> priorHeaders, Map<String, String> needResHeaders) throws IOException {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public String doPostBytes(String url, byte[] bytes, Map<String, String> headers, List<b_2> priorHeaders) throws IOException {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public String doPostForm2(String url, Map<String, String> fields) throws IOException {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public String doPostImage(String url, Map<String, String> headers, File imageFile, byte[] imageBytes) throws IOException {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public String doThirdPartyGet(String url, List<b_2> priorHeaders) throws IOException {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public String doThirdPartyPost(String url, String jsonString, List<b_2> priorHeaders) throws IOException {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public void doThirdPartyHead(String url) throws IOException {
        throw new RuntimeException("Not Implemented");
    }
}
