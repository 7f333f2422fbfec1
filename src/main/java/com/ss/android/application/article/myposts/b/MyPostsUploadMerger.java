/*
 * Prepends cards for in-progress uploads to a feed result each time the feed changes.
 * onFeedChanged indexes the existing cells by article item id, then subscribes to the upload
 * manager's task stream. For each task that is neither FINISHED nor DELETED, it builds a local
 * Article and CellRef. A task whose article id is already in the feed gets no new card; it only
 * lends its cover to that cell when the cell has none. Covers are ImageInfo objects parsed from a
 * fixed JSON template, with the url list replaced by the chosen path.
 */
package com.ss.android.application.article.myposts.b;

import android.os.RemoteException;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleQueryObj;
import com.ss.android.application.article.feed.contract.FeedChangeListener;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.upload.UgcUploadStatus;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.article.ugc.upload.model.ImageUgcItemInfo;
import com.ss.android.article.ugc.upload.model.UgcItemInfo;
import com.ss.android.article.ugc.upload.model.VideoUgcItemInfo;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.utils.GsonProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class MyPostsUploadMerger implements FeedChangeListener {
    public MyPostsUploadMerger() {
    }

    @Override
    public void onFeedChanged(final ArticleQueryObj query) {
        if (query == null) {
            return;
        }

        // An empty list is created so the later addAll has a target; query.data is modified in
        // place.
        if (query.data == null) {
            query.data = new ArrayList<>();
        }
        // Every cell must have a non-null article. A repeated mItemId keeps the last cell.
        final androidx.collection.ArrayMap<Long, CellRef> cellsByArticleId = new androidx.collection.ArrayMap<>();
        for (CellRef cell : query.data) {
            cellsByArticleId.put(cell.article.mItemId, cell);
        }

        // onNext runs on whichever thread the stream emits on, and each emission inserts another
        // batch at the head of query.data.
        Observable<List<UgcUploadTask>> tasks = UgcManager.getInstance().getUploadManager().observeTasks();
        if (tasks == null) {
            return;
        }
        tasks.subscribe(new Subscriber<List<UgcUploadTask>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // For an error that is not a RemoteException, the manager is asked to retry every
                // task; a RemoteException from that retry is logged. The original error is logged
                // in every case.
                if (!(e instanceof RemoteException)) {
                    try {
                        UgcManager.getInstance().getUploadManager().retryAll();
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                        Crashlytics.logException(e1);
                    }
                }
                Crashlytics.logException(e);
            }

            @Override
            public void onNext(List<UgcUploadTask> ugcUploadTasks) {
                if (ugcUploadTasks != null) {
                    List<CellRef> tasksCell = new ArrayList<>();
                    for (UgcUploadTask ugcUploadTask : ugcUploadTasks) {
                        // Example: tasks [UPLOADING video, FINISHED image, FAILED image] yield at
                        // most two new cards. Item info of any other type is skipped.
                        if (ugcUploadTask.getStatus() == UgcUploadStatus.FINISHED
                                || ugcUploadTask.getStatus() == UgcUploadStatus.DELETED) {
                            continue;
                        }
                        UgcItemInfo itemInfo = ugcUploadTask.getUgcItemInfo();
                        if (itemInfo instanceof VideoUgcItemInfo) {
                            addVideoItem(tasksCell, ugcUploadTask, cellsByArticleId);
                        } else if (itemInfo instanceof ImageUgcItemInfo) {
                            addImageItem(tasksCell, ugcUploadTask, cellsByArticleId);
                        }
                    }

                    // Inserting at index 0 keeps the upload cards above the feed items, in task
                    // order.
                    query.data.addAll(0, tasksCell);

                }

            }

          });
    }

    /**
     * Template for every cover ImageInfo. Its size and uri are kept, and its url list is replaced
     * whenever a path is known.
     */
    private final String placeholderImageJson =
            "{\"height\": 360,\"uri\": \"list/0058d0761be54045c76f\",\"url_list\": [{" +
                    "\t\"url\": \"http://p0.image-cdn.example/list/0058d0761be54045c76f1.webp\"" +
                    "}],\"width\": 480" +
                    "\t\t\t}";

    private void addVideoItem(List<CellRef> tasksCell, UgcUploadTask ugcUploadTask, androidx.collection.ArrayMap<Long, CellRef> cellsByArticleId) {
        VideoUgcItemInfo videoUgcItem = (VideoUgcItemInfo) ugcUploadTask.getUgcItemInfo();
        // The local article gets id 0 and the current time. isLocalPgc keeps MyPostItemHolder.bind
        // from writing view-count text for it.
        Article article = new Article(0, System.currentTimeMillis(), 0);
        article.mTitle = videoUgcItem.getTitle();
        article.isLocalPgc = true;
        article.mDetailType = 5;
        article.ugcUploadTask = ugcUploadTask;

        // A local path is used when it is set and the file exists. A missing file falls back to
        // the cover URL only if one is set, so a deleted file with no URL keeps the stale path. An
        // empty path uses the URL directly.
        String coverPath = videoUgcItem.getVideoCoverPath();
        if (TextUtils.isEmpty(coverPath)) {
            coverPath = videoUgcItem.getVideoCoverUrl();
        } else if (!new File(coverPath).exists() && !TextUtils.isEmpty(videoUgcItem.getVideoCoverUrl())) {
            coverPath = videoUgcItem.getVideoCoverUrl();
        }

        ImageInfo coverImage = buildImageInfo(coverPath);
        article.mMiddleImage = coverImage;

        CellRef cell = new CellRef(0);
        cell.listStyle = 5;
        cell.article = article;

        // Lookup by the upload's article id. When the feed already holds that article, the cell
        // built above is discarded.
        CellRef rawCell = cellsByArticleId.get(videoUgcItem.getArticleIdValue());
        if (rawCell != null) {
            if (rawCell.article.mMiddleImage == null) {
                rawCell.article.mMiddleImage = coverImage;
            }
        } else {
            tasksCell.add(cell);
        }
    }

    private void addImageItem(List<CellRef> tasksCell, UgcUploadTask ugcUploadTask, androidx.collection.ArrayMap<Long, CellRef> cellsByArticleId) {
        ImageUgcItemInfo info = (ImageUgcItemInfo) ugcUploadTask.getUgcItemInfo();
        Article article = new Article(0, System.currentTimeMillis(), 0);
        article.mTitle = info.getTitle();
        article.isLocalPgc = true;
        article.mDetailType = 12;
        article.ugcUploadTask = ugcUploadTask;

        // The first image is the cover, so the image list must contain at least one item.
        String imagePath = info.getImageItems().get(0).getFilePath();
        ImageInfo coverImage = buildImageInfo(imagePath);
        article.mMiddleImage = coverImage;

        CellRef cell = new CellRef(0);
        cell.listStyle = 15;
        cell.article = article;

        CellRef rawCell = cellsByArticleId.get(info.getArticleIdValue());
        if (rawCell != null) {
            if (rawCell.article.mMiddleImage == null) {
                rawCell.article.mMiddleImage = coverImage;
            }
        } else {
            tasksCell.add(cell);
        }
    }

    /**
     * Returns null only if the template fails to parse. An empty path leaves the template's own
     * url list in place.
     */
    private ImageInfo buildImageInfo(String imagePath) {
        try {
            JSONObject jsonObject = new JSONObject(placeholderImageJson);
            ImageInfo imageInfo = ImageInfo.fromJson(jsonObject, false);
            if (!TextUtils.isEmpty(imagePath)) {
                List<Map<String, String>> urlList = new ArrayList<>();

                Map<String, String> map = new HashMap<>();
                map.put("url", imagePath);
                urlList.add(map);

                // mUrlList holds a JSON string; for example, one path "/sdcard/x.jpg" becomes
                // [{"url":"/sdcard/x.jpg"}].
                imageInfo.mUrlList = GsonProvider.getInstance().toJson(urlList);
            }
            return imageInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
