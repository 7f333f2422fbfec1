/*
 * Fetches the host timeline from FeedApi and converts the JSON into stories. getTimeline unboxes
 * the opaque cursor as a Long and delegates to loadTimeline. loadTimeline builds the request
 * parameters, parses the response through BlinkFeedStream and skips items that fail conversion.
 * For subscription filters it merges the response's behot-time range into the cursor map kept by
 * BlinkFeedModel. Any failure outside the per-item loop returns an empty timeline.
 * getIsClearTimeline consumes the model's one-shot clear flag.
 */
package com.ss.android.framework.blinkfeed;

import android.accounts.Account;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.jalnelin.GcmTokenUtils;
import com.htc.blinkfeed.BlinkFeed;
import com.htc.blinkfeed.data.Story;
import com.htc.blinkfeed.data.Timeline;
import com.htc.blinkfeed.provider.TimelineProvider;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.utils.GsonProvider;

import java.util.HashMap;
import java.util.Map;

public class BlinkFeedTimelineProvider implements TimelineProvider {

    private static final String TAG = "SsBlinkFeed";

    @Override
    public void setOfflineOption(int offlineOption) {

    }

    @Override
    public Timeline getTimeline(Account account, String filterId, Object timelineCursor) {
        return loadTimeline(account, filterId, (Long) timelineCursor);
    }

    public Timeline loadTimeline(Account account, String filterId, Long timelineCursor){
        try {
            // enable sending the token
            GcmTokenUtils.enableSendToken(true);
            Logger.d(TAG, "start getTimeline: " + filterId + " --||-- " + timelineCursor);
            Map<String, Object> params = new HashMap<>();
            // An empty or null filterId loads the unfiltered timeline, with no category or cursor
            // parameters.
            boolean isSubscribe = !TextUtils.isEmpty(filterId);
            // A non-zero timelineCursor means loading older items. A null timelineCursor throws on
            // unboxing here and ends in the empty timeline below.
            boolean loadMore = timelineCursor != 0;
            if(isSubscribe) {
                params.put("category", "72");
                params.put("category_parameter", filterId);
                // With a saved cursor of (100, 500), loading more sends max_behot_time 100 to go
                // older, while a refresh sends min_behot_time 500 with count 200 to go newer;
                // without a saved cursor no range is sent.
                BlinkFeedStream.StreamData.Cursor2 cursor = BlinkFeedModel.getInstance().cursorMap.getValue().get(filterId);
                if (cursor != null) {
                    Logger.d(TAG, "getCursor " + cursor.minBehotTime + " " + cursor.maxBehotTime + " " + filterId);
                    if (loadMore) {
                        params.put("max_behot_time", cursor.minBehotTime);
                    } else {
                        params.put("min_behot_time", cursor.maxBehotTime);
                        params.put("count", 200);
                    }
                }
            }

            String blinkFeedTimeLine = FeedApi.getInstance().getBlinkFeedTimeLine(params);
            BlinkFeedStream blinkFeedStream = GsonProvider.getGson().fromJson(blinkFeedTimeLine, BlinkFeedStream.class);
            Timeline timeline = BlinkFeed.createTimeline();
            for (BlinkFeedStream.StreamData.StreamItem item : blinkFeedStream.data.items) {
                try {
                    Story story = item.toStory();
                    // Each story is tagged with the requested filter id.
                    story.addFilter(filterId);
                    timeline.addStory(story);
                } catch (BlinkFeedStream.IllegalItemException llie) {
                    Logger.d(TAG, llie.getMessage());
                } catch (Exception e){
                    Logger.e(TAG, "", e);
                }
            }
            if(isSubscribe) {
                updateCursor(filterId, blinkFeedStream.getCursorRange());
            }
            return timeline;
        }catch (Exception e){
            Logger.e(TAG, "getTimeline", e);
            return BlinkFeed.createTimeline();
        }
    }

    /**
     * Widens the stored range rather than replacing it: old (100, 500) merged with new (80, 120)
     * becomes (80, 500). The whole map is written back through setValue so that the change is
     * persisted.
     */
    private void updateCursor(String filterId, BlinkFeedStream.StreamData.Cursor2 newCursor){
        HashMap<String, BlinkFeedStream.StreamData.Cursor2> map = BlinkFeedModel.getInstance().cursorMap.getValue();
        BlinkFeedStream.StreamData.Cursor2 oldCursor = map.get(filterId);
        if (oldCursor != null) {
            long maxBT = Math.max(newCursor.maxBehotTime, oldCursor.maxBehotTime);
            long minBT = Math.min(newCursor.minBehotTime, oldCursor.minBehotTime);
            map.put(filterId, new BlinkFeedStream.StreamData.Cursor2(minBT, maxBT));
        } else {
            map.put(filterId, newCursor);
        }
        Logger.d(TAG, "updateCursor to " + map.get(filterId).minBehotTime + " " + map.get(filterId).maxBehotTime + " " + filterId);
        BlinkFeedModel.getInstance().cursorMap.setValue(map);
    }

    @Override
    public boolean getIsClearTimeline() {
        // Reading true resets the flag, so only the first call after it is set returns true.
        if(BlinkFeedModel.getInstance().needDeleteHistory.getValue()){
            BlinkFeedModel.getInstance().needDeleteHistory.setValue(false);
            return true;
        }
        return false;
    }
}
