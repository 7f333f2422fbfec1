package com.ss.android.application.article.video.bitrate;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.video.ResolutionHelper;
import com.ss.android.application.article.video.VideoInfo;
import com.ss.android.application.article.video.resolution.VideoResolutionManager;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.GeneralStatisticEvent;
import com.ss.android.network.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the rendition a video plays in: the one of the resolution the user chose, else of the
 * default resolution (VideoResolutionManager), else the best one on Wi-Fi and the lightest one on
 * mobile data. It also reports each player's rendition states
 * and buffering.
 */
public class BitrateManager {
    public static final int STATE_STOP = 0;
    public static final int STATE_START = 1;
    public static final int STATE_ERROR = 2;

    private static BitrateManager instance;
    /** The resolution the user chose, 0 for none. */
    private int manualResolution;
    private long selectedBitrate;
    /** Buffering reports per player, until the player clears them. */
    private final Map<String, Integer> bufferingCounts = new HashMap<>();

    public static synchronized BitrateManager getInstance() {
        if (instance == null) {
            instance = new BitrateManager();
        }
        return instance;
    }

    /** Renditions are picked for every video that lists some. */
    public boolean isBitrateEnabled() {
        return true;
    }

    /** The user may choose a resolution when the setting shows the choice. */
    public boolean isManualSelectEnabled() {
        return SettingsManager.getInstance().isShowVideoBitrateLayout();
    }

    public boolean isReportEnabled() {
        return isBitrateEnabled();
    }

    public int getManualResolution() {
        return manualResolution;
    }

    public void setManualResolution(int resolution) {
        manualResolution = resolution;
    }

    /** The bitrate of the rendition picked last. */
    public long getSelectedBitrate() {
        return selectedBitrate;
    }

    public synchronized BitrateInfo selectBitrate(VideoInfo.BitrateSet bitrateSet) {
        List<BitrateInfo> list = bitrateSet != null ? bitrateSet.getBitrateList() : null;
        if (list == null || list.isEmpty()) {
            return null;
        }
        BitrateInfo picked = null;
        int wanted = manualResolution > 0 ? manualResolution
                : VideoResolutionManager.getInstance().getDefaultResolution();
        if (wanted > 0) {
            for (BitrateInfo info : list) {
                if (ResolutionHelper.getResolution(info) == wanted) {
                    picked = info;
                    break;
                }
            }
        }
        if (picked == null) {
            boolean wifi = BaseApplication.getInstance2() != null
                    && NetworkUtils.isWifi(BaseApplication.getInstance2());
            for (BitrateInfo info : list) {
                if (picked == null || (wifi ? info.getBitrate() > picked.getBitrate()
                        : info.getBitrate() < picked.getBitrate())) {
                    picked = info;
                }
            }
        }
        selectedBitrate = picked.getBitrate();
        return picked;
    }

    /** A player (by tag) started (1), stopped (0) or failed (2) in the given rendition. */
    public void reportState(String playerTag, int state, BitrateInfo bitrate) {
        Map<String, Object> values = values(playerTag, bitrate);
        values.put("state", state);
        report("video_bitrate_state", values);
    }

    public synchronized void reportBuffering(String playerTag, int positionSeconds, int behavior, int bufferingType,
                                             BitrateInfo bitrate) {
        Integer count = bufferingCounts.get(playerTag);
        count = count == null ? 1 : count + 1;
        bufferingCounts.put(playerTag, count);
        Map<String, Object> values = values(playerTag, bitrate);
        values.put("position", positionSeconds);
        values.put("behavior", behavior);
        values.put("buffering_type", bufferingType);
        values.put("buffering_count", count);
        report("video_bitrate_buffering", values);
    }

    public synchronized void clear(String playerTag) {
        bufferingCounts.remove(playerTag);
    }

    private Map<String, Object> values(String playerTag, BitrateInfo bitrate) {
        Map<String, Object> values = new HashMap<>();
        values.put("player", playerTag);
        if (bitrate != null) {
            values.put("bitrate", bitrate.getBitrate());
            values.put("definition", bitrate.getDefinition());
        }
        return values;
    }

    private void report(String name, Map<String, Object> values) {
        GeneralStatisticEvent event = new GeneralStatisticEvent(name);
        event.combineMapV3(values);
        EventReporter.report(event);
    }
}
