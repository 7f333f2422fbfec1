/*
 * Builds the share payload from a SharableItem and starts the share at once. The constructor fills
 * the IShareSummary fields, sets a share style for type 8, rewrites the share link with channel
 * parameters, then creates the handler for the type and calls share with itself. Constructing one
 * therefore shares as a side effect, and an unmapped type makes createHandler throw.
 */
package com.ss.android.application.article.share;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.SharableItem;
import com.ss.android.share.ShareStyle;

import org.json.JSONObject;

public class ShareSummary extends IShareSummary implements Parcelable {

    public ShareSummary(Context context, SharableItem shareItem,
                        int shareType, int groupId, DetailActionInfo detailActionInfo, JSONObject shareExtraInfo) {

        // The title falls back to getTitle when the share title is empty; the boolean argument is
        // false for types 7, 3, 30 and 31 and true for all others.
        super(shareType,
                detailActionInfo.id,
                shareExtraInfo,
                TextUtils.isEmpty(shareItem.getShareTitle()) ? shareItem.getTitle() : shareItem.getShareTitle(),
                shareItem.getUrl(), null, shareItem.getImageUrl(), null, null,
                ShareProxyActivity.getChannelName(shareType),
                shareItem.getDescription(),
                shareItem.getAuthorName(),
                shareItem.getAuthorAvatar(),
                shareItem.getThumbUrl(),
                shareItem.getVideoUrl(),
                shareItem.getMediaType(),
                shareType == 7
                        || shareType == 3
                        || shareType == 30
                        || shareType == 31 ?false:true,
                shareItem.getItemId(),
                shareItem.getImpressionId(),
                shareItem.getCategoryName(),
                groupId,
                "",
                0,
                shareItem.getLogPb(),
                null,
                shareItem.getMediaId(),
                shareItem.getUserId(),
                shareItem.getArticleType(),
                0,
                shareItem.getCoverImage(),
                false,
                null);
        setVideoId(shareItem.getVideoId());

        // Type 8 copies the style of action 8 from ShareProvider; a null style gives an empty
        // string, and a missing action leaves the style unset.
        if(shareType == 8) {
            DetailActionData wAction =
                    ShareProvider.getInstance().getActionById(8);

            if (wAction != null) {
                ShareStyle wStyle = wAction.getShareStyle();
                String style = wStyle != null ? wStyle.getValue() : "";
                setShareStyle(style);
            }
        }

        // getShareChannel() holds the code from getChannelName passed to super, so it is
        // available here.
        String shareUrl = ArticleShareHelper.appendShareParams(shareItem.getUrl(), getShareChannel(), shareItem.getShareSource(), String.valueOf(shareItem.getMediaId()));
        setShareLink(shareUrl);
        // Runs last so the handler receives the summary with its final link and style.
        ShareHandler handler = ShareProxyActivity.createHandler(shareType);
        handler.share(context, shareItem, this);
    }
}
