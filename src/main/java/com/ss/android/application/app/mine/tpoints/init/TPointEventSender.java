/*
 * Declares seven tracking callbacks, each taking only a Context; TpointModuleInit maps each to one
 * TPointReporter call and NoopTPointModule drops them.
 */
package com.ss.android.application.app.mine.tpoints.init;

import android.content.Context;

public interface TPointEventSender {
    void sendFloatTreasureBoxShowEvent(Context context);

    void sendFloatTreasureBoxClickEvent(Context context);

    void sendMeTabShowEvent(Context context);

    void sendBannnerShowEvent(Context context);

    void sendBannnerClickEvent(Context context);

    void sendInviteFriendShowEvent(Context context);

    void sendInviteFriendClickEvent(Context context);
}
