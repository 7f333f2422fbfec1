/*
 * Maps task ids to event names and defines tracking events as TagEvent subclasses. Each subclass
 * fixes its tag name, and some add fields that Gson writes under their @SerializedName keys.
 */
package com.ss.android.application.app.mine.tpoints.tracking;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.TagEvent;

import java.util.HashMap;
import java.util.Map;

public class TPointEventNames {
    /**
     * The map is public and mutable, so entries added elsewhere at runtime also count in
     * getEventName.
     */
    public static Map<Integer, String> eventNames = new HashMap<>();

    static {
        eventNames.put(10, "read_qa");
        eventNames.put(0, "invite_friends");
        eventNames.put(30, "showoff");
        eventNames.put(32, "share_content");
    }

    /**
     * getEventName(30) returns "showoff". An id with no entry, such as 31, returns an empty string
     * rather than null.
     */
    public static String getEventName(int taskId) {
        if (eventNames.containsKey(taskId)) {
            return eventNames.get(taskId);
        }

        return "";
    }

    /**
     * TPointReporter sends this event and the next five. None of these six carries fields of its
     * own.
     */
    public static class NewFloatShowEvent extends TagEvent {

        @Override
        public String getTagName() {
            return "tpoint_new_float_show";
        }
    }

    public static class NewFloatClickEvent extends TagEvent {

        @Override
        public String getTagName() {
            return "tpoint_new_float_click";
        }
    }

    public static class MetabTpointShowEvent extends TagEvent {

        @Override
        public String getTagName() {
            return "tpoint_metab_tpoint_show";
        }
    }

    public static class MetabBannerShowEvent extends TagEvent {

        @Override
        public String getTagName() {
            return "tpoint_metab_banner_show";
        }
    }

    public static class MetabBannerClickEvent extends TagEvent {

        @Override
        public String getTagName() {
            return "tpoint_metab_banner_click";
        }
    }

    public static class MetabInviteCellShowEvent extends TagEvent {

        @Override
        public String getTagName() {
            return "tpoint_metab_invite_cell_show";
        }
    }

    public static class MetabInviteCellClickEvent extends TagEvent {

        @Override
        public String getTagName() {
            return "tpoint_metab_invite_cell_click";
        }
    }

    public static class InvitePageShowEvent extends TagEvent {
        /**
         * Written under the key enter_from. It is left null unless the caller assigns it before
         * reporting.
         */
        @SerializedName("enter_from")
        public String enter_from;

        @Override
        public String getTagName() {
            return "tpoint_invite_page_show";
        }
    }

    public static class InviteListCopyCodeEvent extends TagEvent {

        @Override
        public String getTagName() {
            return "tpoint_invitelist_copycode";
        }
    }

    public static class InviteListShowEvent extends TagEvent {
        /**
         * An int field defaults to 0 when the caller leaves it unset, so an unset status reports
         * the same value as an explicit 0.
         */
        @SerializedName("login_status")
        public int login_status;

        @Override
        public String getTagName() {
            return "tpoint_invitelist_show";
        }
    }

    public static class CashListShowEvent extends TagEvent {

        @Override
        public String getTagName() {
            return "tpoint_cash_list_show";
        }
    }

    public static class RecordListShowEvent extends TagEvent {

        @Override
        public String getTagName() {
            return "tpoint_record_list_show";
        }
    }

    public static class TaskListPageShowEvent extends TagEvent {
        /**
         * This event carries both login_status and enter_from. The same key names are used in
         * InviteListShowEvent and InvitePageShowEvent.
         */
        @SerializedName("login_status")
        public int login_status;
        @SerializedName("enter_from")
        public String enter_from;

        @Override
        public String getTagName() {
            return "tpoint_task_list_page_show";
        }
    }

    public static class WinPointAlertShowEvent extends TagEvent {
        /**
         * The Java name taskName differs from the serialized key task_name, so reports use
         * task_name.
         */
        @SerializedName("task_name")
        public String taskName;

        @Override
        public String getTagName() {
            return "tpoint_win_point_alert_show";
        }
    }

    public static class CheckinAlertShowEvent extends TagEvent {

        @Override
        public String getTagName() {
            return "tpoint_checkin_alert_show";
        }
    }

    public static class CheckinAlertClickEvent extends TagEvent {
        /**
         * The field is named alert_button in Java but is serialized as alert_button_id, and the
         * report key follows the annotation.
         */
        @SerializedName("alert_button_id")
        public String alert_button;

        @Override
        public String getTagName() {
            return "tpoint_checkin_alert_click";
        }
    }

    public static class CashoutShowEvent extends TagEvent {

        @Override
        public String getTagName() {
            return "tpoint_cashout_show";
        }
    }

    public static class CashoutClickEvent extends TagEvent {
        /**
         * A free-form result string. CashoutClickEvent and UnlinkResultEvent both report it under
         * the same key, result.
         */
        @SerializedName("result")
        public String result;

        @Override
        public String getTagName() {
            return "tpoint_cashout_click";
        }
    }


    public static class SettingAccountShowEvent extends TagEvent {

        @Override
        public String getTagName() {
            return "tpoint_setting_account_show";
        }
    }

    public static class SettingAccountLinkClickEvent extends TagEvent {

        @Override
        public String getTagName() {
            return "tpoint_setting_account_link_click";
        }
    }

    public static class UnlinkButtonClickEvent extends TagEvent {

        @Override
        public String getTagName() {
            return "tpoint_unlink_button_click";
        }
    }

    public static class UnlinkResultEvent extends TagEvent {
        @SerializedName("result")
        public String result;

        @Override
        public String getTagName() {
            return "tpoint_unlink_result";
        }
    }

    /**
     * Unlike every other tag name here, the three reward box tags have no tpoint_ prefix. Each one
     * carries a position string.
     */
    public static class RewardBoxShowEvent extends TagEvent {
        @SerializedName("position")
        public String position;

        @Override
        public String getTagName() {
            return "reward_box_show";
        }
    }

    public static class RewardBoxClickEvent extends TagEvent {
        @SerializedName("position")
        public String position;

        @Override
        public String getTagName() {
            return "reward_box_click";
        }
    }

    public static class RewardBoxCancelEvent extends TagEvent {
        @SerializedName("position")
        public String position;

        @Override
        public String getTagName() {
            return "reward_box_cancel";
        }
    }
}
