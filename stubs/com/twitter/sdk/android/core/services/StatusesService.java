// Stands in for the Twitter Kit SDK, which no registry serves; sign-in stand-in: it signs nobody in and sends nothing off
// the machine (authorize fails with "Authorize failed.", API calls fail).
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.models.Tweet;

import retrofit2.Call;

public interface StatusesService {
    Call<Tweet> update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude,
                       Double longitude, String placeId, Boolean displayCoordinates, Boolean trimUser,
                       String mediaIds);
}
