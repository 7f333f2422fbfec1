/*
 * Uploads an answer's local images to the image endpoint, swaps the returned web URIs into the
 * answer content and posts it. upload stores the answer's fields, asks collectPendingUris which
 * images still need uploading, and starts one UploadTask thread for each pending path. Each task
 * reports back through the shared uploadCallback, which records successes in uriMapping and
 * failures in uploadedUris. Once the two together cover every image, the callback posts the
 * rewritten content and reports success to the UploadListener, or reports failure without posting.
 * startUpload runs the same task for one editor image whose result only goes to monitoring.
 * cancelAll marks the batch cancelled and cancels the running tasks.
 */
package com.ss.android.wenda.editor.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.common.utility.io.FileUtils;
import com.bytedance.retrofit2.mime.TypedFile;
import com.bytedance.retrofit2.mime.TypedString;
import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.framework.image.Image;
import com.ss.android.framework.retrofit.NetworkClientConfig;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.monitor.WendaMonitorHelper;
import com.ss.android.wenda.network.ApiCallback;
import com.ss.android.wenda.network.ITTNetWendaApi;
import com.ss.android.wenda.network.IWendaApi;
import com.ss.android.wenda.network.ServiceFactory;
import com.ss.android.wenda.network.WendaRequests;
import com.ss.android.wenda.response.ImageUploadResponse;
import com.ss.android.wenda.response.SimpleApiResponse;
import com.ss.android.wenda.utils.WendaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ImageUploader {
    private Context context;
    private String url;

    /**
     * Maps each source string (local path, remote url or uri) to the uri that replaces it in the
     * content; its size counts finished images, including those already hosted.
     */
    private HashMap<String, String> uriMapping = new HashMap<>();
    /**
     * Holds the paths of failed submission uploads; upload clears it and the callback adds to it.
     */
    private List<String> uploadedUris = new ArrayList<>();
    /**
     * Keyed by path and guarded by its own monitor, because worker threads remove entries while
     * upload, startUpload and cancelAll add entries or iterate.
     */
    private HashMap<String, UploadTask> runningTasks = new HashMap<>();
    private String content;
    private List<Image> images;
    private String qid;
    private boolean anonymous;
    private boolean draftMode;
    /**
     * Set only by a local error (-1) and cleared at the start of upload.
     */
    private boolean hasError;
    /**
     * Set by cancelAll and cleared by upload; results that arrive while it is set never lead to a
     * post.
     */
    private boolean cancelled;
    private int lastErrorCode;
    private ApiCallback<SimpleApiResponse<Answer>> callback;
    private UploadListener listener;

    private UploadCallback uploadCallback = new UploadCallback() {
        @Override
        public synchronized void onResult(String path, String uri,int errorCode, int sourceType) {
            // Runs on the upload threads, handling one result at a time.
            synchronized (runningTasks) {
                runningTasks.remove(path);
            }

            // Code 0 means success. Any other code counts toward completion only for submission
            // tasks (type 2), and only -1 sets hasError.
            if (errorCode == 0) {
                uriMapping.put(path, uri);
            } else {
                if (errorCode == -1) {
                    hasError=true;
                }
                // failed image of an answer being submitted
                if (sourceType == 2) {
                    uploadedUris.add(path);
                    lastErrorCode = errorCode;
                }
            }

            // single image uploaded from the editor
            if (sourceType == 1) {
                WendaMonitorHelper.reportPostAnswerImageUpload(errorCode, errorCode == 0 ? null : errorCodeName(errorCode));
            }

            // images is null until upload has run once; single-image results also stop here, so
            // they never post.
            if (cancelled || sourceType == 1 || images == null) {
                return;
            }

            /*last task*/
            if (uriMapping.size() + uploadedUris.size() == images.size()) {
                if (uploadedUris.isEmpty()) {
                    if (listener != null) {
                        listener.onFinished(true,sourceType,hasError);
                    }
                    // submit
                    WendaRequests.postAnswer2(qid, replaceUrls(), url, callback, draftMode);
                    WendaMonitorHelper.reportPostAnswerImageUpload(errorCode, null);
                } else {
                    // report error
                    if (listener != null) {
                        listener.onFinished(false,sourceType,hasError);
                    }
                    WendaMonitorHelper.reportPostAnswerImageUpload(lastErrorCode, lastErrorCode != 0 ? errorCodeName(lastErrorCode) : null);
                }
            }
        }
    };

    public ImageUploader(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    /**
     * Uploads a single image; the result is only reported to monitoring.
     */
    public void startUpload(String path) {
        // When offline nothing is started and nothing is reported.
        if(!NetworkUtils.isNetworkAvailable(context)){
            return;
        }
        UploadTask uploadTask = new UploadTask(path, uploadCallback, 1);
        synchronized (runningTasks) {
            runningTasks.put(path, uploadTask);
        }
        uploadTask.start();
    }

    /**
     * start to upload images.
     */
    public void upload(String qid, String content, List<Image> images, boolean anonymous,
                       ApiCallback<SimpleApiResponse<Answer>> callback, UploadListener listener, boolean draftMode) {
        // uriMapping is not cleared here; collectPendingUris trims it to the current images, so
        // uploads from an earlier attempt are reused.
        cancelled = false;
        hasError = false;
        this.qid = qid;
        this.content = content;
        this.images = images;
        this.anonymous = anonymous;
        this.draftMode = draftMode;
        this.callback = callback;
        this.listener = listener;
        uploadedUris.clear();
        List<String> uriList = collectPendingUris(images);
        /**
         * post directly when no image needs uploading.
         */
        if (CollectionUtils.isEmpty(uriList)) {
            // The content is still rewritten with the mappings for hosted images. The listener is
            // not called on this path.
            WendaRequests.postAnswer2(qid, replaceUrls(), url, this.callback, draftMode);
        } else {
            for (String uri : uriList) {
                UploadTask uploadTask = new UploadTask(uri, uploadCallback, 2);
                synchronized (runningTasks) {
                    runningTasks.put(uri, uploadTask);
                }
                uploadTask.start();
            }
        }
    }

    /**
     * The flag is set first, so the callback drops later results; each task also checks its own
     * cancel state before and after the request.
     */
    public void cancelAll() {
        this.cancelled = true;
        synchronized (runningTasks) {
            if (runningTasks.size() > 0) {
                for (Map.Entry<String, UploadTask> entry : runningTasks.entrySet()) {
                    entry.getValue().cancel();
                }
            }
        }
    }

    /**
     * Also refreshes uriMapping as a side effect, because collectPendingUris prunes and fills it.
     */
    public boolean hasPendingUploads(List<Image> images) {
        List<String> uriList = collectPendingUris(images);
        return !CollectionUtils.isEmpty(uriList) ;
    }

    /**
     * Replaces every occurrence of each mapped source with its uri. Without mappings it returns
     * the content unchanged, which may be null.
     */
    private String replaceUrls() {
        String result = content;
        if (!uriMapping.isEmpty() && !StringUtils.isEmpty(result)) {
            for (HashMap.Entry<String, String> e : uriMapping.entrySet()) {
                result = result.replace(e.getKey(), e.getValue());
            }
        }
        return result;
    }

    /**
     * Sorts each image into one of three cases, then returns the sources that have no mapping yet.
     * Images with none of the three fields are skipped.
     */
    private List<String> collectPendingUris(List<Image> images) {
        if (CollectionUtils.isEmpty(images)) {
            return Collections.emptyList();
        }

        List<String> imageSrcUris = new ArrayList<>();
        for (Image image : images) {
            if (StringUtils.isEmpty(image.uri) && !StringUtils.isEmpty(image.local_uri)) {
                // not uploaded yet
                imageSrcUris.add(image.local_uri);
            } else if (!StringUtils.isEmpty(image.url) && !StringUtils.isEmpty(image.uri)) {
                // maybe uploaded
                uriMapping.put(image.url, image.uri);
                imageSrcUris.add(image.url);
            } else if (!StringUtils.isEmpty(image.uri)) {
                // already uploaded, kept as is
                uriMapping.put(image.uri, image.uri);
                imageSrcUris.add(image.uri);
            }
        }

        // clean out of date data
        List<String> uriKeyToBeRemoved = new ArrayList<>();
        // Drops mappings whose key no longer matches any image, such as images removed from the
        // answer. A local path uploaded in an earlier attempt stays mapped while an image still
        // lists it, so it is not uploaded again.
        for (Map.Entry<String, String> entry : uriMapping.entrySet()) {
            if (!imageSrcUris.contains(entry.getKey())) {
                // out of date uri version,remember uri and remove
                uriKeyToBeRemoved.add(entry.getKey());
            }
        }
        for (String uriKey : uriKeyToBeRemoved) {
            uriMapping.remove(uriKey);
        }

        List<String> localUris = new ArrayList<>();
        Set<String> keySet = uriMapping.keySet();
        // Example: images [local A, hosted B with url and uri] give sources [A, B.url] and
        // mappings {B.url}, so the result is [A].
        for (String uri : imageSrcUris) {
            if (!keySet.contains(uri)) {
                // not uploaded
                localUris.add(uri);
            }
        }
        return localUris;
    }

    /**
     * One thread for each path; sourceType 1 marks an editor image and 2 a submission image, and
     * the callback receives it back.
     */
    private class UploadTask extends AbsApiThread {
        private String path;
        private UploadCallback callback;
        private int sourceType;

        public UploadTask(String path, UploadCallback callback, int sourceType) {
            this.path = path;
            this.callback = callback;
            this.sourceType = sourceType;
        }

        @Override
        public void run() {
            // A task cancelled before it starts sends no request and reports nothing.
            if (isCanceled()) {
                return;
            }

            // Defaults to the server-error code, so a reply with data whose message is not
            // "success" ends as 16.
            int errorCode = 16;
            String uri = "";
            String errorMsg = "";
            long fileSize = 0;
            int fileType = 0;
            try {
                if (path.startsWith("file://")) {
                    /**
                     * create a parsable uri
                     */
                    File localFile = new File(Uri.parse(path).getPath());
                    if (localFile.exists()) {
                        fileSize = WendaUtils.getFileSize(localFile);
                        fileType = FileUtils.getFileType(localFile).ordinal();
                        Map<String, String> commonParams = new HashMap<>();
                        commonParams.put("watermark", "0");

                        // 1 selects the TTNet client
                        String wendaUrl = ApiEndpoints.httpsIUrl;
                        // Both client stacks send the same multipart form, the watermark field
                        // plus an octet-stream "image" part, to the same path; only the TTNet
                        // request sets a 30-second timeout.
                        if (NetworkClientConfig.getClientType() == 1) {
                            ITTNetWendaApi ttService = ServiceFactory.createTtService(wendaUrl, ITTNetWendaApi.class);
                            if (ttService == null) {
                                return;
                            } else {
                                Map<String, com.bytedance.retrofit2.d.g> formEntry = new LinkedHashMap<>();
                                for (Map.Entry<String, String> e : commonParams.entrySet()) {
                                    formEntry.put(e.getKey(), new TypedString(e.getValue()));
                                }
                                formEntry.put("image", new TypedFile("application/octet-stream", localFile));

                                com.bytedance.ttnet_wrapper.apiclient.RequestOptions options = new com.bytedance.ttnet_wrapper.apiclient.RequestOptions();
                                options.timeout = 30000L;
                                ImageUploadResponse body = ttService.imageUpload("/buzzqa/v1/upload/image/", commonParams, formEntry, options)
                                        .execute().body();

                                if (body != null && body.data != null) {
                                    if (TextUtils.equals("success", body.message)) {
                                        uri = body.data.web_uri;
                                        errorCode = 0;
                                    }
                                } else {
                                    errorCode = 16;
                                }
                            }
                        } else {
                            IWendaApi api = ServiceFactory.createService(wendaUrl, IWendaApi.class);
                            if (api == null) {
                                return;
                            }
                            MultipartBody.Builder builder = new MultipartBody.Builder();
                            builder.setType(MultipartBody.FORM);
                            for (Map.Entry<String, String> e : commonParams.entrySet()) {
                                builder.addFormDataPart(e.getKey(), e.getValue());
                            }
                            builder.addFormDataPart("image", localFile.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), localFile));

                            ImageUploadResponse imageUploadResponse = api.imageUpload("/buzzqa/v1/upload/image/",  builder.build())
                                    .execute().body();

                            if (imageUploadResponse != null && imageUploadResponse.data != null) {
                                if (TextUtils.equals("success", imageUploadResponse.message)) {
                                    uri = imageUploadResponse.data.web_uri;
                                    errorCode = 0;
                                }
                            } else {
                                errorCode = 16;
                            }
                        }
                    } else {
                        errorCode = -1;
                    }
                } else {
                    // only local files can be uploaded
                    errorCode = -1;
                }
            } catch (Throwable e) {
                // Any Throwable, runtime errors included, becomes code 17, and its message is kept
                // for the error report.
                errorMsg = e.getMessage();
                errorCode = 17;
            }

            // When cancelled during the request the result is dropped: no callback and no error
            // report.
            if (isCanceled()) {
                return;
            }

           // The callback runs first; any non-zero code then goes to monitoring with the file's
           // size and type, which stay 0 if the file was never read.
           callback.onResult(path, uri, errorCode, sourceType);
            if (errorCode != 0) {
                // report error
                WendaMonitorHelper.reportImageUploadError(2, errorCode, errorMsg, fileSize, path, fileType);
            }
        }
    }

    private interface UploadCallback {
        void onResult(String path, String uri,int errorCode, int taskType);
    }

    /**
     * Code 0 and unknown codes both map to the default name, so callers pass null for a success.
     */
    public static String errorCodeName(int code) {
        String name = "OP_ERROR_UNKNOW";
        switch (code) {
            case 16:
                name = "OP_ERROR_SERVER_ERROR";
                break;
            case 17:
                name = "OP_ERROR_API_THROWABLE";
                break;
            case -1:
                name = "OP_ERROR_LOCAL_ERROR";
                break;
            default:
                break;
        }
        return name;
    }
    public interface UploadListener {
        void onFinished(boolean allSuccess, int sourceType,boolean hasError);
    }

}
