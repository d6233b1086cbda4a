/*
 * Hosts the settings screen: links to the feedback and about screens, an update check, and two
 * on/off switches stored through DataUtils under "settings_battery" and "settings_memory".
 * buildComponent registers this activity as the one click listener for all five views and loads
 * the saved switch states, and onClick dispatches by view id. Turning a switch on starts
 * BatteryService, and turning it off cancels that switch's notification, so the stored flag, the
 * checkbox and the tip label are updated together on every toggle.
 */
package com.pelvoto.dc.ui.settings;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.pelvoto.dc.R;
import com.pelvoto.dc.ui.BatteryService;
import com.pelvoto.dc.utils.BaseActivity;
import com.pelvoto.dc.utils.DataUtils;
import com.pelvoto.dc.utils.Globals;

import roboguice.inject.InjectView;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.more_opinion)
    private RelativeLayout mFeedBackRelativeLayout;
    @InjectView(R.id.more_about)
    private RelativeLayout mAboutRelativeLayout;
    @InjectView(R.id.more_check)
    private RelativeLayout mCheckRelativeLayout;
    @InjectView(R.id.more_battery_checker)
    private CheckBox mBatteryCheckbox;
    @InjectView(R.id.more_memory_checker)
    private CheckBox mMemoryCheckbox;
    @InjectView(R.id.more_memory_tip)
    private TextView mMemoryTextView;
    @InjectView(R.id.more_battery_tip)
    private TextView mBatteryTextView;
    @Inject
    private NotificationManager mNotificationManager;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        buildComponent();
    }

    private void buildComponent() {
        setTitleStr("设置");
        setTitleBackground(R.color.bg_settings);
        mFeedBackRelativeLayout.setOnClickListener(this);
        mAboutRelativeLayout.setOnClickListener(this);
        mCheckRelativeLayout.setOnClickListener(this);
        mBatteryCheckbox.setOnClickListener(this);
        mMemoryCheckbox.setOnClickListener(this);
        // The checkboxes are restored from storage before the tip labels are set, so each label
        // reflects its saved state.
        mBatteryCheckbox.setChecked(DataUtils.getInstance(mContext).getBoolean("settings_battery"));
        mMemoryCheckbox.setChecked(DataUtils.getInstance(mContext).getBoolean("settings_memory"));
        mMemoryTextView.setText(mMemoryCheckbox.isChecked() ? "开" : "关");
        mBatteryTextView.setText(mBatteryCheckbox.isChecked() ? "开" : "关");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_opinion:
                startActivity(new Intent(mContext, FeedBackActivity.class));
                break;
            case R.id.more_about:
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.more_check:
                showDialog();
                checkUpdate();
                break;
            case R.id.more_battery_checker:
                // The new state comes from storage, not from the checkbox, which the click has
                // already toggled. If the stored value is false, the box is set to true, saved as
                // true and the label becomes 开; a second click reverses each step.
                boolean batteryCheck = DataUtils.getInstance(mContext).getBoolean("settings_battery");
                CheckBox battery = (CheckBox) v;
                battery.setChecked(!batteryCheck);
                DataUtils.getInstance(mContext).putBoolean("settings_battery", battery.isChecked());
                mBatteryTextView.setText(battery.isChecked() ? "开" : "关");
                if(!battery.isChecked()) {
                    // Unchecking removes notification 10001 at once. Checking calls startService,
                    // which creates BatteryService if needed or otherwise delivers another start
                    // command to it.
                    mNotificationManager.cancel(10001);
                } else {
                    startService(new Intent(mContext, BatteryService.class));
                }
                break;
            case R.id.more_memory_checker:
                boolean memoryCheck = DataUtils.getInstance(mContext).getBoolean("settings_memory");
                CheckBox memory = (CheckBox) v;
                memory.setChecked(!memoryCheck);
                DataUtils.getInstance(mContext).putBoolean("settings_memory", memory.isChecked());
                mMemoryTextView.setText(memory.isChecked() ? "开" : "关");
                if(!memory.isChecked()) {
                    // Same flow as the battery switch, but with the settings_memory flag and
                    // notification 10002; both switches start the same BatteryService.
                    mNotificationManager.cancel(10002);
                } else {
                    startService(new Intent(mContext, BatteryService.class));
                }
                break;
        }
    }

    private void checkUpdate() {
        Globals.checkUpdate(this,1);
    }
}
