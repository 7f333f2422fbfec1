package com.ss.android.application.app.mainpage.reddot;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.ss.android.application.app.core.BaseApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Map;

/**
 * Manage all red dots, make show/hide, update property easily
 */
public class RedDotManager {

    /**
     * Created on first getInstance. The providers are built once, using the application context.
     */
    private static volatile RedDotManager instance;
    private Map<Integer, RedDotProvider> providers = new HashMap<>();
    private final Set<Integer> avoidedTabs = new HashSet<>();

    private RedDotManager() {
        initProviders(BaseApplication.getInstance2());
    }

    public static RedDotManager getInstance() {
        if (instance == null) {
            synchronized (RedDotManager.class) {
                if (instance == null) {
                    instance = new RedDotManager();
                }
            }
        }
        return instance;
    }

    /**
     * Tab ids are fixed: 0 article, 1 feedback, 2 me. Calling this again replaces all providers,
     * and observers on the old ones stay attached to those.
     */
    public void initProviders(Context context) {
        ArticleRedDotManager articleRedDotManager = new ArticleRedDotManager(context, 0);
        FeedbackRedDotManager feedbackRedDotManager = new FeedbackRedDotManager(context, 1);
        MeRedDotManager meRedDotManager = new MeRedDotManager(context, 2);

        providers.put(0, articleRedDotManager);
        providers.put(1, feedbackRedDotManager);
        providers.put(2, meRedDotManager);
    }

    public void observe(int tabId, LifecycleOwner owner, Observer<RedDotProvider.RedDotState> o) {
        // Only ids 0 to 2 exist. Any other id gives null from the map, and this throws
        // NullPointerException; the same holds for every method below.
        providers.get(tabId).observe(owner, o);
    }

    public RedDotProvider.RedDotState getState(int tabId) {
        return providers.get(tabId).getState();
    }

    /**
     * True only when the value differed and was saved.
     */
    public boolean updateValue(Context context, int tabId, String value) {
        return providers.get(tabId).updateValue(context, value);
    }

    public void refresh(Context context, int tabId, boolean showUnread) {
        providers.get(tabId).refresh(context, showUnread);
    }

    public void setViewed(Context context, int tabId, String id, boolean viewed, boolean updateLiveData) {
        providers.get(tabId).setViewed(context, id, viewed, updateLiveData);
    }

    public boolean isViewed(Context context, int tabId, String id) {
        return providers.get(tabId).isViewed(context, id);
    }

    /**
     * A scene (such as "scene_me_tab") is consumed once it was viewed with its tab's dot up.
     * While dots are avoided every scene counts as consumed, so no dot shows.
     */
    public boolean isSceneConsumed(Context context, int tabId, String scene) {
        return avoidedTabs.contains(tabId) || isViewed(context, tabId, scene);
    }

    public void setSceneState(Context context, int tabId, String scene, boolean consumed, boolean updateLiveData) {
        setViewed(context, tabId, scene, consumed, updateLiveData);
    }

    public RedDotProvider.RedDotState getRedDotState(int tabId) {
        return getState(tabId);
    }

    /**
     * Stores the key of the guide on offer as the tab's value; a new key brings the dot back.
     */
    public void setGuideKey(Context context, int tabId, String key) {
        updateValue(context, tabId, key);
    }

    /**
     * Holds the tab's dot back while avoidDot is set. Clearing it hands the state to the
     * observers again, so a waiting dot shows.
     */
    public void setAvoidDot(Context context, int tabId, boolean avoidDot) {
        boolean changed = avoidDot ? avoidedTabs.add(tabId) : avoidedTabs.remove(tabId);
        RedDotProvider provider = providers.get(tabId);
        if (changed && !avoidDot && provider instanceof BaseRedDotManager) {
            ((BaseRedDotManager) provider).republish();
        }
    }
}
