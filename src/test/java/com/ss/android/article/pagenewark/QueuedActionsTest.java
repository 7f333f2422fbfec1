/*
 * Opens the first feed article, taps the digg and favourite buttons on its detail page, then asks
 * the server directly for that article's info. The detail activity is built from the intent the
 * main activity started, so that intent's group_id extra keys the server query. Pumps separate the
 * steps so the taps' queued actions can be uploaded before the check.
 */
package com.ss.android.article.pagenewark;

import android.app.Activity;
import android.content.Intent;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.application.article.detail.NewDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A digg and a favourite made on an article page reach the server through the queued-action upload. */
@RunWith(RobolectricTestRunner.class)
public class QueuedActionsTest {

    @Test
    public void diggAndFavouriteOfAnArticleAreStoredByTheServer() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            AppLauncher.firstArticleCard(main).performClick();
            AppLauncher.pump(5);
            Intent next = shadowOf(main).getNextStartedActivity();
            Activity detail = Robolectric.buildActivity(NewDetailActivity.class, next).setup().get();
            AppLauncher.pump(30);
            detail.findViewById(R.id.bottom_dig_img).performClick();
            detail.findViewById(R.id.action_favor).performClick();
            AppLauncher.pump(30);

            // Falls back to 0 if the extra is missing; the query below would then ask about group
            // 0.
            long groupId = next.getLongExtra("group_id", 0);
            JsonObject info;
            // Read over HTTP from the server and not through the app, so the check sees what the
            // upload actually stored.
            try (InputStream in = new URL(server.baseUrl() + "/api/741/article/info?group_id=" + groupId).openStream()) {
                info = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonObject("data");
            }
            // Both values at 1 mean each tap was recorded once. The group id and the whole data
            // object go into the first message for diagnosis.
            assertEquals(groupId + ": " + info, 1, info.get("user_digg").getAsInt());
            assertEquals(1, info.get("user_repin").getAsInt());
        } finally {
            server.stop();
        }
    }
}
