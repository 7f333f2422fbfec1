// Stands in for ijkplayer's Java API (tv.danmaku.ijk.media.player), which no registry serves: the player interface and the
// listener plumbing that the app's own players build on.
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {
    /** Reads up to size bytes at position into buffer at offset; -1 at the end. */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
