package com.ss.android.application.article.video.resolution;

import java.util.ArrayList;
import java.util.List;

/**
 * The resolution videos start in, from the settings (see AppInitTask), and the rules that move
 * away from it: after a stall longer than a limit, and for high frame rate renditions.
 * BitrateManager picks the rendition of the default resolution when the user chose none.
 */
public class VideoResolutionManager {
    private static VideoResolutionManager instance;
    private int defaultResolution;
    private boolean highFrameRateEnabled;
    private boolean highFrameRateWhenReduced;
    private final List<Strategy> strategies = new ArrayList<>();

    /** A rule that changes the resolution to play in. */
    public interface Strategy {
        /** The resolution to play in after a stall of stallMs at resolution. */
        int adjust(VideoResolutionManager manager, int resolution, long stallMs);
    }

    /** After a stall of at least the limit, the next lower resolution. */
    public static class PlayStallStrategy implements Strategy {
        private static final int[] STEPS = {1080, 720, 480, 360, 240};
        private final int stallTimeMs;

        public PlayStallStrategy(int stallTimeMs) {
            this.stallTimeMs = stallTimeMs;
        }

        @Override
        public int adjust(VideoResolutionManager manager, int resolution, long stallMs) {
            if (stallTimeMs <= 0 || stallMs < stallTimeMs) {
                return resolution;
            }
            for (int step : STEPS) {
                if (step < resolution) {
                    return step;
                }
            }
            return resolution;
        }
    }

    /** A lowered resolution stays lowered unless high frame rate may be kept when reducing. */
    public static class FrameRateStrategy implements Strategy {
        @Override
        public int adjust(VideoResolutionManager manager, int resolution, long stallMs) {
            return resolution < manager.defaultResolution && manager.highFrameRateWhenReduced
                    && manager.highFrameRateEnabled ? manager.defaultResolution : resolution;
        }
    }

    public static synchronized VideoResolutionManager getInstance() {
        if (instance == null) {
            instance = new VideoResolutionManager();
        }
        return instance;
    }

    public synchronized void configure(int defaultResolution, boolean highFrameRateEnabled,
                                       boolean highFrameRateWhenReduced) {
        this.defaultResolution = defaultResolution;
        this.highFrameRateEnabled = highFrameRateEnabled;
        this.highFrameRateWhenReduced = highFrameRateWhenReduced;
    }

    public synchronized void addStrategy(Strategy strategy) {
        strategies.add(strategy);
    }

    /** 0 when none is configured. */
    public synchronized int getDefaultResolution() {
        return defaultResolution;
    }

    /** The resolution to play in after a stall of stallMs at resolution, all rules applied in turn. */
    public synchronized int resolutionAfterStall(int resolution, long stallMs) {
        int result = resolution;
        for (Strategy strategy : strategies) {
            result = strategy.adjust(this, result, stallMs);
        }
        return result;
    }
}
