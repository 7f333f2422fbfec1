/*
 * Chooses which player to hand out: either an AsyncMediaPlayer wrapping a type picked against the
 * factory's supported types, or a player built directly by the factory.
 */
package com.ss.android.application.article.video;

import android.content.Context;

import org.json.JSONArray;

public class PlayerManager {
    public static final int SYS_MEDIA_PLAYER = 1;
    public static final int USER_RESPONSE_TTVIDEO = 2;
    private static PlayerManager instance;
    private PlayerManager() {

    }
    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /**
     * With the wrapper, a null list gives 0 and a single-entry list gives that entry, ignoring
     * playerType. With several entries, a match gives playerType and no match gives 0. Requesting
     * 2 is the exception: it falls back to 1 when only 1 is supported, and to 0 when neither is.
     * Example: with types {1,3}, request 2 gives 1 and request 5 gives 0.
     */
    public PlayerSpec selectPlayer(Context context,boolean isAsyncWrapper, int playerType) {
        if (isAsyncWrapper) {
            int type = 1;
            int[] types = PlayerFactory.getInstance().getSupportedTypes();
            if (types == null) {
                type = 0;
            } else if (types.length == 1) {
                type = types[0];
            } else {
                boolean containsUserResponse = false;
                boolean containsSysMedia = false;
                int matchedType = 0;
                for (int t : types) {
                    if (t == playerType) {
                        matchedType = playerType;
                    }
                    if (t == USER_RESPONSE_TTVIDEO) {
                        containsUserResponse = true;
                    } else if (t == SYS_MEDIA_PLAYER) {
                        containsSysMedia = true;
                    }
                }
                if (playerType == USER_RESPONSE_TTVIDEO && !containsUserResponse && !containsSysMedia) {
                    type = 0;
                } else if (playerType != USER_RESPONSE_TTVIDEO || containsUserResponse || !containsSysMedia) {
                    type = matchedType;
                }
            }

            AsyncMediaPlayer player = new AsyncMediaPlayer(context, type);
            return new PlayerSpec(type, player);
        } else {
            // Without the wrapper, the requested type goes straight to the factory on the calling
            // thread.
            return PlayerFactory.getInstance().createPlayer(context, playerType);
        }
    }

    public JSONArray getCapabilities() {
        return PlayerFactory.getInstance().getCapabilities();
    }
}
