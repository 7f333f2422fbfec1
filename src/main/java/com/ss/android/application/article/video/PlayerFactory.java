/*
 * Lazily created singleton that builds every player as a TtVideoMediaPlayer and records the
 * requested type alongside it. It reports one supported type and capability data taken from that
 * player class.
 */
package com.ss.android.application.article.video;

import android.content.Context;

import org.json.JSONArray;

import com.ss.android.ttvideo.wrapper.TtVideoMediaPlayer;

public class PlayerFactory {
    private static PlayerFactory instance;

    private PlayerFactory() {
    }

    public static PlayerFactory getInstance() {
        if (instance == null) {
            instance = new PlayerFactory();
        }
        return instance;
    }

    /**
     * The type is only recorded; it does not change what is built.
     */
    public PlayerSpec createPlayer(Context context, int type) {
        return new PlayerSpec(type, new TtVideoMediaPlayer(context));
    }

    public int[] getSupportedTypes() {
        return new int[]{PlayerManager.USER_RESPONSE_TTVIDEO};
    }

    public JSONArray getCapabilities() {
        return TtVideoMediaPlayer.drainEvents();
    }
}
