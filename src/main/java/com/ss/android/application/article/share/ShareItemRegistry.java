/*
 * Holds one DetailActionData per share or action item type in a static SparseArray, filled once
 * when the class loads, and returns it by type through getShareItem. Each entry is created with
 * its own key as type, a title string, an icon (mostly a font icon style, for some entries a
 * vector drawable), a background drawable and, for app channels, a channel name. ShareChannelNames
 * separately maps types to channel name strings. Its names are not read from the entries, and
 * several differ from them: type 2 is "messenger" in its entry but "fb_messenger" there. Types not
 * listed in its switch map to "system".
 */
package com.ss.android.application.article.share;

import android.util.SparseArray;

import com.ss.android.detailaction.DetailActionData;
import com.ss.android.detailaction.R;

/**
 * 分享相关的内部item配置
 */

public class ShareItemRegistry {
    /**
     * 配置所有可能的分享选项
     */
    private static final SparseArray<DetailActionData> shareItems = new SparseArray<DetailActionData>() {
        {
            // Each key matches the type given to its constructor; a second put under the same key
            // would replace the first. Keys are added out of numeric order, which does not matter
            // because SparseArray keeps them sorted.
            put(0, new DetailActionData(0,
                    R.string.facebook, R.style.FontIcon_EnumFacebook, R.drawable.detail_action_item_bg_fb,
                    "facebook"));
            put(27, new DetailActionData(27,
                    R.string.facebookstory, R.style.FontIcon_EnumFacebookStory, R.drawable.detail_action_item_bg_fb,
                    "facebook_story"));
            put(1, new DetailActionData(1,
                    R.string.twitter, R.style.FontIcon_EnumTwitter, R.drawable.detail_action_item_bg_tw, "twitter"));
            put(2, new DetailActionData(2,
                    R.string.messenger, R.style.FontIcon_EnumMessenger, R.drawable.detail_action_item_bg_msg,
                    "messenger"));
            put(3, new DetailActionData(3,
                    R.string.whatsapp, R.style.FontIcon_EnumWhatsApp, R.drawable.detail_action_item_bg_wa, "whatsapp"));
            // Types 30 and 31 reuse the font icon and background of type 3 and differ only in
            // title and channel name.
            put(30, new DetailActionData(30,
                    R.string.whatsappstatus, R.style.FontIcon_EnumWhatsApp, R.drawable.detail_action_item_bg_wa,
                    "whatsapp_status"));
            put(31, new DetailActionData(31,
                    R.string.whatsappapk, R.style.FontIcon_EnumWhatsApp, R.drawable.detail_action_item_bg_wa,
                    "whatsapp_apk"));
            put(4, new DetailActionData(4,
                    R.string.line, R.style.FontIcon_EnumLine, R.drawable.detail_action_item_bg_line, "line"));
            put(5, new DetailActionData(5,
                    R.string.message, R.style.FontIcon_EnumMessenge,
                    R.drawable.detail_action_item_bg_line, "message"));
            put(6, new DetailActionData(6,
                    R.string.account_item_email, R.style.FontIcon_EnumEmail, R.drawable.detail_action_item_bg_email,
                    "email"));
            put(25, new DetailActionData(25,
                    R.string.kakaostory, R.style.FontIcon_EnumKakaoStory,
                    R.drawable.detail_action_item_bg_ks, "kakaostory"));
            put(24, new DetailActionData(24,
                    R.string.kakaotalk, R.style.FontIcon_EnumKakaoTalk, R.drawable.detail_action_item_bg_kt,
                    "kakaotalk"));
            // Types 7 and 8 carry no channel name, and type 8 has title resource 0.
            put(7, new DetailActionData(7,
                    R.string.share_more, R.style.FontIcon_EnumLink_410,
                    R.drawable.detail_action_item_bg));
            put(8, new DetailActionData(8,
                    0, R.style.FontIcon_EnumLink_410, R.drawable.detail_action_item_bg_system_exposed));
            // Types 9 and 15 share the save title but use different font styles; the pairs 10 and
            // 16 and 11 and 17 follow the same pattern.
            put(9, new DetailActionData(9,
                    R.string.action_forall_save, R.style.FontIcon_EnumFavourite,
                    R.drawable.detail_action_item_bg));
            put(10, new DetailActionData(10,
                    R.string.dislike_dlg_label_hide, R.style.FontIcon_EnumNotInterested,
                    R.drawable.detail_action_item_bg));
            put(11, new DetailActionData(11,
                    R.string.action_report, R.style.FontIcon_EnumReport,
                    R.drawable.detail_action_item_bg));
            put(12, new DetailActionData(12,
                    R.string.copy_link, R.style.FontIcon_EnumCopyLink,
                    R.drawable.detail_action_item_bg));
            put(13, new DetailActionData(13,
                    R.string.action_system_share, R.style.FontIcon_EnumLink,
                    R.drawable.detail_action_item_bg));
            put(14, new DetailActionData(14,
                    R.string.action_add_to_debug, R.style.FontIcon_EnumAddToDebug,
                    R.drawable.detail_action_item_bg));
            put(15, new DetailActionData(15,
                    R.string.action_forall_save, R.style.FontIcon_EnumFavourite_410,
                    R.drawable.detail_action_item_bg));
            put(16, new DetailActionData(16,
                    R.string.dislike_dlg_label_hide, R.style.FontIcon_EnumNotInterested_410,
                    R.drawable.detail_action_item_bg));
            put(17, new DetailActionData(17,
                    R.string.action_report, R.style.FontIcon_EnumReport_410,
                    R.drawable.detail_action_item_bg));
            // Types 19, 20 and 28 pass vector drawables where the other entries pass font styles.
            put(19, new DetailActionData(19,
                    R.string.delete, R.drawable.vector_delete, R.drawable.detail_action_item_bg));
            put(20, new DetailActionData(20,
                    R.string.edit_order, R.drawable.vector_pic_comment_addcomme, R.drawable.detail_action_item_bg));
            put(21, new DetailActionData(21,
                    R.string.video_download_download, R.style.FontIcon_EnumSaveVideo, R.drawable.detail_action_item_bg));
            put(22,  new DetailActionData(22,
                    R.string.video_download_downloaded, R.style.FontIcon_EnumSavedVideo, R.drawable.detail_action_item_bg));
            put(26, new DetailActionData(26,
                R.string.band, R.style.FontIcon_EnumBand,
                R.drawable.detail_action_item_bg_band, "band"));
            put(28, new DetailActionData(28,
                R.string.block_dlg_title, R.drawable.vector_community_block, R.drawable.detail_action_item_bg));
            // Type 29 reuses the font icon and background of type 26, with its own title and
            // channel name.
            put(29, new DetailActionData(29,
                R.string.xender, R.style.FontIcon_EnumBand,
                R.drawable.detail_action_item_bg_band, "xender"));
        }
    };

    /**
     * Returns the stored instance itself, so changes to it are seen by every later caller; a type
     * with no entry, such as 18 or 23, gives null.
     */
    public static DetailActionData getShareItem(int type) {
        return shareItems.get(type);
    }

    /**
     * 渠道名称定义
     */
    public static class ShareChannelNames {
        /**
         * Case 8 and every unlisted type, including 26, fall to "system". The names here are
         * separate literals, so 27 gives "facebookstory" while its entry uses "facebook_story".
         */
        public static String getChannelName(int type) {
            String name;
            switch (type) {
                case 0:
                    name = "facebook";
                    break;
                case 27:
                    name = "facebookstory";
                    break;
                case 1:
                    name = "twitter";
                    break;
                case 2:
                    name = "fb_messenger";
                    break;
                case 3:
                    name = "whatsapp";
                    break;
                case 4:
                    name = "line";
                    break;
                case 5:
                    name = "message";
                    break;
                case 25:
                    name = "kakaostory";
                    break;
                case 24:
                    name = "kakaotalk";
                    break;
                case 6:
                    name = "email";
                    break;
                case 30:
                    name = "whatsapp_status";
                    break;
                case 31:
                    name = "whatsappapk";
                    break;
                case 29:
                    name = "xender";
                    break;
                case 8:
                default:
                    name = "system";
                    break;
            }
            return name;
        }
    }

}
