/*
 * Wraps Google sign-in on Play services for one activity or fragment. The constructor checks Play
 * services once and caches the outcome, and every public instance method rethrows a cached failure
 * as GooglePlayServicesNotAvailableException. init must run first: it stores the server client id,
 * builds an auto-managed GoogleApiClient whose sign-in options take their token from TokenAccount,
 * and keeps the activity weakly. startSignIn launches the sign-in screen from the fragment if one
 * is set, else from the activity. The host then passes its onActivityResult data to
 * handleActivityResult, which reports it as a cancel or a result.
 */
package com.ss.android.application.social.account.client.googlesignin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.ss.android.application.social.account.client.googlesignin.util.PlayServicesChecker;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;

public class GoogleSignInHelper {
    public final static String TAG = "a";
    /**
     * Exactly one of these is called for each result that handleActivityResult accepts.
     */
    public interface SignInCallback {
        void onSignInResult(GoogleSignInResult result);
        void onSignInCancelled();
    }

    /**
     * Shared by every helper. Each buildApiClient call raises it by one and uses it as the
     * enableAutoManage client id, so clients built in one process get distinct ids, the first
     * getting 1.
     */
    public static int requestCounter;

    private String serverClientId;
    /**
     * Request code for the sign-in activity; handleActivityResult ignores results that carry any
     * other code.
     */
    private int requestCode = 64207;
    private WeakReference<FragmentActivity> activityRef;
    private WeakReference<Fragment> fragmentRef;
    private GoogleApiClient apiClient;
    /**
     * available and errorCode are filled once by the constructor and never refreshed, so
     * checkAvailable judges every later call by that first check.
     */
    public boolean available;
    public int errorCode;

    private void initAvailability(Context context) {
        // errorCode comes from GoogleApiAvailability while available comes from
        // PlayServicesChecker; the exception thrown when unavailable carries this code.
        this.errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        this.available = PlayServicesChecker.isAvailable(context);
    }

    public GoogleSignInHelper(Context context) {
        initAvailability(context);
    }

    public static boolean isAvailable(Context context) {
        return PlayServicesChecker.isAvailable(context);
    }

    public void init(FragmentActivity activity, GoogleApiClient.OnConnectionFailedListener failedListener, String serverClientId) throws GooglePlayServicesNotAvailableException {
        checkAvailable();

        // Stored before buildApiClient runs, because buildApiClient hands it to TokenAccount when
        // the contacts permission is missing.
        this.serverClientId = serverClientId;

        // Held weakly so the helper does not keep a finished activity alive; once it is collected
        // and no fragment is set, startSignIn does nothing.
        activityRef = new WeakReference<FragmentActivity>(activity);
        apiClient = buildApiClient(activity, failedListener);
        Logger.debug(TAG, "initWithAutoManage: " + activity);
    }

    private void checkAvailable() throws GooglePlayServicesNotAvailableException {
        if (!this.available) {
            throw new GooglePlayServicesNotAvailableException(this.errorCode);
        }
    }

    private boolean hasContactsPermission(Context context) {
        // Checks READ_CONTACTS for the Google Play services package, not for this app.
        return context.getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, "com.google.android.gms") ==
                PackageManager.PERMISSION_GRANTED;
    }

    private GoogleSignInOptions buildSignInOptions(Context context) {
        Logger.info(TAG, "Login token: " + TokenAccount.getInstance().getToken());
        // The same TokenAccount token is passed both as the id-token client id and as the
        // server-auth-code client id, on top of the default sign-in scopes plus email and profile.
        GoogleSignInOptions.Builder builder =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestProfile()
                        .requestIdToken(TokenAccount.getInstance().getToken())
                        .requestServerAuthCode(TokenAccount.getInstance().getToken());
        return builder.build();
    }

    private GoogleApiClient buildApiClient(FragmentActivity activity, GoogleApiClient.OnConnectionFailedListener failedListener) throws GooglePlayServicesNotAvailableException {
        checkAvailable();

        if (!hasContactsPermission(activity)) {
            TokenAccount.getInstance().onContactsPermissionMissing(activity, this.serverClientId);
        }

        requestCounter++;
        return new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, requestCounter, failedListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, buildSignInOptions(activity))
                .build();
    }

    public void disconnect(FragmentActivity activity) throws GooglePlayServicesNotAvailableException {
        checkAvailable();
        Logger.debug(TAG, "stopAutoManage: " + activity);
        // apiClient is only set by init, so this method, startSignIn and signOut need init to have
        // run first.
        apiClient.stopAutoManage(activity);
    }

    public void setFragment(Fragment fragment) throws GooglePlayServicesNotAvailableException {
        checkAvailable();
        // While the fragment is set and still alive, it takes priority over the activity in
        // startSignIn, so the result arrives in the fragment's onActivityResult.
        fragmentRef = new WeakReference<Fragment>(fragment);
    }

    public void startSignIn() throws GooglePlayServicesNotAvailableException {
        checkAvailable();

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);

        if (fragmentRef != null && fragmentRef.get() != null) {
            fragmentRef.get().startActivityForResult(signInIntent, requestCode);
        } else if (activityRef != null && activityRef.get() != null) {
            activityRef.get().startActivityForResult(signInIntent, requestCode);
        }
    }

    public void signOut(ResultCallback resultCallback) throws GooglePlayServicesNotAvailableException {
        checkAvailable();
        PendingResult<Status> pendingResult = Auth.GoogleSignInApi.signOut(apiClient);
        // The callback fires later, when the sign-out request completes, not within this call.
        pendingResult.setResultCallback(resultCallback);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, SignInCallback callback) throws GooglePlayServicesNotAvailableException {
        checkAvailable();

        // Results are dropped without a callback when the code differs, init has not run so
        // apiClient is null, or no callback is given.
        if (requestCode == this.requestCode && apiClient != null && callback != null) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // these status codes are reported as a cancelled sign-in
            if (result.getStatus().getStatusCode() == 12501 ||
                    result.getStatus().getStatusCode() == 12502 ||
                    result.getStatus().getStatusCode() == 7 ||
                    result.getStatus().getStatusCode() == -1 ||
                    result.getStatus().getStatusCode() == 13) {
                callback.onSignInCancelled();
            } else {
                callback.onSignInResult(result);
            }
        }
    }
}
