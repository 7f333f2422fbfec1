/*
 * A browser fragment that keeps a web page and SubscribeManager in step in both directions. When
 * the page's schema handler reports a successful FollowDidUpdate, the source id in the key
 * parameter is toggled in the manager. When the manager reports a change, the fragment forwards it
 * to the page as SubscriptionDidUpdate, but only for category "72". The listener is added in
 * onActivityCreated and removed in onDestroy, and loaded URLs get the common API parameters
 * through processUrl.
 */
package com.ss.android.application.app.browser;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.schema.SchemaHandler;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SubscribableBrowserFragment extends BrowserFragment implements SubscribeEvents.SubscribeListener {
    protected String category;
    protected boolean visible = false;


    @Override
    public void onResume() {
        super.onResume();
        // openFileChooser returns true here, so visible is set on every resume unless a subclass
        // overrides it; onPause clears it.
        if (openFileChooser()) {
            visible = true;
        }
        updateBackground();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visible) {
            visible = false;
        }
    }

    public boolean openFileChooser() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        // A host activity that implements the listener is told once, when this fragment's activity
        // is created.
        if (activity instanceof OnFragmentAttachedListener) {
            ((OnFragmentAttachedListener)activity).onFragmentAttached(this);
        }

        Bundle args = getArguments();
        if (args != null) {
            // category is read from the arguments, so an activity that does not set it gets null,
            // and onSubscriptionUpdated then sends nothing.
            category = args.getString("category");
        }

        SubscribeManager.getInstance().addListener(this);
        schemaHandler.setEventCallback(new SchemaHandler.EventCallback() {
            @Override
            public void onEvent(boolean result, Map<String, String> params, String name) {
                if ("FollowDidUpdate".equals(name) && result) {
                    try {
                        // A null params map becomes an empty string, parsed with 0L as the
                        // default.
                        long sourceId = StringUtils.string2Long(params != null ? params.get("key") : "", 0L);
                        // Toggles the source: an unsubscribed id is added as a new SubscribeItem,
                        // a subscribed one is removed.
                        if (!SubscribeManager.getInstance().isSubscribed(sourceId)) {
                            SubscribeItem subscribeItem = new SubscribeItem();
                            subscribeItem.setSourceId(sourceId);
                            SubscribeManager.getInstance().addSubscription(subscribeItem);
                        } else {
                            SubscribeManager.getInstance().removeSubscription(sourceId);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SubscribeManager.getInstance().removeListener(this);
    }

    @Override
    public void onSubscriptionUpdated(long sourceId, boolean subscribeStatus) {
        // Only pages opened with category "72" are told; updates for any other category are
        // dropped.
        if ("72".equals(category)) {
            Map<String, Object> params = new HashMap<>();
            // The subscription state is sent as 1 or 0 rather than a boolean.
            params.put("hasSubscribed", subscribeStatus ? 1 : 0);
            params.put("sourceId", sourceId);
            schemaHandler.sendEvent("SubscriptionDidUpdate", params);
        }

    }


    @Override
    public String processUrl(String source) {
        // Every URL passes through BaseApiClient.addCommonParams before it is loaded.
        return BaseApiClient.addCommonParams(source);
    }


    /**
     * Implemented by a host activity that needs a handle on this fragment; called from
     * onActivityCreated.
     */
    public interface OnFragmentAttachedListener {
        void onFragmentAttached(SubscribableBrowserFragment fragment);
    }

}
