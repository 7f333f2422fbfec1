/*
 * Lists a fixed set of notification toggles, each pairing a label string with a boolean
 * preference. Binding a row shows the preference's stored value on the switch. Flipping the switch
 * writes the new value straight back to that preference, so the list keeps no state of its own.
 */
package com.ss.android.application.app.mine.notifications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.R;
import com.ss.android.application.app.settings.AppSettingsHolder;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

public class NotificationSettingAdapter
        extends RecyclerView.Adapter<NotificationSettingAdapter.NotificationSettingViewHolder> {

    /**
     * Data for one row: the label's string resource and the preference that the switch reads and
     * writes.
     */
    public static class NotificationSettingItem {
        public int labelRes;
        public MultiProcessSharedPrefModel.BooleanProperty pref;
        public NotificationSettingItem(int labelRes, MultiProcessSharedPrefModel.BooleanProperty pref) {
            this.labelRes = labelRes;
            this.pref = pref;
        }
    }

    public static class NotificationSettingViewHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private SwitchCompat toggle;

        public NotificationSettingViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(com.ss.android.article.pagenewark.R.id.notification_setting_text);
            toggle = (SwitchCompat) itemView.findViewById(com.ss.android.article.pagenewark.R.id.toggle_button);
        }

        public void bind(final NotificationSettingItem item) {
            label.setText(item.labelRes);
            // Detach the previous item's listener so restoring the state does not write into it
            toggle.setOnCheckedChangeListener(null);
            // The stored value is read on every bind, so a recycled row always shows its own
            // item's setting.
            toggle.setChecked(item.pref.getValue());
            // A new listener is made on each bind and captures this row's item, so a flip writes
            // to the preference of the item shown at that moment.
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.pref.setValue(isChecked);
                }
            });
        }
    }


    /**
     * The five rows in display order; row n binds items[n]. The preference objects are taken from
     * AppSettingsHolder once, when the adapter is constructed.
     */
    private final NotificationSettingItem[] items = {
            new NotificationSettingItem(R.string.settings_notification_like,
                    AppSettingsHolder.getInstance().likeNotification),
            new NotificationSettingItem(R.string.settings_notification_comment,
                    AppSettingsHolder.getInstance().commentNotification),
            new NotificationSettingItem(R.string.settings_notification_view_count,
                    AppSettingsHolder.getInstance().viewCountNotification),
            new NotificationSettingItem(R.string.settings_notification_income,
                    AppSettingsHolder.getInstance().incomeNotification),
            new NotificationSettingItem(R.string.settings_notification_invite_income,
                    AppSettingsHolder.getInstance().inviteIncomeNotification)
    };

    @Override
    public NotificationSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params while leaving
        // it to RecyclerView to attach the row.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.ss.android.article.pagenewark.R.layout.notification_setting_fragment_item, parent, false);
        return new NotificationSettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationSettingViewHolder holder, int position) {
        // position runs from 0 to items.length - 1, because getItemCount returns items.length.
        holder.bind(items[position]);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
