// Stands in for ijkplayer's Java API (tv.danmaku.ijk.media.player), which no registry serves: the player interface and the
// listener plumbing that the app's own players build on.
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
    int MEDIA_TRACK_TYPE_UNKNOWN = 0;
    int MEDIA_TRACK_TYPE_VIDEO = 1;
    int MEDIA_TRACK_TYPE_AUDIO = 2;

    int getTrackType();

    String getLanguage();
}
