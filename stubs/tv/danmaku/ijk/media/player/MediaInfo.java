// Stands in for ijkplayer's Java API (tv.danmaku.ijk.media.player), which no registry serves: the player interface and the
// listener plumbing that the app's own players build on.
package tv.danmaku.ijk.media.player;

public class MediaInfo {
    public String mMediaPlayerName;
    public String mVideoDecoder;
    public String mAudioDecoder;
}
