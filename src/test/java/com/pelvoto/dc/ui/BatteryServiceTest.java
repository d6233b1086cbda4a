/*
 * Checks that BatteryService, started with both notification settings on, posts two notifications.
 * The first, id 10001, shows the battery level as its icon and its text, shows memory use, and
 * opens MainActivity. The second, id 10002, uses the total_statusbar layout and opens FastActivity
 * while memory is high, and it is removed once memory use falls.
 */
package com.pelvoto.dc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvoto.dc.AppTestCase;
import com.pelvoto.dc.R;
import com.pelvoto.dc.ui.fast.FastActivity;
import com.pelvoto.dc.utils.DataUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BatteryServiceTest extends AppTestCase {

	@Test
	public void notifiesBatteryAndHighMemory() {
		// Both settings are written before the service is created and started.
		DataUtils.getInstance(mApp).putBoolean("settings_battery", true);
		DataUtils.getInstance(mApp).putBoolean("settings_memory", true);
		Robolectric.buildService(BatteryService.class, new Intent(mApp, BatteryService.class)).create().startCommand(0, 1);
		// 100 MB free of 2048 MB means (2048 - 100) / 2048 ≈ 95.1% used, which the view shows as
		// 95%.
		memory(2048, 100);
		// The sticky battery broadcast is what refreshes both notifications with the new level and
		// memory.
		battery(57);
		NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification level = shadowOf(manager).getNotification(10001);
		assertEquals(R.drawable.b_57, level.icon);
		assertEquals(MainActivity.class.getName(), shadowOf(level.contentIntent).getSavedIntent().getComponent().getClassName());
		View view = level.contentView.apply(mApp, new FrameLayout(mApp));
		assertEquals("剩余电量：57%", ((TextView) view.findViewById(R.id.status_bar_battery)).getText().toString());
		assertEquals("已用内存：95%", ((TextView) view.findViewById(R.id.status_bar_memory)).getText().toString());
		Notification high = shadowOf(manager).getNotification(10002);
		assertEquals(R.layout.total_statusbar, high.contentView.getLayoutId());
		assertEquals(FastActivity.class.getName(), shadowOf(high.contentIntent).getSavedIntent().getComponent().getClassName());

		// 512 MB free of 2048 MB is 75% used. At that level notification 10002 is cancelled.
		memory(2048, 512);
		battery(80);
		assertNull(shadowOf(manager).getNotification(10002));
	}
}
