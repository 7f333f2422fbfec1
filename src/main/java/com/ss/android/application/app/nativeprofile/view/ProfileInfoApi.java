/*
 * Wraps a profile fetch in an Observable that does its work on each subscription. It first asks
 * ProfileCacheHelper for the kept profile and, on a hit, emits it and completes with no network
 * call. On a miss, it calls ProfileNetHelper with a callback that stores the result in the cache
 * before emitting it, or signals an IOException on failure.
 */
package com.ss.android.application.app.nativeprofile.view;

import android.content.Context;

import com.ss.android.application.app.nativeprofile.proflietab.net.ProfileCallback;
import com.ss.android.application.app.nativeprofile.proflietab.net.ProfileNetHelper;
import com.ss.android.nativeprofile.ProfileInfoModel;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

/**
 * The profile request as an Observable: the kept own profile when there is one, else the profile
 * API's answer (ProfileNetHelper), delivered on the main thread.
 */
public class ProfileInfoApi {

    public static Observable<ProfileInfoModel> fetchProfile(final Context context, final long userId,
                                                             final long mediaId) {
        return Observable.create(new Observable.OnSubscribe<ProfileInfoModel>() {
            @Override
            public void call(final Subscriber<? super ProfileInfoModel> subscriber) {
                // getOwnProfile returns null unless userId is positive and equals the signed-in
                // user, so another user's profile always goes to the network.
                ProfileInfoModel kept = ProfileCacheHelper.getOwnProfile(userId);
                if (kept != null) {
                    subscriber.onNext(kept);
                    subscriber.onCompleted();
                    return;
                }
                ProfileNetHelper.Companion.fetchProfile(context, userId, mediaId,
                        new ProfileCallback<ProfileInfoModel>() {
                            @Override
                            public void onSuccess(ProfileInfoModel model) {
                                // Caching before emitting lets the next subscription hit the
                                // cache; onProfileLoaded ignores other users' profiles.
                                ProfileCacheHelper.onProfileLoaded(model);
                                subscriber.onNext(model);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFailure() {
                                subscriber.onError(new IOException("The profile could not be loaded"));
                            }
                        });
            }
        });
    }
}
