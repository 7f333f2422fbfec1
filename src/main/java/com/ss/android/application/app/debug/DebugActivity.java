/*
 * Builds the debug screen in code as a vertical list. It has a tappable Network row that opens
 * DebugNetActivity, followed by one check box per push switch, whose state is read from and
 * written back to PushSettings.
 */
package com.ss.android.application.app.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.app.debug.gcm.PushSettings;
import com.ss.android.application.app.debug.net.DebugNetActivity;

/**
 * The debug screen: the network state page and the push filter switches.
 */
public class DebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels, e.g. density 2.0 gives 32 px. The Network row uses half of it
        // as its vertical padding.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView net = new TextView(this);
        net.setText("Network");
        net.setPadding(0, padding / 2, 0, padding / 2);
        net.setOnClickListener(v -> startActivity(new Intent(this, DebugNetActivity.class)));
        layout.addView(net);

        addSwitch(layout, "Disable push filter", PushSettings.Instance.getInstance().disablePushFilter);
        addSwitch(layout, "Disable multi reach filter",
                PushSettings.Instance.getInstance().disableMultiReachFilter);
        setContentView(layout);
    }

    private void addSwitch(LinearLayout layout, String label, final PushSettings.Switch setting) {
        CheckBox box = new CheckBox(this);
        box.setText(label);
        box.setChecked(setting.isEnabled());
        // Each toggle is stored at once through the switch, so nothing needs saving when the
        // screen closes.
        box.setOnCheckedChangeListener((buttonView, isChecked) -> setting.setEnabled(isChecked));
        layout.addView(box);
    }
}
