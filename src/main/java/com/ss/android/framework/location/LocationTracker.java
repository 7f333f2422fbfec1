/*
 * Keeps one process-wide fix of the device's position, fetched through the Google Play services
 * fused location API and stored with a reverse-geocoded address. getInstance builds the tracker on
 * the application context; construction connects the API client when Play services are available
 * and loads the last saved fix from shared preferences. Once connected, onConnected and
 * requestLocation call startLocationUpdates, which throttles requests. onLocationChanged stops
 * updates and hands the fix to a background task that geocodes it and writes JSON plus a timestamp
 * to preferences. getLocationJson reads that cached state under the instance lock.
 */
package com.ss.android.framework.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import com.bytedance.common.antifraud.util.PermissionUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.network.threadpool.BackgroundTask;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationTracker implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private static final String TAG = "b";

    private static LocationTracker instance;

    private GoogleApiClient apiClient;
    /**
     * Counts location callbacks since updates were last stopped; reaching 5 also stops them.
     */
    private int retryCount;
    /**
     * Time in milliseconds of the last started request or received fix; startLocationUpdates waits
     * 120000 ms after it.
     */
    private long lastRequestTime;
    private LocationRequest locationRequest;
    /**
     * Time in milliseconds of the last saved fix, 0 when none is stored; it drives both the
     * staleness check in getLocationJson and the refresh throttle.
     */
    private long lastFixTime;
    private SharedPreferences prefs;
    private Context context;
    /**
     * JSON holding google_location and google_place objects as written by saveLocation; null when
     * nothing is cached or the stored text failed to parse.
     */
    private JSONObject cachedLocation;

    private LocationTracker(Context context) {
        this.context = context;

        apiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        prefs = this.context.getSharedPreferences("ss_location", Context.MODE_PRIVATE);

        // before request location, make sure it's available.
        if (isPlayServicesAvailable()) {
            apiClient.connect();
        }

        // load cached location if there's.
        loadCache();
    }

    public static synchronized LocationTracker getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is used, and its application context is kept so the
            // singleton does not hold on to an Activity passed in.
            instance = new LocationTracker(context.getApplicationContext());
        }

        return instance;
    }

    public void requestLocation() {
        // before request location, make sure it's quilified.
        if (!isPlayServicesAvailable()) {
            return;
        }

        if (apiClient.isConnected()) {
            startLocationUpdates();
        } else {
            // When not yet connected, connecting leads to onConnected, which starts updates if its
            // checks pass.
            apiClient.connect();
        }
    }

    private void saveLocationAsync(final Location location) {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                // Geocoder lookups block, so the geocoding and saving run off the calling thread.
                saveLocation(location);
            }
        });
    }

    private void saveLocation(Location location) {
        if (location == null) {
            return;
        }

        try {
            Geocoder geocoder = new Geocoder(context, Locale.US);
            // Asks for at most two addresses for the fix's coordinates; a null list ends without
            // saving.
            List<Address> addrs = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 2);
            if (addrs == null) {
                return;
            }
            JSONObject root = new JSONObject();
            JSONObject jloc = new JSONObject();
            JSONObject jplace = new JSONObject();
            // only the first address with coordinates is stored; nothing is saved if there is none
            for (Address a : addrs) {
                if (a == null) {
                    continue;
                }

                if (!a.hasLatitude() || !a.hasLongitude()) {
                    continue;
                }

                // The stored latitude and longitude come from the geocoded address, while
                // altitude, accuracy and provider come from the raw fix.
                jloc.put("latitude", a.getLatitude());
                jloc.put("longitude", a.getLongitude());
                jloc.put("altitude", location.getAltitude());
                jloc.put("accuracy", location.getAccuracy());
                jloc.put("provider", location.getProvider());

                jplace.put("name", a.getFeatureName());
                jplace.put("country_name", a.getCountryName());
                jplace.put("country_code", a.getCountryCode());
                jplace.put("admin_area", a.getAdminArea());
                jplace.put("sub_admin_area", a.getSubAdminArea());
                jplace.put("locality", a.getLocality());
                jplace.put("sub_locality", a.getSubLocality());
                jplace.put("thoroughfare", a.getThoroughfare());
                jplace.put("sub_thoroughfare", a.getSubThoroughfare());
                jplace.put("postal_code", a.getPostalCode());

                JSONArray jarr = new JSONArray();
                // getMaxAddressLineIndex is inclusive, hence <=; when it returns -1 the loop never
                // runs and the array stays empty.
                for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                    String al = a.getAddressLine(i);
                    if (!StringUtils.isEmpty(al)) {
                        jarr.put(al);
                    }
                }
                jplace.put("address_lines", jarr);

                jplace.put("phone", a.getPhone());
                jplace.put("premises", a.getPremises());
                jplace.put("url", a.getUrl());

                root.put("google_location", jloc);
                root.put("google_place", jplace);

                // Timestamp, in-memory copy and preferences are updated under the instance lock so
                // getLocationJson never pairs a new time with an old JSON.
                synchronized (this) {
                    SharedPreferences.Editor editor = prefs.edit();
                    lastFixTime = System.currentTimeMillis();
                    cachedLocation = root;
                    editor.putLong("bd_fix_time", lastFixTime);
                    editor.putString("bd_loc_json", root.toString());
                    editor.apply();
                }
                return;
            }
        } catch (IOException | JSONException e) {
            // invalid  to parse: ignore
        }
    }

    private synchronized void loadCache() {
        String jsonStr = prefs.getString("bd_loc_json", null);
        // A missing key gives 0, so with nothing saved the fix counts as stale in getLocationJson.
        lastFixTime = prefs.getLong("bd_fix_time", 0);
        if (jsonStr != null) {
            try {
                cachedLocation = new JSONObject(jsonStr);
            } catch (JSONException e) {
                // invalid  to parse: ignore
            }
        }
    }

    public synchronized JSONObject getLocationJson() {
        // 432000 ms is 432 seconds, about 7.2 minutes; a fix saved 500000 ms ago gives null, while
        // one saved 400000 ms ago is returned.
        if ((System.currentTimeMillis() - lastFixTime) > 432000L) {
            // too old, return null
            return null;
        } else {
            return cachedLocation;
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onConnected(Bundle connectionHint) {
        Logger.debug(TAG, "onConnected");

        // Both coarse and fine location permissions are required; without either, nothing is
        // requested.
        if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                || !PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }

        // The last known location is only logged here and is not saved.
        Location lastLocation = LocationServices.FusedLocationApi
                .getLastLocation(apiClient);

        if (lastLocation != null) {
            Logger.debug(TAG, "current location: " + lastLocation.toString());
        }

        // A second permission check through PermissionHelper must also pass before updates start.
        if (!PermissionHelper.hasPermissions(4)) {
            return;
        }

        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason.
        if (cause == CAUSE_SERVICE_DISCONNECTED) {
            Logger.debug(TAG, "Disconnected. Please re-connect.");
        } else if (cause == CAUSE_NETWORK_LOST) {
            Logger.debug(TAG, "Network lost. Please re-connect.");
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Logger.debug(TAG, "connect failed");
    }

    @SuppressLint("MissingPermission")
    protected void startLocationUpdates() {
        if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || !PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }

        long current = System.currentTimeMillis();

        // At most one request per 120000 ms (two minutes), counted from lastRequestTime.
        if (current - lastRequestTime < 120000L) {
            return;
        }

        // No request while the saved fix is younger than MIN_FIX_INTERVAL, the same window isFresh
        // uses.
        if (current - lastFixTime < LocationConstants.MIN_FIX_INTERVAL) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        if (!isPlayServicesAvailable()) {
            return;
        }

        // Recorded only after every check passes, so a rejected attempt does not push back the
        // next one.
        lastRequestTime = current;

        // Balanced-power updates every 10 seconds, accepted as often as every 5 seconds; they
        // continue until onLocationChanged or stop removes them.
        locationRequest = LocationRequest.create()
                .setPriority(
                        LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(10 * 1000)
                .setFastestInterval(5 * 1000);

        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
                locationRequest, this);

        Logger.debug(TAG, "startLocationUpdate");
    }

    @Override
    public void onLocationChanged(Location location) {
        retryCount++;
        // Updates are removed on the first non-null fix or after five callbacks in a row without
        // one.
        if (retryCount >= 5 || location != null) {
            retryCount = 0;

            if (retryCount > 0) {
                Logger.debug(TAG, "retry locate, times-->" + retryCount);
            }

            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            } catch (Exception e) {
                // no op
            }

        }

        if (location == null) {
            return;
        }

        // A received fix also restarts the two-minute request throttle.
        lastRequestTime = System.currentTimeMillis();

        saveLocationAsync(location);

        Logger.debug(TAG, "location received");
    }

    /** Stops location updates and lets go of Google Play services. */
    public void stop() {
        try {
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            }
        } catch (Exception e) {
            // no op
        }
        // The singleton stays in place after disconnecting, so a later requestLocation reconnects
        // the same client.
        apiClient.disconnect();
    }

    public boolean isFresh(long currentTime) {
        // True while the last fix is no older than MIN_FIX_INTERVAL, measured against the caller's
        // clock value.
        return (lastFixTime + LocationConstants.MIN_FIX_INTERVAL) >= currentTime;
    }

    private boolean isPlayServicesAvailable() {
        // Only ConnectionResult.SUCCESS counts; any other code is treated as unavailable.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

}
