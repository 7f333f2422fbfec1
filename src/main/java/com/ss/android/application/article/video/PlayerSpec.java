/*
 * Pairs a player with the integer type it was created or selected for; both fields are public and
 * mutable.
 */
package com.ss.android.application.article.video;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerSpec {
    public int type;
    public IMediaPlayer player;

    public PlayerSpec(int type, IMediaPlayer player) {
        this.type = type;
        this.player = player;
    }
}
