/*
 * Stores share-related settings in a multi-process shared-preference model and exposes them
 * through one lazily created instance. Server settings come in through saveAppSettings, which
 * writes a fixed group of properties through one BulkEditor. saveActionItems keeps only the action
 * type numbers plus one share channel. getActionItems rebuilds DetailActionData objects from those
 * numbers through ShareItemRegistry, and keeps type 8 only when the stored channel has a name, URL
 * and icon. Some properties are public so callers can read them directly. The rest are reached
 * through the accessor methods.
 */
package com.ss.android.application.article.share.base;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.article.share.ShareItemRegistry;
import com.ss.android.buzz.BuzzConfigPrefs;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;
import com.ss.android.share.ShareChannel;

import java.util.ArrayList;
import java.util.List;

public class ShareSettings extends MultiProcessSharedPrefModel {



    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the instance, only on the
     * first getInstance call.
     */
    private static class InstanceHolder {
        private static final ShareSettings instance = new ShareSettings();
    }

    public static ShareSettings getInstance() {
        return InstanceHolder.instance;
    }

    // ============================  START SharedPref fields ===========================================
    private BooleanProperty escapedDetailShowShares = new BooleanProperty("escaped_detail_show_shares", false);
    /**
     * Gson's TypeToken keeps the generic element type, so the stored JSON reads back as a list of
     * Integer and not as raw objects. Each object property below uses its own token the same way.
     */
    private ObjectProperty<List<Integer>> actionItems = new ObjectProperty<List<Integer>>("share_action_items", new ArrayList<Integer>(), new TypeTokenProvider() {
        @Override
        protected TypeToken<List<Integer>> getTypeToken() {
            return new TypeToken<List<Integer>>() {
            };
        }
    });

    private ObjectProperty<List<Long>> mapTriggerPoints = new ObjectProperty<List<Long>>("share_map_trigger_points", new ArrayList<Long>(), new TypeTokenProvider() {
        @Override
        protected TypeToken<List<Long>> getTypeToken() {
            return new TypeToken<List<Long>>() {
            };
        }
    });

    /**
     * Holds the single channel that action type 8 needs. saveActionItems writes it and
     * getActionItems reads it.
     */
    private ObjectProperty<ShareChannel> channelItems = new ObjectProperty<ShareChannel>("share_channel_items_2", new ShareChannel(), new TypeTokenProvider() {
        @Override
        protected TypeToken<ShareChannel> getTypeToken() {
            return new TypeToken<ShareChannel>() {
            };
        }
    });
    private IntProperty lastShareStrategy = new IntProperty("last_share_strategy", 0);

    public ObjectProperty<AppSettings.ShareDirectGuide> directGuide = new ObjectProperty<>("share_direct_guide", new AppSettings.ShareDirectGuide(), new TypeTokenProvider() {
        @Override
        protected TypeToken<AppSettings.ShareDirectGuide> getTypeToken() {
            return new TypeToken<AppSettings.ShareDirectGuide>() {
            };
        }
    });

    public ObjectProperty<AppSettings.ShareStrategy> heloShareStrategy = new ObjectProperty<>("helo_share_strategy", new AppSettings.ShareStrategy(), new TypeTokenProvider() {
        @Override
        protected TypeToken<AppSettings.ShareStrategy> getTypeToken() {
            return new TypeToken<AppSettings.ShareStrategy>() {
            };
        }
    });

    public ObjectProperty<AppSettings.ShareWhatsappSuffix> whatsappSuffix = new ObjectProperty<>("share_whatsapp_suffix", new AppSettings.ShareWhatsappSuffix(), new TypeTokenProvider() {
        @Override
        protected TypeToken<AppSettings.ShareWhatsappSuffix> getTypeToken() {
            return new TypeToken<AppSettings.ShareWhatsappSuffix>() {
            };
        }
    });
    public ObjectProperty<AppSettings.ShareShortLinkConfig> shortLinkConfig = new ObjectProperty<>("share_short_link_config", new AppSettings.ShareShortLinkConfig(), new TypeTokenProvider() {
        @Override
        protected TypeToken<AppSettings.ShareShortLinkConfig> getTypeToken() {
            return new TypeToken<AppSettings.ShareShortLinkConfig>() {
            };
        }
    });
    public ObjectProperty<BuzzConfigPrefs.PublishConfig> ugcConfig = new ObjectProperty<>("ugc_config", new BuzzConfigPrefs.PublishConfig(), new TypeTokenProvider() {
        @Override
        protected TypeToken<BuzzConfigPrefs.PublishConfig> getTypeToken() {
            return new TypeToken<BuzzConfigPrefs.PublishConfig>() {
            };
        }
    });
    public StringProperty apkName = new StringProperty("share_apk_name", "");
    public StringProperty apkTitle = new StringProperty("share_apk_title", "");
    private IntProperty oneKeySharePlatform = new IntProperty("one_key_share_to_platform", 0);
    private BooleanProperty fbPublishPermissionPosted = new BooleanProperty("is_posted_fb_publish_permission", false);
    public BooleanProperty apkShareToggle = new BooleanProperty("apk_share_toggle", true);
    public BooleanProperty whatsappShareImage = new BooleanProperty("whatsapp_share_image", false);
    public BooleanProperty heloUgcNewStrategySwitch = new BooleanProperty("helo_ugc_new_strategy_switch", false);
    public BooleanProperty heloUgcEnableNewBadge = new BooleanProperty("helo_ugc_enable_new_badge", false);
    public BooleanProperty fbStoryShareImage = new BooleanProperty("fbstory_share_image", false);
    public BooleanProperty videoShareDialogWhatsapp = new BooleanProperty("video_share_dialog_whatsapp", false);
    public ObjectProperty<AppSettings.SkipLoginConfig> skipLoginConfig = new ObjectProperty<>("skip_login_config", new AppSettings.SkipLoginConfig(), new TypeTokenProvider() {
        @Override
        protected TypeToken<AppSettings.SkipLoginConfig> getTypeToken() {
            return new TypeToken<AppSettings.SkipLoginConfig>() {
            };
        }
    });

    // ==============================  END SharedPref fields   ==========================================

    @Override
    protected String getPrefName() {
        // Gives the preference file the simple class name plus "_share", for example
        // "ShareSettings_share".
        return getClass().getSimpleName() + "_share";
    }

    @Override
    protected int getMigrationVersion() {
        // Version 0 together with the empty onMigrate means no migration step ever runs for this
        // file.
        return 0;
    }

    @Override
    protected void onMigrate(int version) {
    }

    public void saveAppSettings(final AppSettings appSettings) {
        // All writes go through the one editor passed to the BulkAction. A null appSettings still
        // runs bulk, but writes nothing. Action items, the channel, lastShareStrategy, the
        // Facebook permission flag and mapTriggerPoints are not part of this batch.
        bulk(new BulkAction() {
            @Override
            public void run(BulkEditor editor) {
                if (appSettings != null) {
                    escapedDetailShowShares.putValue(appSettings.mShowDetailHeaderShares, editor);
                    oneKeySharePlatform.putValue(appSettings.mSilentShareToPlatformTrigger, editor);
                    whatsappShareImage.putValue(appSettings.mWhatsAppShareImage, editor);
                    heloUgcNewStrategySwitch.putValue(appSettings.mHeloUgcStrategy, editor);
                    heloUgcEnableNewBadge.putValue(appSettings.ugcFABBadgeEnable, editor);
                    fbStoryShareImage.putValue(appSettings.mFbStoryShareImage, editor);
                    directGuide.putValue(appSettings.shareDirectGuide, editor);
                    whatsappSuffix.putValue(appSettings.shareWhatsappSuffix, editor);
                    heloShareStrategy.putValue(appSettings.mShareStrategy, editor);
                    shortLinkConfig.putValue(appSettings.shareShortLinkConfig, editor);
                    ugcConfig.putValue(appSettings.ugcConfig, editor);

                    apkName.putValue(appSettings.shareApkName, editor);
                    apkTitle.putValue(appSettings.shareApkTitle, editor);
                    apkShareToggle.putValue(appSettings.shareApkToggle, editor);
                    skipLoginConfig.putValue(appSettings.skipLoginConfig, editor);
                    videoShareDialogWhatsapp.putValue(appSettings.enableOfVideoShareDialogWhatsapp, editor);
                }
            }
        });
    }

    /**
     * A null list is ignored and leaves the stored values as they are. Null entries are skipped.
     * Each type-8 entry with a non-null channel overwrites the stored channel, so the last such
     * entry wins. For example, items [3, 8 with channel A, null] store types [3, 8] and channel A.
     * The channel is written before the type list, in separate setValue calls.
     */
    public void saveActionItems(List<DetailActionData> items) {
        if (items == null) {
            return;
        }
        List<Integer> types = new ArrayList<>();
        for (DetailActionData item : items) {
            if(item == null) {
                continue;
            }
            types.add(item.getActionType());
            if (item.getActionType() == 8 && item.getShareChannel() != null) {
                channelItems.setValue(item.getShareChannel());
            }
        }
        actionItems.setValue(types);
    }

    /**
     * Returns null when no types are stored or the list is empty. It can return an empty list when
     * the registry knows none of the types. Unknown types, where the registry returns null, are
     * dropped quietly.
     */
    public List<DetailActionData> getActionItems() {
        List<Integer> types = actionItems.getValue();
        if (types != null && types.size() > 0) {
            if (types.contains(8) && !isChannelConfigured()) {
                // Integer.valueOf makes this remove the value 8 and not the element at index 8. It
                // removes only the first 8. The channel check inside the loop also drops any later
                // duplicates.
                types.remove(Integer.valueOf(8));
            }
            List<DetailActionData> items = new ArrayList<>();
            for (Integer type : types) {
                DetailActionData action = ShareItemRegistry.getShareItem(type);
                if (action != null) {
                    if (action.getActionType() == 8) {
                        if (isChannelConfigured()) {
                            action.setShareChannel(channelItems.getValue());
                            items.add(action);
                        }
                    } else {
                        items.add(action);
                    }
                }
            }
            return items;
        }
        return null;
    }

    /**
     * True only when a stored channel exists and its name, URL and icon are all non-empty. Any one
     * empty field disables type 8.
     */
    private boolean isChannelConfigured() {
        if (channelItems == null) {
            return false;
        }
        ShareChannel channel = channelItems.getValue();
        if (channel == null) {
            return false;
        }
        if (!TextUtils.isEmpty(channel.getName()) && !TextUtils.isEmpty(channel.getUrl()) && !TextUtils.isEmpty(channel.getIcon())) {
            return true;
        }
        return false;
    }

    /**
     * A null property gives 0, which is the same as the stored default.
     */
    public int getOneKeySharePlatform() {
        if (oneKeySharePlatform != null) {
            return oneKeySharePlatform.getInt();
        }
        return 0;
    }

    public boolean isFbPublishPermissionPosted() {
        return fbPublishPermissionPosted != null && fbPublishPermissionPosted.getBoolean();
    }

    /**
     * This flag is set only here, never from server settings, and a null property makes the call
     * do nothing.
     */
    public void setFbPublishPermissionPosted(boolean isPosted) {
        if (fbPublishPermissionPosted == null) {
            return;
        }

        fbPublishPermissionPosted.setValue(isPosted);
    }

}
